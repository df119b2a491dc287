/*
 * Retrofit definition of the location upload: a form-encoded POST of a car id and a points string,
 * with the reply parsed into CodeData.
 */
package com.beltatro.adas.net.upload;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadLocationService {
    @POST("app/track/upLocation")
    @FormUrlEncoded
    Observable<CodeData> uploadLocation(@Field("carId") int carId, @Field("points") String points);
}
