/*
 * Declares the registration endpoint as a form POST, where Retrofit writes entityId as its decimal
 * text, so 7 goes out as entityId=7.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostRegisterService {
    @FormUrlEncoded
    @POST("app/user/register")
    Observable<CodeData> register(@Field("phone") String phone, @Field("password") String password, @Field("verifacationCode") String verifacationCode, @Field("entityId") int entityId);
}
