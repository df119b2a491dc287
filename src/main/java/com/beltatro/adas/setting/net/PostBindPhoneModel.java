/*
 * Contract for binding a phone to a WeChat account, returning the user's full info to the
 * subscriber.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.UserAllInfoBean;

import rx.Subscriber;

public interface PostBindPhoneModel {
    void bindPhone(Subscriber<UserAllInfoBean> subscriber, String openId, String phone, String verifacationCode, Integer entityId);
}
