/*
 * Wraps one voice-complaint upload, with an optional snapshot image, as an RxJava task. A caller
 * sets the fields through setUploadGossipVoiceParm and then subscribes to the Observable from
 * start(). The upload call runs on this task's own thread pool, and completion or error is
 * delivered on the Android main thread. start() picks the image or no-image overload of
 * uploadVoiceInfo by whether imgFile is null. Each overload hands the data to
 * UploadGossipVoiceModelImpl with a ProgressSubscriber whose listener logs the server message.
 */
package com.beltatro.adas.main.net.task;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.UploadGossipVoiceModelImpl;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadGossipVoiceAsyncTask implements Task<Void> {
    /**
     * Each task instance owns its own cached pool, so subscribing to the Observable from start()
     * runs the upload off the main thread.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private String taskId;

    private String lon;
    private String lat;
    private String userId;
    private String location;
    private String type;
    private String keyword;
    private String duration;
    private String result;
    private File voiceFile;
    private File imgFile;

    /**
     * Call this before subscribing to start(), because the fields are read only when the
     * subscription runs.
     */
    public void setUploadGossipVoiceParm(String lon, String lat, String userId, String location, String type, String keyword, String duration, String result, File voiceFile, File imgFile) {
        this.lon = lon;
        this.lat = lat;
        this.userId = userId;
        this.location = location;
        this.type = type;
        this.keyword = keyword;
        this.duration = duration;
        this.result = result;
        this.voiceFile = voiceFile;
        this.imgFile = imgFile;
    }

    /**
     * Shared by all instances: the first task created in the process gets id "1", the next "2",
     * and so on.
     */
    private static long taskIdCounter = 0;

    public UploadGossipVoiceAsyncTask() {
        this.taskId = String.valueOf(++taskIdCounter);
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Observable<Void> start() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                // Any exception thrown while issuing the upload is captured here and turned into
                // onError, and otherwise onCompleted is sent. No onNext is ever emitted, which
                // matches the Void type.
                Exception exception = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    // A null imgFile routes to the overload without an image, so the image-name
                    // log in the other overload only runs when a file is present.
                    if (imgFile != null) {
                        uploadVoiceInfo(lon, lat, userId, location, type, keyword, duration, result, voiceFile, imgFile);
                    } else {
                        uploadVoiceInfo(lon, lat, userId, location, type, keyword, duration, result, voiceFile);
                    }
                } catch (Exception e) {
                    exception = e;
                }
                if (exception == null) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.from(executorService)).observeOn(AndroidSchedulers.mainThread());
    }

    private void uploadVoiceInfo(String lon, String lat, String userId, String location, String type, String keyword, String duration, String result, File voiceFile, File imgFile) {
        // A null voiceFile makes this a no-op, and start() still reports completion.
        if (voiceFile != null) {
            final SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData codeData) {
                    LogUtil.i("吐槽上传返回值：" + codeData.getMessage() + "\n"
                            + "上传抓拍图片的名字：" + imgFile.getName());
                }
            };
            // The type argument sent is the fixed string "1", not the type parameter.
            UploadGossipVoiceModelImpl.getInstance().uploadGossipVoice(new ProgressSubscriber(onNextListener, App.getInstance(), true),
                    "" + lon, "" + lat, userId, location, "1", keyword, "" + duration, result, voiceFile, imgFile);
        }
    }

    private void uploadVoiceInfo(String lon, String lat, String userId, String location, String type, String keyword, String duration, String result, File voiceFile) {
        if (voiceFile != null) {
            final SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData codeData) {
                    LogUtil.i("吐槽上传返回值：" + codeData.getMessage() + "\n"
                            + "无上传抓拍图片");
                }
            };
            UploadGossipVoiceModelImpl.getInstance().uploadGossipVoice(new ProgressSubscriber(onNextListener,
                            App.getInstance(), true),
                    "" + lon, "" + lat, userId, location, "1", keyword, "" + duration, result, voiceFile);
        }
    }

}
