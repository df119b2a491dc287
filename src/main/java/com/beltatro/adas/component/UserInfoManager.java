/*
 * Updates the user's nickname and/or profile image URL on the server and, on success, copies the
 * change into the user object stored in shared preferences under "user_info". An empty string
 * means the value is left unchanged. Which request is sent depends on which arguments are empty,
 * and one listener handles every response. Both arguments must be non-null, since each is compared
 * with equals.
 */
package com.beltatro.adas.component;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.PostChangeUserInfoModelImpl;

public class UserInfoManager {

    /**
     * Created on the first call to getUserInfoManager and reused afterwards.
     */
    private static UserInfoManager instance;

    private UserInfoManager() {

    }

    public static UserInfoManager getUserInfoManager() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public static void updateUserInfo(final String nickname, final String headimgurl) {

        // Read once before any request; the listener edits and re-saves this same snapshot, so
        // only the non-empty fields change in storage.
        final UserAllInfoBean userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        // Shared by every request below; it captures nickname and headimgurl to decide which
        // fields to copy.
        SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData codeData) {
                LogUtil.i("修改用户信息: " + codeData.toString());
                // A code of 0 counts as success; any other code shows the server's message
                // instead.
                if (codeData.getCode() == 0) {
                    ToastUtil.show(App.getInstance(), "修改成功");
                    if (!nickname.equals("")) {
                        userInfo.getData().getUser().setNickname(nickname);
                    }
                    if (!headimgurl.equals("")) {
                        userInfo.getData().getUser().setHeadimgurl(headimgurl);
                    }
                    SpUtil.putObject(App.getInstance(), "user_info", userInfo);
                } else {
                    ToastUtil.show(App.getInstance(), codeData.getMessage());
                }
            }
        };
        // Only the image URL given: it goes in the ninth argument and nickname stays null.
        if (nickname.equals("")) {
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(new ProgressSubscriber<>(listener, App.getInstance(), true),
                    null, null, null, null, null, null, null, headimgurl);
        }
        // Only the nickname given: it goes in the second argument, after the request headers are
        // logged.
        if (headimgurl.equals("")){
            LogUtil.e("header:"+ CommonUtils.getHeaderMap(App.getInstance()).toString());
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(new ProgressSubscriber<>(listener, App.getInstance(), true),
                    null, nickname, null, null, null, null, null, null);
        }
        // With both values given, the nickname and the image URL are sent together in one call.
        if (!nickname.equals("") && !headimgurl.equals("")) {
            PostChangeUserInfoModelImpl.getInstance().changeUserInfo(new ProgressSubscriber<>(listener, App.getInstance(), true),
                    null, nickname, null, null, null, null, null, headimgurl);
        }

    }

}
