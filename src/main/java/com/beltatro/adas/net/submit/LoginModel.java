/*
 * Contract for the login call with phone, password and wechatCode, answered with UserAllInfoBean.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.UserAllInfoBean;

import rx.Subscriber;

public interface LoginModel {
    void login(Subscriber<UserAllInfoBean> subscriber, String phone, String password,String wechatCode);
}
