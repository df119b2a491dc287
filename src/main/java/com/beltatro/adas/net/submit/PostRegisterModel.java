/*
 * Contract for registering an account, with the CodeData result reported to the given Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface PostRegisterModel {
    void register(Subscriber<CodeData> subscriber, String phone, String password, String verifacationCode, int entityId);
}
