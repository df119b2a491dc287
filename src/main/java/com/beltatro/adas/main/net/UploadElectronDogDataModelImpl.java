/*
 * Uploads position text fields plus one image as a multipart request through a Retrofit service,
 * using its own OkHttp client built once in a lazily created singleton. Before the service call,
 * each String becomes a text/plain part and the file becomes a named form part. The request then
 * runs on the RxJava IO scheduler, and results reach the subscriber on the Android main thread.
 * The host URL is read only when the singleton is built.
 */
package com.beltatro.adas.main.net;

import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.component.bean.UpLoadElectronDogDataResultBean;
import com.beltatro.adas.main.App;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Part;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadElectronDogDataModelImpl implements UploadElectronDogDataModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private UploadElectronDogDataService uploadElectronDogDataService;
    private Retrofit retrofit;
    private UploadElectronDogDataModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        uploadElectronDogDataService = retrofit.create(UploadElectronDogDataService.class);
    }
    public static UploadElectronDogDataModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void uploadElectronDogData(Subscriber<UpLoadElectronDogDataResultBean> subscriber, String lon, String lat, String userId, String location, String type, @Part("imageFile") File imageFile) {
        // The file is not read here; it is streamed when the request is written on the IO thread,
        // so it must still exist then. A null file throws NullPointerException on the caller's
        // thread before any request is made.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

        uploadElectronDogDataService.uploadElectronDogData(
                RequestBody.create(MediaType.parse("text/plain"), lon),
                RequestBody.create(MediaType.parse("text/plain"), lat),
                RequestBody.create(MediaType.parse("text/plain"), userId),
                RequestBody.create(MediaType.parse("text/plain"), location),
                RequestBody.create(MediaType.parse("text/plain"), type),
                MultipartBody.Part.createFormData("imageFile", imageFile.getName(), imageBody)
        )
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    private static class SingletonHolder {
        private static final UploadElectronDogDataModelImpl INSTANCE = new UploadElectronDogDataModelImpl();
    }
}
