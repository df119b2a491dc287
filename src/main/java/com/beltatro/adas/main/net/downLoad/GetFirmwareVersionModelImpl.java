package com.beltatro.adas.main.net.downLoad;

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
 * Asks the server for the latest device firmware.
 * Singleton; its Retrofit client is built on first use.
 */
public class GetFirmwareVersionModelImpl implements GetFirmwareVersionModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private GetFirmwareVersionService getFirmwareVersionService;
    private Retrofit retrofit;

    private GetFirmwareVersionModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        getFirmwareVersionService = retrofit.create(GetFirmwareVersionService.class);
    }

    public static GetFirmwareVersionModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void getFirmwareVersion(Subscriber<CodeData> subscriber, Integer entityId, String deviceType, String versionCode) {
        getFirmwareVersionService.getFirmwareVersion(entityId, deviceType, versionCode)
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final GetFirmwareVersionModelImpl INSTANCE = new GetFirmwareVersionModelImpl();
    }
}
