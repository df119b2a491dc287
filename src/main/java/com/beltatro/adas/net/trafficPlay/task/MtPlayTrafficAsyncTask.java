/*
 * Fetches one regulation's details over the network and publishes its playable resources as a
 * NoAutoPlayRulesBean on EventBus. start() runs getMtTrafficRules on the task's own cached pool,
 * and the response reaches the listener's onNext. That listener either builds the rule list or
 * shows the server message as a toast. setAutoPlayId must be called first, because
 * getMtTrafficRules reads the regulation id from that bean.
 */
package com.beltatro.adas.net.trafficPlay.task;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.NoAutoPlayRulesBean;
import com.beltatro.adas.bean.RegulationIdBean;
import com.beltatro.adas.bean.RulesBean;
import com.beltatro.adas.bean.TrafficRule;
import com.beltatro.adas.net.submit.NetworkModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: 手动播放的任务，从网络请求到数据处理完成再通过EventBus发出，都为异步处理
 */
public class MtPlayTrafficAsyncTask implements Task<Void> {
    private String TAG = getClass().getSimpleName();
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 自增，用于产生不重复的任务ID
     */
    private static long taskIdCounter = 0;
    /**
     * Buffer reused across responses and cleared each time getNoAutoPlayList runs; only a copy of
     * its contents is posted.
     */
    private List<RulesBean> noAutoPlayList = new ArrayList<>();
    private RegulationIdBean regulationIds;
    private ExecutorService executorService = Executors.newCachedThreadPool();

    public void setAutoPlayId(RegulationIdBean regulationIds) {
        this.regulationIds = regulationIds;
    }

    public MtPlayTrafficAsyncTask() {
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
                    // The extra log line is written only when gLogger exists.
                    if (App.getInstance().gLogger != null) {
                        App.getInstance().gLogger.error("交规播放日志打印：：" + taskId);
                    }
                    getMtTrafficRules(regulationIds);
                } catch (Exception e) {
                    error = e;
                }
                if (error == null) {
                    // Completion means only that getMtTrafficRules returned without throwing; the
                    // rule list itself is delivered through EventBus from the request listener.
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.from(executorService)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按交规ID请求交规详情
     */
    private void getMtTrafficRules(RegulationIdBean regulationIds) {
        SubscriberOnNextListener<TrafficRule> networkSubscriberOnNextListener = new SubscriberOnNextListener<TrafficRule>() {
            @Override
            public void onNext(TrafficRule data) {
                LogUtil.i("交规详情获取: " + data.toString());
                // Code 0 counts as success; any other code shows the server's message as a toast
                // and posts nothing.
                if (data.getCode() == 0) {
                    getNoAutoPlayList(data);
                } else {
                    ToastUtil.show(App.getInstance(), data.getMessage());
                }
            }
        };
        // The regulation id comes from the bean set through setAutoPlayId, and the
        // ProgressSubscriber wraps the listener above.
        NetworkModelImpl.getInstance().getRegulation(new ProgressSubscriber<>(networkSubscriberOnNextListener, App.getInstance(), true),
                regulationIds.getRegulationId());
    }

    private void getNoAutoPlayList(TrafficRule trafficRule) {
        List<RulesBean> noAutoRules = new ArrayList<>();
        if (!noAutoPlayList.isEmpty())
            noAutoPlayList.clear();
        List<TrafficRule.DataBean> data = trafficRule.getData();
        for (int i = 0; i < data.size(); i++) {
            String trafficName = data.get(i).getRegulationName();
            String videoRes = data.get(i).getVideoRes();
            String voiceRes = data.get(i).getVoiceRes();
            String photoRes = data.get(i).getPhotoRes();
            // Null resources are skipped, so an item with only a voice file adds one bean; within
            // an item the order is video (2), voice (1), photo (3).
            if (videoRes != null)
                noAutoPlayList.add(new RulesBean(videoRes, 2, trafficName));
            if (voiceRes != null)
                noAutoPlayList.add(new RulesBean(voiceRes, 1, trafficName));
            if (photoRes != null)
                noAutoPlayList.add(new RulesBean(photoRes, 3, trafficName));
        }
        LogUtil.setTagE(TAG, "MainUi获取手动播放的列表为:" + noAutoPlayList.size());
        // The posted bean gets a fresh list, so clearing noAutoPlayList on a later response does
        // not change what was already posted.
        noAutoRules.addAll(noAutoPlayList);
        EventBus.getDefault().post(new NoAutoPlayRulesBean(noAutoRules));
    }
}
