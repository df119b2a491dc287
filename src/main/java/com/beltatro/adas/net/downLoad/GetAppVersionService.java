/*
 * Retrofit GET to app/version/upgrade. The three arguments become the entityId, deviceModel and
 * versionCode query parameters, and the reply is parsed into AppUpdateBean.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.AppUpdateBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetAppVersionService {

    @GET("app/version/upgrade")
    Observable<AppUpdateBean> getAppVersion(@Query("entityId") Integer entityId, @Query("deviceModel") String deviceModel, @Query("versionCode") String versionCode);
}
