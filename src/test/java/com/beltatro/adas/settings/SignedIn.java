package com.beltatro.adas.settings;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.Accounts;
import com.beltatro.adas.server.AdasServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvatra.utils.SpUtil;

/**
 * A user registered and logged in through the server replacement, with what LoginActivity stores after a
 * login (password remembered).
 */
final class SignedIn {
    final String phone = Accounts.newPhone();
    final String password = "secret123";
    String token;
    String userId;
    private JsonObject session;

    static SignedIn user(AdasServer server) throws Exception {
        SignedIn u = new SignedIn();
        u.call("user/sendVerification", "phone", u.phone);
        u.call("user/register", "phone", u.phone, "password", u.password,
                "verifacationCode", server.verificationCode(u.phone), "entityId", "1");
        u.login(u.password);
        return u;
    }

    /** Logs in as LoginActivity does and stores its prefs. */
    void login(String pass) throws Exception {
        JsonObject answer = call("user/login", "phone", phone, "password", pass, "wechatCode", "");
        session = answer.getAsJsonObject("data");
        UserAllInfoBean bean = new Gson().fromJson(answer, UserAllInfoBean.class);
        token = bean.getData().getAccessToken();
        userId = bean.getData().getUser().getUserId() + "";
        android.content.Context c = TestSupport.context();
        SpUtil.putString(c, "accessToken", token);
        SpUtil.putString(c, "userId", userId);
        SpUtil.putString(c, "phone", phone);
        SpUtil.putString(c, "password", pass);
        SpUtil.putBoolean(c, "isCheck", true);
        SpUtil.putString(c, "username", bean.getData().getUser().getUsername());
        SpUtil.putObject(c, "user_info", bean);
        SpUtil.putList(c, "carlist", bean.getData().getUser().getUserCarList());
    }

    /** Posts a form to app/&lt;path&gt; as this user; fails unless the answer's code is 0. */
    JsonObject call(String path, String... form) throws Exception {
        return Accounts.check(Accounts.post(path, session, form));
    }
}
