/*
 * Retrofit interface that posts phone, password and wechatCode as form fields to app/user/login
 * and emits the user's full info as an Observable.
 */
package com.beltatro.adas.login.net;

import com.beltatro.adas.component.bean.UserAllInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {
    /**
     * 登录
     * @param phone
     * @param password
     * @param wechatCode
     */
    @FormUrlEncoded
    @POST("app/user/login")
    Observable<UserAllInfoBean> login(@Field("phone") String phone, @Field("password") String password, @Field("wechatCode") String wechatCode);
}
