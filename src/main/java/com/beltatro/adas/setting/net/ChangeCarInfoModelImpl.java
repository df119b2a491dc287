/*
 * Sends car-info updates to the server through one lazily created instance that owns its own HTTP
 * client and Retrofit setup. The constructor builds them once. changeCarInfo then passes its
 * arguments to ChangeCarInfoService, runs the request on an IO thread and delivers the result on
 * the Android main thread.
 */
package com.beltatro.adas.setting.net;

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

public class ChangeCarInfoModelImpl implements ChangeCarInfoModel {
    /**
     * Connect timeout in seconds. Only connecting is bounded by it; reads and writes keep OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    private ChangeCarInfoService changeCarInfoService;

    private Retrofit retrofit;

    /**
     * Private, so the holder's instance is the only one. The base URL is read from NetConstants
     * here, a single time, so it stays fixed for as long as this instance lives.
     */
    private ChangeCarInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // BaseInterceptor is applied to every request this client sends.
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        changeCarInfoService = retrofit.create(ChangeCarInfoService.class);
    }

    public static ChangeCarInfoModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread) lets
     * the subscriber touch UI directly. Unsubscribing cancels the call on an IO thread.
     */
    @Override
    public void changeCarInfo(Subscriber<GetHttpDataBean> subscriber, String carId, String carNumber, String ownerName, String carType, String phone, String colour) {
        changeCarInfoService.changeCarInfo(carId, carNumber, ownerName, carType, phone, colour)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, which gives lazy,
     * thread-safe creation without explicit locking.
     */
    private static class SingletonHolder {
        private static final ChangeCarInfoModelImpl INSTANCE = new ChangeCarInfoModelImpl();
    }
}
