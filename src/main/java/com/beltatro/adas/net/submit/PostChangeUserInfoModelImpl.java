/*
 * Sends a user's profile changes as a form POST and passes the CodeData reply to a caller's RxJava
 * Subscriber. A single lazily built instance holds an OkHttpClient and the Retrofit-made
 * PostChangeUserInfoService. changeUserInfo runs each request on the IO scheduler and delivers the
 * results on the Android main thread.
 */
package com.beltatro.adas.net.submit;

import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.CodeData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostChangeUserInfoModelImpl implements PostChangeUserInfoModel {
    private PostChangeUserInfoService postChangeUserInfoService;
    private Retrofit retrofit;
    /**
     * Seconds, and applied only to connecting, so read and write timeouts keep OkHttp's builder
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    /**
     * Runs once, on the first getInstance call, so App.getInstance() must already return the
     * application by then.
     */
    private PostChangeUserInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder=new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit=new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://service.example/app-api/")
                .build();
        postChangeUserInfoService=retrofit.create(PostChangeUserInfoService.class);
    }
    public static PostChangeUserInfoModelImpl getInstance() {
        return PostChangeUserInfoModelImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public void changeUserInfo(Subscriber<CodeData> subscriber, String username, String nickname, String sex, String language, String country, String province, String city, String headimgurl) {
        // Nothing is sent until subscribe, and unsubscribing the given Subscriber cancels the call
        // on an IO thread rather than the caller's thread.
        postChangeUserInfoService.changeUserInfo(username,nickname,sex,language,country,province,city,headimgurl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The JVM initialises this holder once, on first access, so concurrent first calls to
     * getInstance share one instance.
     */
    private static class SingletonHolder {
        private static final PostChangeUserInfoModelImpl INSTANCE = new PostChangeUserInfoModelImpl();
    }
}
