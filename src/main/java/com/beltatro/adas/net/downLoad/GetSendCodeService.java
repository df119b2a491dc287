/*
 * Retrofit GET to app/user/sendVerification, with the number sent as the phone query parameter and
 * the reply parsed into CodeData.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetSendCodeService {

    @GET("app/user/sendVerification")
    Observable<CodeData> sendCode(@Query("phone") String phone);

}
