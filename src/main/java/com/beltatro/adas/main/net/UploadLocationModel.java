/*
 * Declares sending a car id and a points string, answering through a subscriber.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

/**
 * 上传定位信息
 */

public interface UploadLocationModel {
    void uploadLocation(Subscriber<CodeData> subscriber, int carId, String points);
}
