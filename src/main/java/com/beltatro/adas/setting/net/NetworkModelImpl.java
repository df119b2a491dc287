package com.beltatro.adas.setting.net;

import com.alibaba.fastjson.JSONObject;
import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.ResponseConvertFactory;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.FacilitiesVersionBean;
import com.beltatro.adas.component.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.component.bean.TrackDate;
import com.beltatro.adas.component.bean.TrafficRule;
import com.beltatro.adas.main.App;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Singleton for the assorted NetworkService requests; its Retrofit client is built on first use.
 */
public class NetworkModelImpl implements NetworkModel {
    private static final int DEFAULT_TIMEOUT = 5;
    private NetworkService networkService;
    private Retrofit retrofit;

    private NetworkModelImpl() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new BaseInterceptor(App.getInstance()));
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持rxJava
                .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                .build();
        networkService = retrofit.create(NetworkService.class);
    }

    public static NetworkModelImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 在子线程请求，主线程回调
     */
    private static <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable
                .subscribeOn(Schedulers.io())//在子线程订购(网络请求)
                .unsubscribeOn(Schedulers.io())//在子线程退定
                .observeOn(AndroidSchedulers.mainThread())//主线程观察(处理返回结果，更新UI)
                .subscribe(subscriber);
    }

    /**
     * 返回 Call 的接口: 订阅时执行，HTTP 错误按 HttpException 交给 onError
     */
    private static <T> Observable<T> fromCall(final Call<T> call) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response.body();
            }
        });
    }

    @Override
    public void uploadNetWorkInfo(Subscriber<CodeData> subscriber, String mcc, String mnc, JSONArray cells, JSONArray wifis, String userId) {
        subscribe(networkService.uploadNetWorkInfo(mcc, mnc, cells, wifis, userId), subscriber);
    }

    @Override
    public void changePwd(Subscriber<CodeData> subscriber, String phone, String oldPassword, String newPassword) {
        subscribe(networkService.changePwd(phone, oldPassword, newPassword), subscriber);
    }

    @Override
    public void userCheck(Subscriber<CodeData> subscriber, String phone) {
        subscribe(networkService.userCheck(phone), subscriber);
    }

    @Override
    public void getAlertRule(Subscriber<GetTrafficRuleResultBean> subscriber, String location) {
        subscribe(fromCall(networkService.getAlertRule(location)), subscriber);
    }

    @Override
    public void feedback(Subscriber<CodeData> subscriber, String title, String detail, String contact, File image) {
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        subscribe(networkService.feedback(
                RequestBody.create(MediaType.parse("text/plain"), title),
                RequestBody.create(MediaType.parse("text/plain"), detail),
                RequestBody.create(MediaType.parse("text/plain"), contact),
                MultipartBody.Part.createFormData("image", image.getName(), imageBody)), subscriber);
    }

    @Override
    public void feedback(Subscriber<CodeData> subscriber, String title, String detail, String contact) {
        subscribe(networkService.feedback(title, detail, contact), subscriber);
    }

    @Override
    public void getRegulation(Subscriber<TrafficRule> subscriber, String regulationId) {
        subscribe(networkService.getRegulation(regulationId), subscriber);
    }

    @Override
    public void getFacilities(Subscriber<FacilitiesVersionBean> subscriber, String location, long version) {
        subscribe(fromCall(networkService.getFacilities(location, version)), subscriber);
    }

    @Override
    public void getTrackDate(Subscriber<CodeData<List<TrackDate>>> subscriber) {
        subscribe(networkService.getTrackDate(), subscriber);
    }

    @Override
    public void getCarTypeAndColor(Subscriber<CarTypeColorBean> subscriber) {
        subscribe(networkService.getCarTypeAndColor(), subscriber);
    }

    @Override
    public void getGossipData(Subscriber<CodeData> subscriber, JSONObject blocks) {
        subscribe(networkService.getGossipData(blocks), subscriber);
    }

    private static class SingletonHolder {
        private static final NetworkModelImpl INSTANCE = new NetworkModelImpl();
    }
}
