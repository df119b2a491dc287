package com.beltatro.adas.mainscreen;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.server.AdasServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatra.constant.NetConstants;
import com.norvatra.utils.SpUtil;

import android.content.Context;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the app holds after LoginActivity and CarListActivity: a user registered at the server replacement
 * with an SMS code, one car, a real token, and that car chosen.
 */
final class SignedInUser {
    private static int seq;
    /** The signed-in user's token, id and chosen car. */
    static String token, userId;
    static int carId;

    private SignedInUser() {
    }

    static UserAllInfoBean signIn() throws Exception {
        AdasServer server = TestSupport.server();
        Context ctx = TestSupport.context();
        String phone = String.format("139%08d", (System.nanoTime() / 1000 + ++seq) % 100000000L);
        String pass = MainScreenRig.PASSWORD;
        call("user/sendVerification?phone=" + phone, null, null);
        call("user/register", new FormBody.Builder().add("phone", phone).add("password", pass)
                .add("verifacationCode", server.verificationCode(phone)).add("entityId", "1").build(), null);
        UserAllInfoBean first = new Gson().fromJson(call("user/login", new FormBody.Builder().add("phone", phone)
                .add("password", pass).add("wechatCode", "").build(), null), UserAllInfoBean.class);
        String[] auth = {first.getData().getAccessToken(), first.getData().getUser().getUserId() + ""};
        call("device/saveConnect", new FormBody.Builder().add("carNumber", "粤B" + phone.substring(6))
                .add("ownerName", phone).add("carType", "1").add("phone", phone).add("colour", "WHITE").build(),
                auth);
        UserAllInfoBean user = new Gson().fromJson(call("user/login", new FormBody.Builder().add("phone", phone)
                .add("password", pass).add("wechatCode", "").build(), null), UserAllInfoBean.class);
        token = user.getData().getAccessToken();
        userId = user.getData().getUser().getUserId() + "";
        carId = user.getData().getUser().getUserCarList().get(0).getCarId();
        // LoginActivity's stores, then CarListActivity's choice of the one car
        SpUtil.putString(ctx, "accessToken", user.getData().getAccessToken());
        SpUtil.putString(ctx, "userId", user.getData().getUser().getUserId() + "");
        SpUtil.putString(ctx, "phone", phone);
        SpUtil.putString(ctx, "username", user.getData().getUser().getUsername());
        SpUtil.putObject(ctx, "user_info", user);
        SpUtil.putList(ctx, "carlist", user.getData().getUser().getUserCarList());
        SpUtil.putObject(ctx, "chose_car", user.getData().getUser().getUserCarList().get(0));
        return user;
    }

    /** A GET to the server replacement as the signed-in user; the answer's data (JsonNull if none). */
    static JsonElement get(String path) throws Exception {
        JsonElement data = new JsonParser().parse(call(path, null, new String[]{token, userId})).getAsJsonObject().get("data");
        return data == null ? JsonNull.INSTANCE : data;
    }

    private static String call(String path, FormBody form, String[] auth) throws Exception {
        Request.Builder b = new Request.Builder().url(NetConstants.getHostUrl(TestSupport.context()) + "app/" + path);
        if (form != null) {
            b.post(form);
        }
        if (auth != null) {
            b.header("accessToken", auth[0]).header("userId", auth[1]);
        }
        String body = new OkHttpClient().newCall(b.build()).execute().body().string();
        JsonObject o = new JsonParser().parse(body).getAsJsonObject();
        if (o.get("code").getAsInt() != 0) {
            throw new AssertionError(path + ": " + body);
        }
        return body;
    }
}
