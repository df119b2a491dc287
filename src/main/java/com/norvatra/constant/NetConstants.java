package com.norvatra.constant;

import android.content.Context;
import android.text.TextUtils;

import com.beltatro.adas.R;
import com.norvatra.utils.SpUtil;

/**
 * 网络相关常量
 */
public class NetConstants {

    /** 保存服务器地址的 SpUtil key，可在测试或运行时指向其他地址 */
    public static final String HOST_URL = "host_url";

    /**
     * 服务器地址: 优先取保存的 "host_url"，没有时用资源 R.string.host_url(本机)。
     * 以 "/" 结尾(Retrofit baseUrl 要求)。
     */
    public static String getHostUrl(Context context) {
        String url = SpUtil.getString(context, HOST_URL, "");
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.host_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
