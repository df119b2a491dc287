/*
 * Contract for uploading a location for a user and car number, with the response delivered to a
 * CodeData subscriber.
 */
package com.beltatro.adas.net.upload;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface UploadLocationModel {
    void uploadLocation(Subscriber<CodeData> subscriber, int userId, String carNumber);
}
