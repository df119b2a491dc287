package com.beltatro.adas.main.net;

import com.beltatro.adas.component.bean.CodeData;
import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.main.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads track points of a car.
 * Singleton; its Retrofit client is built on first use.
 */
public class UploadLocationModelImpl implements UploadLocationModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private UploadLocationService uploadLocationService;
    private Retrofit retrofit;

    private UploadLocationModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        uploadLocationService = retrofit.create(UploadLocationService.class);
    }

    public static UploadLocationModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void uploadLocation(Subscriber<CodeData> subscriber, int carId, String points) {
        uploadLocationService.uploadLocation(carId, points)
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final UploadLocationModelImpl INSTANCE = new UploadLocationModelImpl();
    }
}
