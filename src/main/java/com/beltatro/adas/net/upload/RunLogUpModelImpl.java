/*
 * Lazily built singleton that sends run-log uploads through Retrofit and delivers each parsed
 * response on the Android main thread. The private constructor builds one OkHttp client and one
 * Retrofit instance, then creates the service proxy that every runLogUp call reuses. Callers get
 * the instance from getInstance and pass one subscriber per request.
 */
package com.beltatro.adas.net.upload;

import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RunLogUpModelImpl implements RunLogUpModel {

    private Retrofit retrofit;
    private RunLogUpService runLogUpService;
    /**
     * The value is in seconds and is applied only to connecting, not to reads or writes.
     */
    private static final int DEFAULT_TIMEOUT = 5;

    private RunLogUpModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every request passes through this interceptor, which is built with the application
        // instance.
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://service.example/")
                .build();
        runLogUpService = retrofit.create(RunLogUpService.class);
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, under class-initialisation
     * locking.
     */
    private static class SingletonHolder {
        private static final RunLogUpModelImpl INSTANCE = new RunLogUpModelImpl();
    }

    public static RunLogUpModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void runLogUp(Subscriber<GetHttpDataBean> subscriber, int modelType, String lon, String lat, String upContent, String logDesc, String userId) {
        // The request and unsubscription run on the IO scheduler, while the subscriber's callbacks
        // run on the main thread.
        runLogUpService.runLogUp(modelType, lon, lat, upContent, logDesc, userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
