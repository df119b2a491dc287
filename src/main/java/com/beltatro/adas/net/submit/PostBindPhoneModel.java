/*
 * Contract for binding a phone number to an openId account using a verification code and entityId,
 * returning the user info.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.UserAllInfoBean;

import rx.Subscriber;

public interface PostBindPhoneModel {
    void bindPhone(Subscriber<UserAllInfoBean> subscriber, String openId, String phone,
                   String verifacationCode, Integer entityId);
}
