/*
 * Stand-in for the app's own server, which can't be had (see AdasServer): accounts (verification codes, register,
 * login by phone or WeChat code, one token per account: a new login ends the earlier one), cars and devices, and
 * tracks. All of it is kept in memory while the server runs. The verification code "SMS" is printed on the console.
 */
package com.beltatro.adas.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import static com.beltatro.adas.server.AdasServer.Fail;
import static com.beltatro.adas.server.AdasServer.Req;
import static com.beltatro.adas.server.AdasServer.Route;
import static com.beltatro.adas.server.AdasServer.copy;
import static com.beltatro.adas.server.AdasServer.day;
import static com.beltatro.adas.server.AdasServer.env;
import static com.beltatro.adas.server.AdasServer.ok;

class Accounts {

    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final String[] PROFILE = {"username", "nickname", "sex", "language", "country", "province", "city", "headimgurl"};
    private static final String[] CAR = {"carNumber", "ownerName", "carType", "phone", "colour", "deviceType", "deviceMac", "bluetooth"};

    private final AdasServer server;
    private final Random random = new Random();
    private final Map<Integer, JsonObject> users = new HashMap<Integer, JsonObject>();
    private final Map<String, Integer> phones = new HashMap<String, Integer>();
    private final Map<Integer, String> passwords = new HashMap<Integer, String>();
    private final Map<String, Integer> openIds = new HashMap<String, Integer>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> codeTimes = new HashMap<String, Long>();
    private final Map<Integer, JsonObject> cars = new LinkedHashMap<Integer, JsonObject>();
    private final List<JsonObject> devices = new ArrayList<JsonObject>();
    /** carId → day (yyyy-MM-dd) → points {lat, lon, timestamp} */
    private final Map<Integer, TreeMap<String, List<JsonObject>>> tracks = new HashMap<Integer, TreeMap<String, List<JsonObject>>>();
    private int nextUser = 10001, nextCar = 1;

    Accounts(AdasServer server) {
        this.server = server;
    }

    /** The signed-in user named by the accessToken/userId headers, or the token error. */
    JsonObject auth(Req q) {
        String token = q.header("accessToken"), userId = q.header("userId");
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || (userId != null && !userId.equals(String.valueOf(owner)))) {
            throw new Fail(-2, "token错误");
        }
        return users.get(owner);
    }

    String codeFor(String phone) {
        return codes.get(phone);
    }

    void register(Map<String, Route> r) {
        r.put("user/userCheck", q -> phones.containsKey(q.need("phone")) ? env(-1, "该手机号已注册", null) : env(0, "该手机号未注册", null));
        r.put("user/sendVerification", q -> {
            String phone = q.need("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail(-1, "手机号格式不正确");
            }
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone, code);
            codeTimes.put(phone, System.currentTimeMillis());
            System.out.println("[adas-server] SMS to " + phone + ": 验证码 " + code);
            return env(0, "验证码已发送", null);
        });
        r.put("user/register", q -> {
            String phone = q.need("phone"), password = q.need("password");
            if (phones.containsKey(phone)) {
                throw new Fail(-1, "该手机号已注册");
            }
            checkCode(phone, q.need("verifacationCode"));
            newUser(phone, password);
            return env(0, "注册成功", null);
        });
        r.put("user/forget", q -> {
            Integer id = phones.get(q.need("phone"));
            if (id == null) {
                throw new Fail(-1, "该手机号未注册");
            }
            checkCode(q.need("phone"), q.need("verifacationCode"));
            passwords.put(id, q.need("newPassword"));
            return env(0, "密码已重置", null);
        });
        r.put("user/weChatBindPhone", q -> {
            String openId = q.need("openId"), phone = q.need("phone");
            checkCode(phone, q.need("verifacationCode"));
            Integer id = phones.get(phone);
            // A new account made by WeChat keeps the phone as its password, as the app stores it.
            JsonObject user = id != null ? users.get(id) : newUser(phone, phone);
            openIds.put(openId, user.get("userId").getAsInt());
            return env(0, "绑定微信成功", session(user, openId));
        });
        r.put("user/login", q -> {
            String wechatCode = q.str("wechatCode");
            if (wechatCode != null && !wechatCode.trim().isEmpty() && q.str("phone") == null) {
                // Stands for WeChat's own sign-in: the code names the WeChat account.
                String openId = "wx_" + wechatCode.trim();
                Integer id = openIds.get(openId);
                if (id == null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("openId", openId);
                    return env(0, "微信未绑定手机号", d);
                }
                return ok(session(users.get(id), openId));
            }
            Integer id = phones.get(q.need("phone"));
            if (id == null) {
                throw new Fail(-1, "该手机号未注册");
            }
            if (!q.need("password").equals(passwords.get(id))) {
                throw new Fail(-1, "密码错误");
            }
            return ok(session(users.get(id), null));
        });
        r.put("user/changePwd", q -> {
            JsonObject user = auth(q);
            int id = user.get("userId").getAsInt();
            if (q.str("phone") != null && !q.str("phone").equals(user.get("phone").getAsString())) {
                throw new Fail(-1, "手机号与登录用户不符");
            }
            if (!q.need("oldPassword").equals(passwords.get(id))) {
                throw new Fail(-1, "原密码错误");
            }
            passwords.put(id, q.need("newPassword"));
            return env(0, "密码修改成功", null);
        });
        r.put("user/updateUserInfo", q -> {
            JsonObject user = auth(q);
            int changed = 0;
            for (String k : PROFILE) {
                if (q.str(k) != null) {
                    user.addProperty(k, q.str(k));
                    changed++;
                }
            }
            if (changed == 0) {
                throw new Fail(-3, "没有要修改的信息");
            }
            return env(0, "修改成功", null);
        });
        r.put("user/getUserInfo", q -> {
            JsonObject user = auth(q);
            if (q.str("userId") != null && !q.str("userId").equals(user.get("userId").getAsString())) {
                throw new Fail(-1, "无权查看该用户");
            }
            return ok(withCars(user));
        });

        // ---- cars and devices ----
        r.put("device/getUserAllCar", q -> ok(carsOf(auth(q).get("userId").getAsInt())));
        r.put("device/saveConnect", q -> {
            int userId = auth(q).get("userId").getAsInt();
            String number = q.need("carNumber");
            for (JsonElement c : carsOf(userId)) {
                if (number.equals(c.getAsJsonObject().get("carNumber").getAsString())) {
                    throw new Fail(-1, "该车辆已添加");
                }
            }
            JsonObject car = AdasServer.fields(q, CAR);
            car.addProperty("carId", nextCar);
            car.addProperty("userId", userId);
            cars.put(nextCar, car);
            return env(0, "添加成功", nextCar++);
        });
        r.put("device/updateCarInfo", q -> {
            JsonObject car = ownCar(q, q.num("carId"));
            server.record("carUpdate", AdasServer.fields(q, "carId", "carNumber", "ownerName", "carType", "phone", "colour"));
            for (String k : new String[]{"carNumber", "ownerName", "carType", "phone", "colour"}) {
                if (q.str(k) != null) {
                    car.addProperty(k, q.str(k));
                }
            }
            return env(0, "修改成功", null);
        });
        r.put("device/saveDeviceLog", q -> {
            JsonObject user = auth(q);
            JsonObject d = AdasServer.fields(q, "deviceId", "carNumber");
            d.addProperty("deviceId", q.need("deviceId"));
            d.add("userId", user.get("userId"));
            saveDevice(d);
            return env(0, "ok", null);
        });
        r.put("device/saveCarInfo", q -> {
            JsonObject user = auth(q);
            JsonObject d;
            try {
                d = new com.google.gson.JsonParser().parse(q.body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(-3, "请求数据错误");
            }
            d.add("userId", user.get("userId"));
            saveDevice(d);
            return env(0, "ok", null);
        });
        r.put("device/getUserAllDevice", q -> {
            String userId = auth(q).get("userId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject d : devices) {
                if (userId.equals(d.get("userId").getAsString())) {
                    list.add(copy(d));
                }
            }
            return ok(list);
        });

        // ---- tracks ----
        r.put("track/upLocation", q -> {
            int carId = ownCar(q, q.num("carId")).get("carId").getAsInt();
            TreeMap<String, List<JsonObject>> days = tracks.get(carId);
            if (days == null) {
                tracks.put(carId, days = new TreeMap<String, List<JsonObject>>());
            }
            int n = 0;
            for (JsonElement p : q.wrappedArray("points")) {
                JsonObject in = p.getAsJsonObject(), point = new JsonObject();
                long time = in.has("timestamp") ? in.get("timestamp").getAsLong() : System.currentTimeMillis();
                point.addProperty("lat", in.get("lat").getAsString());
                point.addProperty("lon", in.get("lon").getAsString());
                point.addProperty("timestamp", time);
                String day = day(time);
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<JsonObject>());
                }
                days.get(day).add(point);
                n++;
            }
            return env(0, "上传成功", n);
        });
        r.put("track/getUserTrackDay", q -> {
            TreeSet<String> days = new TreeSet<String>(Collections.<String>reverseOrder());
            for (JsonElement c : carsOf(auth(q).get("userId").getAsInt())) {
                TreeMap<String, List<JsonObject>> t = tracks.get(c.getAsJsonObject().get("carId").getAsInt());
                if (t != null) {
                    days.addAll(t.keySet());
                }
            }
            JsonArray list = new JsonArray();
            for (String d : days) {
                JsonObject o = new JsonObject();
                o.addProperty("day", d);
                list.add(o);
            }
            return ok(list);
        });
        r.put("track/getHistory", q -> {
            String day = day(Req.day(q.need("day")).getTimeInMillis());
            List<JsonObject> points = new ArrayList<JsonObject>();
            for (JsonElement c : carsOf(auth(q).get("userId").getAsInt())) {
                TreeMap<String, List<JsonObject>> t = tracks.get(c.getAsJsonObject().get("carId").getAsInt());
                if (t != null && t.containsKey(day)) {
                    points.addAll(t.get(day));
                }
            }
            sortByTime(points);
            JsonObject d = new JsonObject();
            d.add("points", AdasServer.GSON.toJsonTree(points));
            return ok(d);
        });
        r.put("track/getLastPoint", q -> {
            TreeMap<String, List<JsonObject>> t = tracks.get(ownCar(q, q.num("carId")).get("carId").getAsInt());
            if (t == null || t.isEmpty()) {
                return env(0, "暂无位置信息", null);
            }
            List<JsonObject> last = new ArrayList<JsonObject>(t.lastEntry().getValue());
            sortByTime(last);
            JsonObject p = last.get(last.size() - 1), d = new JsonObject();
            d.addProperty("latitude", Double.parseDouble(p.get("lat").getAsString()));
            d.addProperty("longitude", Double.parseDouble(p.get("lon").getAsString()));
            d.add("timestamp", p.get("timestamp"));
            return ok(d);
        });
    }

    private JsonObject newUser(String phone, String password) {
        int id = nextUser++;
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("username", phone);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("phone", phone);
        u.addProperty("headimgurl", "");
        users.put(id, u);
        phones.put(phone, id);
        passwords.put(id, password);
        return u;
    }

    private void checkCode(String phone, String code) {
        Long sent = codeTimes.get(phone);
        if (sent == null) {
            throw new Fail(-1, "请先获取验证码");
        }
        if (System.currentTimeMillis() - sent > CODE_LIFE) {
            throw new Fail(-1, "验证码已过期");
        }
        if (!codes.get(phone).equals(code)) {
            throw new Fail(-1, "验证码错误");
        }
        codes.remove(phone);
        codeTimes.remove(phone);
    }

    /** A new token for the user, which ends the user's earlier ones, and the login answer's data. */
    private JsonObject session(JsonObject user, String openId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        int id = user.get("userId").getAsInt();
        tokens.values().removeIf(owner -> owner == id);
        tokens.put(token, id);
        JsonObject d = new JsonObject();
        d.addProperty("accessToken", token);
        if (openId != null) {
            d.addProperty("openId", openId);
        }
        d.add("user", withCars(user));
        return d;
    }

    /** The user with userCarList, left out when there is no car (the app then asks to add one). */
    private JsonObject withCars(JsonObject user) {
        JsonObject u = copy(user);
        JsonArray list = carsOf(user.get("userId").getAsInt());
        if (list.size() > 0) {
            u.add("userCarList", list);
        }
        return u;
    }

    private JsonArray carsOf(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cars.values()) {
            if (c.get("userId").getAsInt() == userId) {
                list.add(copy(c));
            }
        }
        return list;
    }

    private JsonObject ownCar(Req q, int carId) {
        JsonObject user = auth(q), car = cars.get(carId);
        if (car == null || car.get("userId").getAsInt() != user.get("userId").getAsInt()) {
            throw new Fail(-1, "车辆不存在");
        }
        return car;
    }

    private void saveDevice(JsonObject d) {
        for (int i = 0; i < devices.size(); i++) {
            JsonObject old = devices.get(i);
            if (d.has("deviceId") && old.has("deviceId") && old.get("deviceId").equals(d.get("deviceId"))
                    && old.get("userId").equals(d.get("userId"))) {
                devices.remove(i);
                break;
            }
        }
        devices.add(d);
        server.record("device", copy(d));
    }

    private static void sortByTime(List<JsonObject> points) {
        Collections.sort(points, (a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
    }
}
