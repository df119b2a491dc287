/*
 * Submits car edits through one lazily created instance. The first getInstance call builds the
 * instance once: an OkHttp client with the shared BaseInterceptor and a connect timeout, a
 * Retrofit built on that client with the library's ResponseConvertFactory and the RxJava call
 * adapter, and the ChangeCarInfoService proxy. changeCarInfo then runs each request on the io
 * scheduler and hands the results to the subscriber on the Android main thread.
 */
package com.beltatro.adas.net.submit;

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

public class ChangeCarInfoModelImpl implements ChangeCarInfoModel {
    /**
     * Seconds. It is applied only to connecting, so reads and writes keep OkHttp's own timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 5;

    private ChangeCarInfoService changeCarInfoService;
    private Retrofit retrofit;

    private ChangeCarInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // The service's relative paths, such as app/device/updateCarInfo, resolve against this
        // base URL, which ends in a slash as Retrofit requires.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://backend.example/service/")
                .build();
        changeCarInfoService = retrofit.create(ChangeCarInfoService.class);
    }

    public static ChangeCarInfoModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first access to INSTANCE, so the client is built only on the
     * first getInstance call, and the JVM's class-initialisation lock keeps it to one instance
     * across threads.
     */
    private static class SingletonHolder {
        private static final ChangeCarInfoModelImpl INSTANCE = new ChangeCarInfoModelImpl();
    }

    @Override
    public void changeCarInfo(Subscriber<GetHttpDataBean> subscriber, String carId, String carNumber, String ownerName,
                              String carType, String phone, String colour) {
        // The request starts at subscribe; the returned Subscription is not stored, so only the
        // subscriber itself can cancel it.
        changeCarInfoService.changeCarInfo(carId, carNumber, ownerName, carType, phone, colour)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
