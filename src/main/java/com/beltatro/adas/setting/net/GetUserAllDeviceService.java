/*
 * Retrofit GET declaration for a user's devices, with userId as the query parameter.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface GetUserAllDeviceService {
    /**
     * Sends a JSON content-type header although the request has no body.
     */
    @GET("app/device/getUserAllDevice")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<GetHttpDataBean> getUserAllDevice(@Query("userId") String userId);
}
