/*
 * Retrofit GET declaration for the last track point. Because type and carId are boxed Integers,
 * either one is left out of the query when null.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.LastPointBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetLastLocationService {
    @GET("app/track/getLastPoint")
    Observable<LastPointBean> getLastLocation(@Query("type") Integer type, @Query("carId") Integer carId);
}
