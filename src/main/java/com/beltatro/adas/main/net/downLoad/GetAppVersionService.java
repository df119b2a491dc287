/*
 * Retrofit GET definition that sends entityId, deviceModel and versionCode as query parameters and
 * returns the parsed AppUpdateBean as an Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.AppUpdateBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetAppVersionService {
    @GET("app/version/upgrade")
    Observable<AppUpdateBean> getAppVersion(@Query("entityId") Integer entityId, @Query("deviceModel") String deviceModel, @Query("versionCode") String versionCode);
}
