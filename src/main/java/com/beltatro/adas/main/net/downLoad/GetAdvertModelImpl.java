package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.AdviseBean;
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
 * Fetches the advert images newer than the given version.
 * Singleton; its Retrofit client is built on first use.
 */
public class GetAdvertModelImpl implements GetAdvertModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private GetAdvertService getAdvertService;
    private Retrofit retrofit;

    private GetAdvertModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        getAdvertService = retrofit.create(GetAdvertService.class);
    }

    public static GetAdvertModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void getAdvert(Subscriber<AdviseBean> subscriber, String version) {
        getAdvertService.getAdvert(version)
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final GetAdvertModelImpl INSTANCE = new GetAdvertModelImpl();
    }
}
