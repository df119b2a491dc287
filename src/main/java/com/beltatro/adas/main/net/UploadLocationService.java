/*
 * Maps the location upload to a form-encoded POST on app/track/upLocation; carId is always sent,
 * and a null points string is omitted.
 */
package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 上传定位信息
 */

public interface UploadLocationService {
    @FormUrlEncoded
    @POST("app/track/upLocation")
    Observable<CodeData> uploadLocation(@Field("carId") int carId, @Field("points") String points);
}
