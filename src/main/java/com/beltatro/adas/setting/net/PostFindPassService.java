/*
 * Retrofit declaration for the password-reset request.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostFindPassService {

    /**
     * Phone, verification code and new password are all posted as form fields. A null value is
     * dropped from the body.
     */
    @FormUrlEncoded
    @POST("app/user/forget")
    Observable<CodeData> findPass(@Field("phone") String phone,
                                  @Field("verifacationCode") String verifacationCode,
                                  @Field("newPassword") String newPassword);

}
