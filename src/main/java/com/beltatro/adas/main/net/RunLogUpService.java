/*
 * Maps the log upload to a form-encoded POST on app/system/runLogUp; Retrofit omits null String
 * fields, while the int modelType is always sent.
 */
package com.beltatro.adas.main.net;

import com.norvatra.net.GetHttpDataBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RunLogUpService {
    @FormUrlEncoded
    @POST("app/system/runLogUp")
    Observable<GetHttpDataBean> runLogUp(@Field("modelType") int modelType, @Field("lon") String lon, @Field("lat") String lat, @Field("upContent") String upContent, @Field("logDesc") String logDesc, @Field("userId") String userId);
}
