/*
 * Retrofit declaration for the account registration request, a form-encoded POST.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PostRegisterService {

    /**
     * entityId is a primitive int, so it is always sent, unlike the boxed entityId in the
     * phone-binding request.
     */
    @FormUrlEncoded
    @POST("app/user/register")
    Observable<CodeData> register(@Field("phone") String phone,
                                  @Field("password") String password,
                                  @Field("verifacationCode") String verifacationCode,
                                  @Field("entityId") int entityId);

}
