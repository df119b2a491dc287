/*
 * Retrofit GET declaration for user details, with userId sent as a query parameter.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.UserInfoDetailBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface GetUseInfoService {

    /**
     * The JSON content-type header is sent even though this GET carries no body.
     */
    @GET("app/user/getUserInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<UserInfoDetailBean> getUserInfo(@Query("userId") String userId);
}
