/*
 * Retrofit GET definition that sends entityId, deviceType and versionCode as query parameters and
 * returns the parsed CodeData as an Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetFirmwareVersionService {
    @GET("app/version/firmwareUpgrade")
    Observable<CodeData> getFirmwareVersion(@Query("entityId") Integer entityId, @Query("deviceType") String deviceType, @Query("versionCode") String versionCode);
}
