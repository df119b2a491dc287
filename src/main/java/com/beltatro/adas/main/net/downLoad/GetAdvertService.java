/*
 * Retrofit GET definition that sends the version as a query parameter and returns the AdviseBean
 * as an Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.AdviseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetAdvertService {
    @GET("app/advert/getAdvert")
    Observable<AdviseBean> getAdvert(@Query("version") String version);
}
