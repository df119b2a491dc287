/*
 * Retrofit GET definition with no parameters that returns the UserAllCarListBean as an RxJava
 * Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.UserAllCarListBean;

import retrofit2.http.GET;

import rx.Observable;

public interface GetCarListService {
    @GET("app/device/getUserAllCar")
    Observable<UserAllCarListBean> getCarList();
}
