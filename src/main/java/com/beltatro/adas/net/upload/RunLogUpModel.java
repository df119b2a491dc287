/*
 * Contract for uploading a run log entry with coordinates and text, with the result delivered to
 * an RxJava subscriber.
 */
package com.beltatro.adas.net.upload;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface RunLogUpModel {
    void runLogUp(Subscriber<GetHttpDataBean> subscriber, int modelType, String lon, String lat, String upContent, String logDesc, String userId);
}
