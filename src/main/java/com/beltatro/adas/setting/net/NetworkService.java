/*
 * Retrofit declarations for the miscellaneous requests, mixing form posts, a multipart upload and
 * plain GETs. Most methods return Observables, which send when subscribed. getAlertRule,
 * getFacilities and isHoliday return Call objects instead, so the caller must execute or enqueue
 * them and pick the thread itself.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;
import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.FacilitiesVersionBean;
import com.beltatro.adas.component.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.component.bean.TrackDate;
import com.beltatro.adas.component.bean.TrafficRule;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface NetworkService {

    /**
     * cells and wifis are org.json arrays placed into form fields next to the plain string values.
     */
    @FormUrlEncoded
    @POST("app/uploadNetWorkInfo")
    Observable<CodeData> uploadNetWorkInfo(@Field("mcc") String mcc,
                                           @Field("mnc") String mnc,
                                           @Field("cells") JSONArray cells,
                                           @Field("wifis") JSONArray wifis,
                                           @Field("userId") String userId);

    /**
     * The old and new passwords travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("app/user/changePwd")
    Observable<CodeData> changePwd(@Field("phone") String phone, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * phone is sent as a query parameter.
     */
    @GET("app/user/userCheck")
    Observable<CodeData> userCheck(@Query("phone") String phone);

    /**
     * Returns a Call, so no scheduler applies. Each Call can run only once, and a repeat needs
     * clone().
     */
    @GET("app/traffic/getAlertRule")
    Call<GetTrafficRuleResultBean> getAlertRule(@Query("location") String location);

    /**
     * Text-only feedback. It shares its path with the multipart overload below, which adds a file
     * part.
     */
    @FormUrlEncoded
    @POST("app/system/feedback")
    Observable<CodeData> feedback(@Field("title") String title, @Field("detail") String detail, @Field("contact") String contact);

    @Multipart
    @POST("app/system/feedback")
    Observable<CodeData> feedback(@Part("title") RequestBody title, @Part("detail") RequestBody detail, @Part("contact") RequestBody contact, @Part MultipartBody.Part file);

    @GET("app/traffic/getRegulation")
    Observable<TrafficRule> getRegulation(@Query("regulationId") String regulationId);

    /**
     * Call-based like getAlertRule. The long version is sent as a query value next to location.
     */
    @GET("app/traffic/getFacilities")
    Call<FacilitiesVersionBean> getFacilities(@Query("location") String location, @Query("version") long version);

    /**
     * The parameterized CodeData carries a list of TrackDate.
     */
    @GET("app/track/getUserTrackDay")
    Observable<CodeData<List<TrackDate>>> getTrackDate();

    @GET("app/system/dictionaries")
    Observable<CarTypeColorBean> getCarTypeAndColor();

    /**
     * Has no matching method in NetworkModel. The date is added as a query parameter, and a JSON
     * content-type header is sent with this bodiless GET.
     */
    @GET("app/isHoliday?")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<GetHttpDataBean> isHoliday(@Query("date") String date);

    /**
     * The Java parameter is named tag, but the form field it fills is blocks.
     */
    @FormUrlEncoded
    @POST("app/gossip/getData")
    Observable<CodeData> getGossipData(@Field("blocks") JSONObject tag);
}
