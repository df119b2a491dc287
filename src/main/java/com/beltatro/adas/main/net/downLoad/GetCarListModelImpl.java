package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.UserAllCarListBean;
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
 * Fetches the cars of the signed-in user.
 * Singleton; its Retrofit client is built on first use.
 */
public class GetCarListModelImpl implements GetCarListModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private GetCarListService getCarListService;
    private Retrofit retrofit;

    private GetCarListModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        getCarListService = retrofit.create(GetCarListService.class);
    }

    public static GetCarListModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void getCarList(Subscriber<UserAllCarListBean> subscriber) {
        getCarListService.getCarList()
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final GetCarListModelImpl INSTANCE = new GetCarListModelImpl();
    }
}
