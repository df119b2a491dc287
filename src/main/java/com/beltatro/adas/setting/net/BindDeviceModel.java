/*
 * Contract for binding a device to a user and car number, with the server reply going to the given
 * subscriber.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface BindDeviceModel {
    void bindDevice(Subscriber<GetHttpDataBean> subscriber, int userId, String deviceId, String carNumber);
}
