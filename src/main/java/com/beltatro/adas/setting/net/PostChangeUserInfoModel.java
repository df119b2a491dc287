/*
 * Contract for updating a user's profile fields, replying to the subscriber with CodeData.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface PostChangeUserInfoModel {
    void changeUserInfo(Subscriber<CodeData> subscriber, String username, String nickname, String sex, String language, String country, String province, String city, String headimgurl);
}
