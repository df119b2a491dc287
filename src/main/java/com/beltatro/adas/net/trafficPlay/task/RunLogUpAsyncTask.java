/*
 * Uploads one run-log record built from a RunLogUpBean. start() calls runLogUp on the task's own
 * cached pool and observes on the main thread. runLogUp passes the bean's model type, position,
 * content, description and user id to RunLogUpModelImpl. setRunLogUpBean must be called before
 * subscribing, since runLogUp reads every field from that bean; the server's reply is only logged.
 */
package com.beltatro.adas.net.trafficPlay.task;

import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.RunLogUpBean;
import com.beltatro.adas.net.upload.RunLogUpModelImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 日志上传模块，用异步的方式实现
 */
public class RunLogUpAsyncTask implements Task<Void> {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 自增，用于产生不重复的任务ID
     */
    private static long taskIdCounter = 0;
    private RunLogUpBean runLogUpBean;
    /**
     * One cached pool per task instance; the upload request is issued from one of its threads.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();


    public void setRunLogUpBean(RunLogUpBean runLogUpBean) {
        this.runLogUpBean = runLogUpBean;
    }

    public RunLogUpAsyncTask() {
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
                // A thrown exception, such as a NullPointerException when no bean was set, becomes
                // onError; otherwise the subscriber sees only onCompleted.
                Exception error = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    runLogUp(runLogUpBean);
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

    private void runLogUp(RunLogUpBean runLogUpBean) {
        SubscriberOnNextListener<GetHttpDataBean> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean getHttpDataBean) {
                // The response is only logged; its message and code do not change any state.
                LogUtil.e("数据上传返回值：" + getHttpDataBean.getMessage());
                LogUtil.e("数据上传返回值code：" + getHttpDataBean.getCode());
            }
        };
        // The bean's values are passed in this fixed order: model type, longitude, latitude,
        // content, description, user id.
        RunLogUpModelImpl.getInstance()
                .runLogUp(new ProgressSubscriber<>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true),
                        runLogUpBean.getModelType(),
                        runLogUpBean.getLon(),
                        runLogUpBean.getLat(),
                        runLogUpBean.getUpContent(),
                        runLogUpBean.getLogDesc(),
                        runLogUpBean.getUserId());
    }
}
