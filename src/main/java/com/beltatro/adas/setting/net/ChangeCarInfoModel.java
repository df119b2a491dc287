/*
 * Contract for updating a car's stored details, with the server reply delivered to the given
 * subscriber.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface ChangeCarInfoModel {
    void changeCarInfo(Subscriber<GetHttpDataBean> subscriber, String carId, String carNumber, String ownerName, String carType, String phone, String colour);
}
