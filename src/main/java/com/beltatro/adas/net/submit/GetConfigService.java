/*
 * Retrofit GET to app/system/config with no parameters, returning ConfigData as an Observable.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.ConfigData;

import retrofit2.http.GET;

import rx.Observable;

public interface GetConfigService {
    @GET("app/system/config")
    Observable<ConfigData> getConfig();
}
