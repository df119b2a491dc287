/*
 * Retrofit GET declaration for configuration. It takes no parameters and returns ConfigData.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.ConfigData;

import retrofit2.http.GET;

import rx.Observable;

public interface GetConfigService {
    @GET("app/system/config")
    Observable<ConfigData> getConfig();
}
