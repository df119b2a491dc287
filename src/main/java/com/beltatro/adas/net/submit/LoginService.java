/*
 * Retrofit form POST to app/user/login. phone, password and wechatCode travel as url-encoded body
 * fields rather than in the URL, any field whose value is null is dropped, and the reply is parsed
 * into UserAllInfoBean.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.UserAllInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {
    @FormUrlEncoded
    @POST("app/user/login")
    Observable<UserAllInfoBean> login(@Field("phone") String phone, @Field("password") String password,
                                      @Field("wechatCode") String wechatCode);
}
