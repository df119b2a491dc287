/*
 * Submits car and device connection details through one lazily created instance that holds its own
 * HTTP client and Retrofit. The constructor wires the interceptor, the 5-second connect timeout
 * and the base URL once. submitCarInfo passes the eight values to SubmitCarInfoService, performs
 * the call on an IO thread and reports to the subscriber on the Android main thread.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.main.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubmitCarInfoModelImpl implements SubmitCarInfoModel {
    /**
     * Connect timeout in seconds. Read and write timeouts are left at OkHttp defaults.
     */
    private static final int DEFAULT_TIMEOUT = 5;
    private SubmitCarInfoService submitCarInfoService;

    private Retrofit retrofit;

    /**
     * Only SingletonHolder calls this, so one client and one service proxy are shared by every
     * caller. The host URL is read once here, and later host changes are not seen.
     */
    private SubmitCarInfoModelImpl() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // The interceptor is added before build(), so every request from this client passes
        // through it.
        httpClientBuilder.addInterceptor(new BaseInterceptor(App.getInstance()));
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        submitCarInfoService = retrofit.create(SubmitCarInfoService.class);
    }

    public static SubmitCarInfoModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Nothing is sent until subscribe() runs. The request executes on an IO thread, results and
     * errors reach the subscriber on the main thread, and cancellation happens off the main
     * thread.
     */
    @Override
    public void submitCarInfo(Subscriber<GetHttpDataBean> subscriber, String carNumber, String ownerName, String carType, String phone, String colour, String deviceType, String deviceMac, String bluetooth) {
        submitCarInfoService.submitCarInfo(carNumber, ownerName, carType, phone, colour, deviceType, deviceMac, bluetooth)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Holder idiom: INSTANCE is built when this class first loads, which the JVM makes thread-safe
     * and lazy.
     */
    private static class SingletonHolder {
        private static final SubmitCarInfoModelImpl INSTANCE = new SubmitCarInfoModelImpl();
    }

}
