/*
 * Contract for sending a car's and device's details, with the server reply delivered to the
 * Subscriber as GetHttpDataBean.
 */
package com.beltatro.adas.net.submit;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface SubmitCarInfoModel {
    void submitCarInfo(Subscriber<GetHttpDataBean> subscriber,String carNumber, String ownerName,String carType,String phone,String colour,String deviceType,String deviceMac,String bluetooth);
}
