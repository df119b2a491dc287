/*
 * Contract for submitting a car's edited number, owner name, type, phone and colour by car id,
 * with the outcome passed to the Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface ChangeCarInfoModel {
    void changeCarInfo(Subscriber<GetHttpDataBean> subscriber, String carId, String carNumber, String ownerName,
                       String carType, String phone, String colour);
}
