/*
 * Sends car and connected-device details as a form POST and passes the GetHttpDataBean reply to a
 * caller's RxJava Subscriber. The setup matches the profile-update model. One lazily built
 * instance holds an OkHttpClient with BaseInterceptor and a five-second connect timeout, along
 * with the Retrofit-made SubmitCarInfoService. submitCarInfo runs each request on the IO scheduler
 * and delivers the results on the Android main thread.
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

public class SubmitCarInfoModelImpl implements SubmitCarInfoModel {
    private SubmitCarInfoService submitCarInfoService;
    private Retrofit retrofit;
    private static final int DEFAULT_TIMEOUT = 5;
    /**
     * Runs once, on the first getInstance call, so App.getInstance() must already return the
     * application by then.
     */
    private SubmitCarInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder=new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit=new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://service.example/app-api/")
                .build();
        submitCarInfoService=retrofit.create(SubmitCarInfoService.class);
    }
    public static SubmitCarInfoModelImpl getInstance() {
        return SubmitCarInfoModelImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public void submitCarInfo(Subscriber<GetHttpDataBean> subscriber, String carNumber, String ownerName, String carType, String phone, String colour, String deviceType, String deviceMac, String bluetooth) {
        // Arguments are forwarded in the service's field order. Nothing is sent until subscribe,
        // and unsubscribing the Subscriber cancels the call on an IO thread.
        submitCarInfoService.submitCarInfo(carNumber,ownerName,carType,phone,colour,deviceType,deviceMac,bluetooth)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Class initialisation happens once, on first access, which gives every caller the same
     * instance.
     */
    private static class SingletonHolder {
        private static final SubmitCarInfoModelImpl INSTANCE = new SubmitCarInfoModelImpl();
    }
}
