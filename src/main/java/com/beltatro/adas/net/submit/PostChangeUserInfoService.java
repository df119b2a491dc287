/*
 * Declares the profile-update endpoint, where Retrofit encodes each argument as a form field under
 * the shown name and skips any field whose value is null.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostChangeUserInfoService {
    @FormUrlEncoded
    @POST("app/user/updateUserInfo")
    Observable<CodeData> changeUserInfo(@Field("username") String username, @Field("nickname") String nickname, @Field("sex") String sex, @Field("language") String language
            , @Field("country") String country, @Field("province") String province, @Field("city") String city, @Field("headimgurl") String headimgurl);
}
