/*
 * Uploads a recorded complaint voice file together with its position and metadata. The caller
 * stores all parameters through setUploadGossipVoiceParm, then subscribes to start(). start() runs
 * uploadVoiceInfo on the task's own cached pool and observes on the main thread. uploadVoiceInfo
 * hands the values to UploadGossipVoiceModelImpl and only logs the reply message.
 */
package com.beltatro.adas.net.trafficPlay.task;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.net.upload.UploadGossipVoiceModelImpl;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 吐槽语音上传，用异步的方式实现
 */
public class UploadGossipVoiceAsyncTask implements Task<Void> {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 自增，用于产生不重复的任务ID
     */
    private static long taskIdCounter = 0;
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * These fields stay null until setUploadGossipVoiceParm runs.
     */
    private String lon;
    private String lat;
    private String userId;
    private String location;
    private String type;
    private String keyword;
    private String duration;
    private String result;
    private File voiceFile;

    /**
     * Only stores the parameters; nothing is sent until start() is subscribed.
     */
    public void setUploadGossipVoiceParm(String lon, String lat, String userId, String location, String type, String keyword, String duration, String result, File voiceFile) {
        this.lon = lon;
        this.lat = lat;
        this.userId = userId;
        this.location = location;
        this.type = type;
        this.keyword = keyword;
        this.duration = duration;
        this.result = result;
        this.voiceFile = voiceFile;
    }

    public UploadGossipVoiceAsyncTask() {
        this.taskId = String.valueOf(++taskIdCounter);
    }

    @Override
    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public Observable<Void> start() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Exception error = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    // Fields are read when the Observable is subscribed, not when start() is
                    // called, so values set in between are the ones uploaded.
                    uploadVoiceInfo(lon, lat, userId, location, type, keyword, duration, result, voiceFile);
                } catch (Exception e) {
                    error = e;
                }
                if (error == null) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.from(executorService)).observeOn(AndroidSchedulers.mainThread());
    }

    private void uploadVoiceInfo(String lon, String lat, String userId, String location, String type, String keyword, String duration, String result, File voiceFile) {
        // Without a voice file nothing is sent, and the task still completes normally.
        if (voiceFile != null) {
            SubscriberOnNextListener<CodeData> subscriberElectronicFenceOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData codeData) {
                    LogUtil.e("吐槽上传返回值：" + codeData.getMessage());
                }
            };
            // Concatenating with "" turns lon, lat and duration into strings, so a null becomes
            // the text "null"; the type sent is the constant "1".
            UploadGossipVoiceModelImpl.getInstance().uploadGossipVoice(new ProgressSubscriber<>(subscriberElectronicFenceOnNextListener, App.getInstance(), true),
                    "" + lon, "" + lat, userId, location, "1", keyword, "" + duration, result, voiceFile);
        }
    }
}
