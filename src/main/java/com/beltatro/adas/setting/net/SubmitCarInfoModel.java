/*
 * Contract for submitting car details together with the connected device's type, MAC and Bluetooth
 * values.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface SubmitCarInfoModel {
    void submitCarInfo(Subscriber<GetHttpDataBean> subscriber, String carNumber, String ownerName, String carType, String phone, String colour, String deviceType, String deviceMac, String bluetooth);
}
