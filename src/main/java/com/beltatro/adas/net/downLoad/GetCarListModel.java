/*
 * Contract for loading the car list, delivered as a UserAllCarListBean to the given Subscriber.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.UserAllCarListBean;

import rx.Subscriber;

public interface GetCarListModel {
    void getCarList(Subscriber<UserAllCarListBean> subscriber);
}
