/*
 * Retrofit GET definition that passes the phone number as a query parameter and returns the
 * CodeData reply as an Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetSendCodeService {
    @GET("app/user/sendVerification")
    Observable<CodeData> sendCode(@Query("phone") String phone);
}
