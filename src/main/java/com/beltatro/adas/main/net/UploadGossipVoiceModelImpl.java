/*
 * Uploads voice clips, optionally with an image, as multipart requests through a Retrofit service
 * on its own OkHttp client, created once in a lazily built singleton. Both overloads turn every
 * String into a UTF-8 text/plain part and each File into a named form part, then call the matching
 * service overload. The request runs on the RxJava IO scheduler, and the subscriber hears back on
 * the Android main thread. The host is read from NetConstants only when the singleton is
 * constructed.
 */
package com.beltatro.adas.main.net;

import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadGossipVoiceModelImpl implements UploadGossipVoiceModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private UploadGossipVoiceService uploadGossipVoiceService;
    private Retrofit retrofit;
    private UploadGossipVoiceModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        // Only connecting is limited to five seconds; sending the files and reading the reply fall
        // under OkHttp's default timeouts.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        uploadGossipVoiceService = retrofit.create(UploadGossipVoiceService.class);
    }
    public static UploadGossipVoiceModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void uploadGossipVoice(Subscriber<CodeData> subscriber, String lon, String lat, String userId, String location, String type, String keyword, String fileDuration, String phoneticContent, File audioFile, File gossipImgFile) {

        // Neither file is read yet; each is streamed when the IO thread writes the request, so
        // both must stay on disk until then. A null file throws NullPointerException here on the
        // caller's thread.
        RequestBody audioBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
        RequestBody gossipImgBody = RequestBody.create(MediaType.parse("multipart/form-data"), gossipImgFile);

        uploadGossipVoiceService.uploadGossipVoice(
                RequestBody.create(MediaType.parse("text/plain"), lon),
                RequestBody.create(MediaType.parse("text/plain"), lat),
                RequestBody.create(MediaType.parse("text/plain"), userId),
                RequestBody.create(MediaType.parse("text/plain"), location),
                RequestBody.create(MediaType.parse("text/plain"), type),
                RequestBody.create(MediaType.parse("text/plain"), keyword),
                RequestBody.create(MediaType.parse("text/plain"), fileDuration),
                RequestBody.create(MediaType.parse("text/plain"), phoneticContent),
                MultipartBody.Part.createFormData("audioFile", audioFile.getName(), audioBody),
                MultipartBody.Part.createFormData("gossipImgFile", gossipImgFile.getName(), gossipImgBody)
        )
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    @Override
    public void uploadGossipVoice(Subscriber<CodeData> subscriber, String lon, String lat, String userId, String location, String type, String keyword, String fileDuration, String phoneticContent, File audioFile) {

        RequestBody audioBody = RequestBody.create(MediaType.parse("multipart/form-data"), audioFile);
        uploadGossipVoiceService.uploadGossipVoice(
                RequestBody.create(MediaType.parse("text/plain"), lon),
                RequestBody.create(MediaType.parse("text/plain"), lat),
                RequestBody.create(MediaType.parse("text/plain"), userId),
                RequestBody.create(MediaType.parse("text/plain"), location),
                RequestBody.create(MediaType.parse("text/plain"), type),
                RequestBody.create(MediaType.parse("text/plain"), keyword),
                RequestBody.create(MediaType.parse("text/plain"), fileDuration),
                RequestBody.create(MediaType.parse("text/plain"), phoneticContent),
                MultipartBody.Part.createFormData("audioFile", audioFile.getName(), audioBody)

        )
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    /**
     * The holder's class initialization creates the instance on the first getInstance call and is
     * thread-safe under JVM rules.
     */
    private static class SingletonHolder {
        private static final UploadGossipVoiceModelImpl INSTANCE = new UploadGossipVoiceModelImpl();
    }

}
