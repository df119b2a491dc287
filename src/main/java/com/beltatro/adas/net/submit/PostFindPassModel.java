/*
 * Contract for submitting a password reset, with the CodeData result passed to a Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface PostFindPassModel {
    void findPass(Subscriber<CodeData> subscriber, String phone, String verifacationCode, String newPassword);
}
