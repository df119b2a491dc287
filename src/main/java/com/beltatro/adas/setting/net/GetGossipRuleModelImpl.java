package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.GossipRuleData;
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
 * Fetches the gossip (road report) alert rules of a city.
 * Singleton; its Retrofit client is built on first use.
 */
public class GetGossipRuleModelImpl implements GetGossipRuleModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private GetGossipRuleService getGossipRuleService;
    private Retrofit retrofit;

    private GetGossipRuleModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        getGossipRuleService = retrofit.create(GetGossipRuleService.class);
    }

    public static GetGossipRuleModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void getGossipRule(Subscriber<GossipRuleData> subscriber, String location) {
        getGossipRuleService.getGossipRule(location)
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final GetGossipRuleModelImpl INSTANCE = new GetGossipRuleModelImpl();
    }
}
