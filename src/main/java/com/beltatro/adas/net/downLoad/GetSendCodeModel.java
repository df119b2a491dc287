/*
 * Contract for asking the backend to send a verification code to a phone number.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface GetSendCodeModel {
    void sendCode(Subscriber<CodeData> subscriber, String phone);

}
