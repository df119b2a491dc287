/*
 * Retrofit declaration for the profile-update request, a form-encoded POST.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostChangeUserInfoService {

    /**
     * Eight form fields map one-to-one to the parameters in order. Retrofit omits any null
     * argument from the body, so a field is sent only when its value is non-null.
     */
    @FormUrlEncoded
    @POST("app/user/updateUserInfo")
    Observable<CodeData> changeUserInfo(@Field("username") String username,
                                        @Field("nickname") String nickname,
                                        @Field("sex") String sex,
                                        @Field("language") String language,
                                        @Field("country") String country,
                                        @Field("province") String province,
                                        @Field("city") String city,
                                        @Field("headimgurl") String headimgurl);

}
