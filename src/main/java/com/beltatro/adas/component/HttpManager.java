package com.beltatro.adas.component;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 向记录仪发起的 HTTP 请求（文件列表、设备描述等），结果在 OkHttp 的线程回调
 */
public class HttpManager {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static void downloadFile(String url, Callback callback) {
        // 未连接时地址为空，拼不出 url
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(null, new IOException("no device address"));
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }
}
