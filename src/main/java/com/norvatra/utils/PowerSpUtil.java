package com.norvatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 交通规则数据列表的单独存储文件(power_sp)，格式同 SpUtil 的列表。
 */
public class PowerSpUtil {

    private static final String FILE_NAME = "power_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        SpUtil.putListTo(sp(context), key, list);
    }

    /**
     * 读取列表，没有时返回 null
     */
    public static <T> List<T> getList(Context context, String key) {
        return SpUtil.getListFrom(sp(context), key);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
