/*
 * Sends the log upload through a Retrofit service backed by its own OkHttp client, which the
 * private constructor of a lazily created singleton builds once. The host comes from NetConstants
 * at construction, so a later host change does not reach this instance. runLogUp starts the
 * request on the RxJava IO scheduler and delivers results to the caller's subscriber on the
 * Android main thread. Nothing is returned, so cancelling goes through that subscriber.
 */
package com.beltatro.adas.main.net;

import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.main.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RunLogUpModelImpl implements RunLogUpModel {

    private static final int DEFAULT_TIMEOUT = 5;
    private RunLogUpService runLogUpService;
    private Retrofit retrofit;

    private RunLogUpModelImpl() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));

        // Only the connect timeout is set to five seconds; read and write timeouts stay at
        // OkHttp's defaults.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();

        runLogUpService = retrofit.create(RunLogUpService.class);
    }

    public static RunLogUpModelImpl getInstance() {
        return RunLogUpModelImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public void runLogUp(Subscriber<GetHttpDataBean> subscriber, int modelType, String lon, String lat, String upContent, String logDesc, String userId) {
        runLogUpService.runLogUp(modelType, lon, lat, upContent, logDesc, userId)
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    /**
     * Class initialization of the holder builds the instance on the first getInstance call and is
     * thread-safe under JVM rules.
     */
    private static class SingletonHolder {
        private static final RunLogUpModelImpl INSTANCE = new RunLogUpModelImpl();
    }
}
