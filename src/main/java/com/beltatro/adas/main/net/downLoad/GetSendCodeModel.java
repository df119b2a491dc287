/*
 * Declares a call that sends a phone number and delivers the CodeData reply to a Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface GetSendCodeModel {
    void sendCode(Subscriber<CodeData> subscriber, String phone);
}
