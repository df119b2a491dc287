/*
 * Declares a parameterless call that delivers the user's UserAllCarListBean to a caller-supplied
 * Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.UserAllCarListBean;

import rx.Subscriber;

public interface GetCarListModel {
    void getCarList(Subscriber<UserAllCarListBean> subscriber);
}
