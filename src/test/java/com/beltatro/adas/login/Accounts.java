package com.beltatro.adas.login;

import com.beltatro.adas.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvatra.constant.NetConstants;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test plumbing: makes accounts and cars on the server replacement the way the app's calls do, over HTTP. */
public final class Accounts {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static long nextPhone = 13900000000L + (System.nanoTime() / 1000) % 90000000L;

    private Accounts() {
    }

    /** A phone number no test has used yet in this JVM. */
    public static synchronized String newPhone() {
        return String.valueOf(nextPhone++);
    }

    /** Registers the phone with the password, with the SMS code the server sent. */
    public static void register(String phone, String password) throws IOException {
        post("user/sendVerification", null, "phone", phone);
        check(post("user/register", null, "phone", phone, "password", password,
                "verifacationCode", TestSupport.server().verificationCode(phone)));
    }

    /** Logs in and returns the login answer's data (accessToken, user). */
    public static JsonObject login(String phone, String password) throws IOException {
        return check(post("user/login", null, "phone", phone, "password", password)).getAsJsonObject("data");
    }

    /** Adds a car with the number to the signed-in user of the session. */
    public static void addCar(JsonObject session, String carNumber) throws IOException {
        check(post("device/saveConnect", session, "carNumber", carNumber, "carType", "SUV", "colour", "白色"));
    }

    /** A registered account with the given cars. */
    public static String withCars(String password, String... carNumbers) throws IOException {
        String phone = newPhone();
        register(phone, password);
        JsonObject session = login(phone, password);
        for (String car : carNumbers) {
            addCar(session, car);
        }
        return phone;
    }

    public static JsonObject post(String call, JsonObject session, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder()
                .url(NetConstants.getHostUrl(TestSupport.context()) + "app/" + call).post(body.build());
        if (session != null) {
            request.header("accessToken", session.get("accessToken").getAsString())
                    .header("userId", session.getAsJsonObject("user").get("userId").getAsString());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The answer, which must be a success. */
    public static JsonObject check(JsonObject answer) {
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError("server refused: " + answer);
        }
        return answer;
    }
}
