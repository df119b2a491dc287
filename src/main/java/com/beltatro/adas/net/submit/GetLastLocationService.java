/*
 * Retrofit GET to app/track/getLastPoint. type and carId are query parameters, null values are
 * left out of the URL, and the reply becomes LastPointBean.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.LastPointBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetLastLocationService {
    @GET("app/track/getLastPoint")
    Observable<LastPointBean> getLastLocation(@Query("type") Integer type, @Query("carId") Integer carId);
}
