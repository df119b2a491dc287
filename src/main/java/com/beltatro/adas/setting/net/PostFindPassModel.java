/*
 * Contract for resetting a forgotten password with a verification code.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface PostFindPassModel {
    void findPass(Subscriber<CodeData> subscriber, String phone, String verifacationCode, String newPassword);
}
