/*
 * Contract for requesting a user's devices by user id.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface GetUserAllDeviceModel {
    void getUserAllDevice(Subscriber<GetHttpDataBean> subscriber, String userId);
}
