package com.norvatra.net;

import android.content.Context;

import com.beltatro.adas.main.App;
import com.norvatra.utils.CommonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上登录后保存的 accessToken 和 userId 请求头
 */
public class BaseInterceptor implements Interceptor {

    private Context context;

    public BaseInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // 取当前的 App: 单例的客户端可能比创建它时的 App 活得久(如测试里每次新建 App)
        Map<String, String> headers = CommonUtils.getHeaderMap(App.getInstance() != null ? App.getInstance() : context);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
