/*
 * Contract for fetching a user's detailed information by user id.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.UserInfoDetailBean;

import rx.Subscriber;

public interface GetUseInfoModel {
    void getUserInfo(Subscriber<UserInfoDetailBean> subscriber, String userId);
}
