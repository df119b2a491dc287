package com.norvatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具类(默认存储文件)。
 * 对象与列表以 JSON(Gson) 保存，同时记下类名，读取时还原成原来的类型:
 * 对象为 {"class":类名,"data":对象}，列表为 {"class":元素类名,"data":[...]}。
 */
public class SpUtil {

    private static final String FILE_NAME = "adas_sp";
    private static final Gson GSON = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * 保存对象，null 则删除该 key
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            remove(context, key);
            return;
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("class", object.getClass().getName());
        wrapper.add("data", GSON.toJsonTree(object));
        putString(context, key, wrapper.toString());
    }

    /**
     * 读取对象，没有或无法解析时返回 null
     */
    public static Object getObject(Context context, String key) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JsonObject wrapper = new JsonParser().parse(json).getAsJsonObject();
            Class<?> cls = Class.forName(wrapper.get("class").getAsString());
            return GSON.fromJson(wrapper.get("data"), cls);
        } catch (Exception e) {
            LogUtil.e("SpUtil getObject " + key + ": " + e);
            return null;
        }
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        putListTo(sp(context), key, list);
    }

    /**
     * 读取列表，没有时返回 null
     */
    public static <T> List<T> getList(Context context, String key) {
        return getListFrom(sp(context), key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    /* 列表存取，供 EdogSpUtil / FacilitiesSpUtil / PowerSpUtil 共用 */
    static <T> void putListTo(SharedPreferences sp, String key, List<T> list) {
        if (list == null) {
            sp.edit().remove(key).apply();
            return;
        }
        String cls = null;
        JsonArray array = new JsonArray();
        for (T item : list) {
            if (item != null && cls == null) {
                cls = item.getClass().getName();
            }
            array.add(GSON.toJsonTree(item));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("class", cls);
        wrapper.add("data", array);
        sp.edit().putString(key, wrapper.toString()).apply();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> getListFrom(SharedPreferences sp, String key) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JsonObject wrapper = new JsonParser().parse(json).getAsJsonObject();
            JsonElement clsName = wrapper.get("class");
            Class<?> cls = clsName == null || clsName.isJsonNull() ? Object.class : Class.forName(clsName.getAsString());
            List<T> list = new ArrayList<>();
            for (JsonElement element : wrapper.getAsJsonArray("data")) {
                list.add((T) GSON.fromJson(element, cls));
            }
            return list;
        } catch (Exception e) {
            LogUtil.e("SpUtil getList " + key + ": " + e);
            return null;
        }
    }
}
