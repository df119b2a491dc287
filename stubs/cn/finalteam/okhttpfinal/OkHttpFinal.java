/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * keeps the configuration and builds the OkHttp 3 client that HttpRequest uses.
 */
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();
    private OkHttpFinalConfiguration configuration;
    private OkHttpClient client;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        client = null;
    }

    synchronized OkHttpFinalConfiguration getConfiguration() {
        if (configuration == null) {
            configuration = new OkHttpFinalConfiguration.Builder().build();
        }
        return configuration;
    }

    synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpFinalConfiguration cfg = getConfiguration();
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(cfg.timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(cfg.timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(cfg.timeout, TimeUnit.MILLISECONDS);
            for (Interceptor i : cfg.interceptors) {
                b.addInterceptor(i);
            }
            client = b.build();
        }
        return client;
    }
}
