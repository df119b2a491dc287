/*
 * Retrofit GET to app/device/getUserAllCar with no parameters, returning an Observable of
 * UserAllCarListBean.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.UserAllCarListBean;

import retrofit2.http.GET;

import rx.Observable;

public interface GetCarListService {

    @GET("app/device/getUserAllCar")
    Observable<UserAllCarListBean> getCarList();
}
