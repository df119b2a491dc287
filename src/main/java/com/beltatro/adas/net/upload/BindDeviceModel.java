/*
 * Contract for binding a device and car number to a user, with the server response delivered to
 * the given RxJava subscriber.
 */
package com.beltatro.adas.net.upload;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface BindDeviceModel {
    void bindDevice(Subscriber<GetHttpDataBean> subscriber, int userId, String deviceId, String carNumber);
}
