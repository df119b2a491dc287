/*
 * Retrofit definitions for the requests NetworkModel exposes, mixing GET query calls, url-encoded
 * form POSTs and one multipart POST. Both feedback methods post to app/system/feedback, the first
 * as multipart with an image part and the second as a plain form without one. Each call returns an
 * Observable that sends nothing until it is subscribed.
 */
package com.beltatro.adas.net.submit;

import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.bean.CarTypeColorBean;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.bean.TrafficRule;
import com.beltatro.adas.bean.VersionInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface NetworkService {

    @GET("app/user/userCheck")
    Observable<CodeData> userCheck(@Query("phone") String phone);

    /**
     * The phone and both passwords go in the form body as fields, not in the URL.
     */
    @FormUrlEncoded
    @POST("app/user/changePwd")
    Observable<CodeData> changePwd(@Field("phone") String phone, @Field("oldPassword") String oldPassword,
                                   @Field("newPassword") String newPassword);

    @GET("app/traffic/getRegulation")
    Observable<TrafficRule> getRegulation(@Query("regulationId") String regulationId);

    @GET("app/traffic/getAlertRule")
    Observable<GetTrafficRuleResultBean> getAlertRule(@Query("location") String location);

    @Multipart
    @POST("app/system/feedback")
    Observable<CodeData> feedback(@Part("title") RequestBody title, @Part("detail") RequestBody detail,
                                  @Part("contact") RequestBody contact, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("app/system/feedback")
    Observable<CodeData> feedback(@Field("title") String title, @Field("detail") String detail,
                                  @Field("contact") String contact);

    /**
     * The whole blocks object is sent as one form field named blocks.
     */
    @FormUrlEncoded
    @POST("app/gossip/getData")
    Observable<CodeData> getGossipData(@Field("blocks") JSONObject blocks);

    @GET("app/system/dictionaries")
    Observable<CarTypeColorBean> getCarTypeAndColor();

    /**
     * version is a primitive long, so it is always sent, while a null location is left out of the
     * URL.
     */
    @GET("app/traffic/getFacilities")
    Observable<VersionInfo> getFacilities(@Query("location") String location,
                                          @Query("version") long version);
}
