/*
 * Stand-in for the app's own server, which can't be had (see AdasServer): traffic (alert rules by city,
 * regulations, facilities by city and version, e-dog points by geohash block, holidays, e-dog pictures) and road
 * reports (keywords, play rules, reports by geohash block, voice uploads). Served data comes from data/traffic.json
 * and data/gossip.json; uploaded reports join the held ones and are found by later getData calls in their block.
 */
package com.beltatro.adas.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.beltatro.adas.server.AdasServer.Fail;
import static com.beltatro.adas.server.AdasServer.Req;
import static com.beltatro.adas.server.AdasServer.Route;
import static com.beltatro.adas.server.AdasServer.copy;
import static com.beltatro.adas.server.AdasServer.env;
import static com.beltatro.adas.server.AdasServer.geohash;
import static com.beltatro.adas.server.AdasServer.ok;

class Roads {

    private final AdasServer server;
    private final Accounts accounts;
    private final JsonObject traffic, gossip;
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private int nextReport = 1;

    Roads(AdasServer server, Accounts accounts, JsonObject traffic, JsonObject gossip) {
        this.server = server;
        this.accounts = accounts;
        this.traffic = traffic;
        this.gossip = gossip;
        // Reports in the file are placed minutesAgo before the start, so they are fresh while it runs.
        for (JsonElement e : gossip.getAsJsonArray("gossips")) {
            JsonObject g = copy(e.getAsJsonObject());
            long at = System.currentTimeMillis() - g.remove("minutesAgo").getAsLong() * 60000L;
            g.addProperty("gossipId", nextReport++);
            g.addProperty("gossipTime", AdasServer.time(at));
            g.addProperty("status", 1);
            reports.add(g);
        }
    }

    JsonObject data() {
        JsonObject all = new JsonObject();
        all.add("traffic", traffic);
        all.add("gossip", gossip);
        return all;
    }

    void register(Map<String, Route> r) {
        r.put("traffic/getAlertRule", q -> ok(inCity(traffic.getAsJsonArray("alertRules"), q.str("location"))));
        r.put("traffic/getRegulation", q -> {
            JsonArray list = new JsonArray();
            for (String id : q.need("regulationId").split(",")) {
                for (JsonElement e : traffic.getAsJsonArray("regulations")) {
                    if (e.getAsJsonObject().get("regulationId").getAsString().equals(id.trim())) {
                        list.add(e);
                    }
                }
            }
            return list.size() == 0 ? env(-1, "没有该交通规则", null) : ok(list);
        });
        r.put("traffic/getFacilities", q -> {
            String city = q.need("location");
            long version = q.str("version") == null ? 0 : (long) q.dbl("version");
            for (JsonElement e : traffic.getAsJsonArray("facilities")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("location").getAsString().equals(city)) {
                    return version >= f.get("version").getAsLong() ? env(0, "已是最新版本", null) : ok(f);
                }
            }
            return env(0, "该城市暂无交通设施数据", null);
        });
        r.put("traffic/getData", q -> {
            JsonObject edogs = traffic.getAsJsonObject("edogs"), out = new JsonObject();
            long version = edogs.get("version").getAsLong();
            for (Map.Entry<String, Long> b : AdasServer.blocks(q).entrySet()) {
                JsonArray list = new JsonArray();
                if (b.getValue() < version) {
                    for (JsonElement e : edogs.getAsJsonArray("points")) {
                        if (inBlock(e.getAsJsonObject(), "lat", "lon", b.getKey())) {
                            list.add(e);
                        }
                    }
                }
                JsonObject block = new JsonObject();
                block.addProperty("version", version);
                block.add("edogs", list);
                out.add(b.getKey(), block);
            }
            return ok(out);
        });
        r.put("isHoliday", q -> {
            Calendar c = Req.day(q.need("date"));
            String day = AdasServer.day(c.getTimeInMillis());
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            boolean off = has(traffic.getAsJsonArray("holidays"), day) || ((weekday == Calendar.SATURDAY
                    || weekday == Calendar.SUNDAY) && !has(traffic.getAsJsonArray("workdays"), day));
            return ok(off ? 1 : 0);
        });
        r.put("traffic/upload", q -> {
            JsonObject user = accounts.auth(q);
            if (q.fileName("imageFile") == null) {
                throw new Fail(-3, "缺少图片 imageFile");
            }
            JsonObject u = AdasServer.fields(q, "lon", "lat", "location", "type");
            u.add("userId", user.get("userId"));
            u.addProperty("imgUrl", server.store("edog", q, "imageFile"));
            server.record("trafficUpload", u);
            return env(0, "上传成功", null);
        });

        // ---- road reports (gossip) ----
        r.put("gossip/getKeywords", q -> ok(gossip.get("keywords")));
        r.put("gossip/getAlertRule", q -> ok(inCity(gossip.getAsJsonArray("rules"), q.str("location"))));
        r.put("gossip/getData", q -> {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, Long> b : AdasServer.blocks(q).entrySet()) {
                JsonArray list = new JsonArray();
                long version = b.getValue();
                for (JsonObject g : reports) {
                    long id = g.get("gossipId").getAsLong();
                    if (id > b.getValue() && inBlock(g, "latitude", "longitude", b.getKey())) {
                        list.add(copy(g));
                        version = Math.max(version, id);
                    }
                }
                JsonObject block = new JsonObject();
                block.addProperty("version", version);
                block.add("gossips", list);
                out.add(b.getKey(), block);
            }
            return ok(out);
        });
        r.put("gossip/upload", q -> {
            JsonObject user = accounts.auth(q);
            q.dbl("lat");
            q.dbl("lon");
            if (q.fileName("audioFile") == null) {
                throw new Fail(-3, "缺少语音 audioFile");
            }
            JsonObject g = AdasServer.fields(q, "keyword", "fileDuration", "phoneticContent", "location");
            g.addProperty("gossipId", nextReport);
            g.addProperty("latitude", q.need("lat"));
            g.addProperty("longitude", q.need("lon"));
            g.addProperty("typeId", q.str("type") != null && q.str("type").matches("\\d+") ? Integer.parseInt(q.str("type")) : 0);
            g.addProperty("content", q.str("phoneticContent"));
            g.addProperty("voice", server.store("gossip", q, "audioFile"));
            if (q.fileName("gossipImgFile") != null) {
                g.addProperty("photo", server.store("gossip", q, "gossipImgFile"));
            }
            g.addProperty("gossipTime", AdasServer.now());
            g.addProperty("status", 1);
            g.add("nickName", user.get("nickname"));
            reports.add(g);
            return env(0, "上传成功", nextReport++);
        });
    }

    /** Items for a city code: those of that city and those for every city (cityCode ""). */
    private static JsonArray inCity(JsonArray items, String city) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            String c = e.getAsJsonObject().get("cityCode").getAsString();
            if (c.isEmpty() || c.equals(city)) {
                list.add(e);
            }
        }
        return list;
    }

    private static boolean inBlock(JsonObject o, String lat, String lon, String block) {
        return geohash(o.get(lat).getAsDouble(), o.get(lon).getAsDouble(), block.length()).equals(block);
    }

    private static boolean has(JsonArray days, String day) {
        for (JsonElement e : days) {
            if (e.getAsString().equals(day)) {
                return true;
            }
        }
        return false;
    }
}
