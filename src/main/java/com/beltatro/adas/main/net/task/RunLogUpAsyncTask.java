/*
 * Uploads one run-log record. The caller sets a RunLogUpBean, then subscribes to start(). This
 * issues the request from the task's own thread pool and signals completion on the Android main
 * thread. The server's message and code are only written to the log, and the returned Observable
 * carries no items.
 */
package com.beltatro.adas.main.net.task;

import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.component.bean.RunLogUpBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.RunLogUpModelImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RunLogUpAsyncTask implements Task<Void> {

    private RunLogUpBean runLogUpBean;
    /**
     * Class-wide counter; each new task takes the next value as its id, starting at "1".
     */
    private static long taskIdCounter;
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private String taskId = String.valueOf(++taskIdCounter);

    public void setRunLogUpBean(RunLogUpBean runLogUpBean) {
        this.runLogUpBean = runLogUpBean;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Observable<Void> start() {
        // An exception while issuing the request goes to onError, including a NullPointerException
        // when no bean was set. Otherwise onCompleted follows once runLogUp returns.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Exception exception = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    runLogUp(runLogUpBean);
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

    private void runLogUp(RunLogUpBean runLogUpBean) {
        SubscriberOnNextListener<GetHttpDataBean> onNextListener = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean getHttpDataBean) {
                LogUtil.e("数据上传返回值：" + getHttpDataBean.getMessage());
                LogUtil.e("数据上传返回值code：" + getHttpDataBean.getCode());
            }
        };
        // The bean's six fields are passed in this order: model type, longitude, latitude,
        // content, description, user id.
        RunLogUpModelImpl.getInstance().runLogUp(
                new ProgressSubscriber<GetHttpDataBean>(onNextListener, App.getInstance(), true)
                , runLogUpBean.getModelType(), runLogUpBean.getLon(), runLogUpBean.getLat()
                , runLogUpBean.getUpContent(), runLogUpBean.getLogDesc(), runLogUpBean.getUserId());
    }
}
