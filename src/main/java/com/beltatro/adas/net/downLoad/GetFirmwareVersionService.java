/*
 * Retrofit GET to app/version/firmwareUpgrade. entityId, deviceType and versionCode are sent as
 * query parameters, Retrofit leaves out any that are null, and the reply becomes
 * FirmwareUpdateBean.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.FirmwareUpdateBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetFirmwareVersionService {

    @GET("app/version/firmwareUpgrade")
    Observable<FirmwareUpdateBean> getFirmwareVersion(@Query("entityId") Integer entityId, @Query("deviceType") String deviceType, @Query("versionCode") String versionCode);
}
