/*
 * Holds a lazily created singleton and a static helper that posts nickname and avatar URL changes.
 * When the server answers with code 0, the helper writes the accepted values into the cached user
 * info stored under "user_info".
 */
package com.beltatro.adas.utils;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.net.submit.PostChangeUserInfoModelImpl;

public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserInfoManager getUserInfoManager() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Sends a profile change where an empty string means leave unchanged. An empty nickname sends
     * only headimgurl, and an empty headimgurl sends only nickname. Both set sends both in one
     * request; both empty sends two requests. Null arguments throw NullPointerException.
     */
    public static void updateUserInfo(final String nickname, final String headimgurl) {
        // The cached user info is read before the request is sent. The callback edits this
        // snapshot and saves it back, so a change stored by other code in between is overwritten.
        UserAllInfoBean userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        SubscriberOnNextListener<CodeData> changeUserInfoSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData dataBean) {
                LogUtil.i("修改用户信息: " + dataBean.toString());
                // Code 0 counts as success; any other code shows the server's message and leaves
                // the cache unchanged.
                if (dataBean.getCode() == 0) {
                    ToastUtil.show(App.getInstance(), "修改成功");
                    // Only non-empty values are copied, so a request that sent one field updates
                    // only that field in the cache.
                    if (!nickname.equals("")) {
                        assert userInfo != null;
                        userInfo.getData().getUser().setNickname(nickname);
                    }
                    if (!headimgurl.equals("")) {
                        assert userInfo != null;
                        userInfo.getData().getUser().setHeadimgurl(headimgurl);
                    }
                    // Saved once, after both fields have been applied.
                    SpUtil.putObject(App.getInstance(), "user_info", userInfo);
                } else {
                    ToastUtil.show(App.getInstance(), dataBean.getMessage());
                }
            }
        };
        // The eight trailing arguments are positional: nickname is second, headimgurl last, and
        // all others are null.
        if (nickname.equals("")) {
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(
                    new ProgressSubscriber<CodeData>(changeUserInfoSubscriberOnNextListener,
                            App.getInstance(), true), null, null, null, null, null, null, null, headimgurl);
        }
        if (headimgurl.equals("")) {
            LogUtil.e("header:" + CommonUtils.getHeaderMap(App.getInstance()).toString());
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(
                    new ProgressSubscriber<CodeData>(changeUserInfoSubscriberOnNextListener,
                            App.getInstance(), true), null, nickname, null, null, null, null, null, null);
        }
        if (!nickname.equals("") && !headimgurl.equals("")) {
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(
                    new ProgressSubscriber<CodeData>(changeUserInfoSubscriberOnNextListener,
                            App.getInstance(), true), null, nickname, null, null, null, null, null, headimgurl);
        }
    }
}
