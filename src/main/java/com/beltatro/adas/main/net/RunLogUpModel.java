/*
 * Declares a log upload call that takes a position and a user id and answers through a subscriber.
 */
package com.beltatro.adas.main.net;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface RunLogUpModel {
    void runLogUp(Subscriber<GetHttpDataBean> subscriber, int modelType, String lon, String lat, String upContent, String logDesc, String userId);
}
