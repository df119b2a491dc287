package com.beltatro.adas.settings;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.server.AdasServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatra.constant.NetConstants;
import com.norvatra.utils.SpUtil;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A user registered and logged in through the server replacement, with what LoginActivity stores after a
 * login (password remembered).
 */
final class SignedIn {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 10000000));
    private static final OkHttpClient HTTP = new OkHttpClient();

    final String phone = "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
    final String password = "secret123";
    String token;
    String userId;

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
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder req = new Request.Builder()
                .url(NetConstants.getHostUrl(TestSupport.context()) + "app/" + path).post(body.build());
        if (token != null) {
            req.header("accessToken", token).header("userId", userId);
        }
        String text = HTTP.newCall(req.build()).execute().body().string();
        JsonObject answer = new JsonParser().parse(text).getAsJsonObject();
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError(path + ": " + text);
        }
        return answer;
    }
}
