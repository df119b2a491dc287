/*
 * Declares the password-reset endpoint as a form POST whose three arguments become fields of the
 * same names, with the reply decoded into CodeData.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostFindPassService {
    @FormUrlEncoded
    @POST("app/user/forget")
    Observable<CodeData> findPass(@Field("phone") String phone, @Field("verifacationCode") String verifacationCode, @Field("newPassword") String newPassword);
}
