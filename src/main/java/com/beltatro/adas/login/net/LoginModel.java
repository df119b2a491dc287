/*
 * Declares a login that delivers the user's full info to an RxJava subscriber.
 */
package com.beltatro.adas.login.net;

import com.beltatro.adas.component.bean.UserAllInfoBean;

import rx.Subscriber;

public interface LoginModel {
    void login(Subscriber<UserAllInfoBean> subscriber, String username, String password, String code);
}
