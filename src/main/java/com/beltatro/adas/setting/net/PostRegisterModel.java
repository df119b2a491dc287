/*
 * Contract for registering a phone account with a password and verification code.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface PostRegisterModel {
    void register(Subscriber<CodeData> subscriber, String phone, String password, String verifacationCode, int entityId);
}
