/*
 * Posts profile updates through one lazily built instance that configures its own HTTP client and
 * Retrofit. The constructor runs once and fixes the base URL, interceptor and timeout.
 * changeUserInfo forwards all eight values to PostChangeUserInfoService, runs the request on an IO
 * thread and hands the CodeData reply to the subscriber on the Android main thread.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostChangeUserInfoModelImpl implements PostChangeUserInfoModel {
    /**
     * Limits only the connect phase to 5 seconds; reads and writes use OkHttp defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    private PostChangeUserInfoService postChangeUserInfoService;

    private Retrofit retrofit;

    /**
     * Private so only SingletonHolder can create an instance. App.getInstance() must already
     * return the application when this runs, because both the interceptor and the host URL read
     * from it.
     */
    private PostChangeUserInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        postChangeUserInfoService = retrofit.create(PostChangeUserInfoService.class);
    }

    public static PostChangeUserInfoModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The parameters keep their order when passed on. The scheduler chain moves network work to IO
     * threads and the callbacks to the main thread, so the subscriber can update views.
     */
    @Override
    public void changeUserInfo(Subscriber<CodeData> subscriber, String username, String nickname, String sex, String language, String country, String province, String city, String headimgurl) {
        postChangeUserInfoService.changeUserInfo(username, nickname, sex, language, country, province, city, headimgurl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loaded on first use of INSTANCE, so construction is lazy and happens once under the JVM's
     * class-initialization lock.
     */
    private static class SingletonHolder {
        private static final PostChangeUserInfoModelImpl INSTANCE = new PostChangeUserInfoModelImpl();
    }

}
