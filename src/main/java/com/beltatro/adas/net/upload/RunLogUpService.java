/*
 * Retrofit definition of the run-log upload: a form-encoded POST of the model type, longitude,
 * latitude, content, description and user id.
 */
package com.beltatro.adas.net.upload;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RunLogUpService {
    /**
     * The form field names come from the annotations, so modelType is sent even though the Java
     * parameter is named modeType.
     */
    @POST("app/system/runLogUp")
    @FormUrlEncoded
    Observable<GetHttpDataBean> runLogUp(@Field("modelType") int modeType, @Field("lon") String lon,
                                         @Field("lat") String lat, @Field("upContent") String upContent,
                                         @Field("logDesc") String logDesc, @Field("userId") String userId);
}
