/*
 * Keeps a few app-level settings through SpUtil under fixed keys: a first-start flag, a flag
 * saying whether ads are cached, the ad list itself as JSON text, and the time of the last ad
 * request. Each value has a setter and a getter that share the same key, so the two sides must
 * keep their key strings matching.
 */
package com.beltatro.adas.component;

import android.content.Context;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.bean.ImageBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AdvUtil {
    //第一次启动
    public static boolean IsFristStart(Context context){
        // The false argument is the fallback handed to SpUtil when nothing has been stored under
        // this key yet.
        return SpUtil.getBoolean(context, "KEY_FRIST_START", false);
    }

    public static void setFristStart(Context context, boolean isFristStart){
        SpUtil.putBoolean(context, "KEY_FRIST_START", isFristStart);
    }

    //是否存在缓存
    public static boolean IsAdvertisementCache(Context context){
        return SpUtil.getBoolean(context, "IsAdvertisementCache", false);
    }

    public static void setAdvertisementCache(Context context, boolean isCache){
        SpUtil.putBoolean(context, "IsAdvertisementCache", isCache);
    }

    //存储广告的json内容
    public static void setAdvertisementJsonCache(Context context, ArrayList<ImageBean> body){
        Gson gson = new Gson();
        // The whole list becomes one JSON string, and each call replaces the previously stored
        // list under the same key.
        String json = gson.toJson(body);
        SpUtil.putString(context, "AdvertisementCache", json);
    }

    public static ArrayList<ImageBean> getAdvertisementJsonCache(Context context){
        Gson gson = new Gson();
        String json = SpUtil.getString(context, "AdvertisementCache", "");
        // The TypeToken tells Gson the element type, so items come back as ImageBean objects and
        // not as generic maps.
        ArrayList<ImageBean> body = gson.fromJson(json, new TypeToken<List<ImageBean>>() {
        }.getType());
        return body;
    }

    //存储广告的请求时间
    public static void setAdvertisementTimeCache(Context context, String time){
        SpUtil.putString(context, "IsAdvertisementCacheTime", time);
    }

    public static String getAdvertisementTimeCache(Context context){
        // The time is stored as text, and "0" is the fallback handed to SpUtil when no request
        // time has been saved.
        return SpUtil.getString(context, "IsAdvertisementCacheTime", "0");
    }
}
