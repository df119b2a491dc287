/*
 * Fetches the traffic rules for a stored regulation id and flattens each rule's media links into a
 * list posted on EventBus. A caller sets the id with setAutoPlayId, then subscribes to start().
 * The work runs on this task's own thread pool, and completion is delivered on the Android main
 * thread. The Observable emits no items. The parsed list reaches listeners only through a
 * NoAutoPlayRulesBean event, sent from the network callback.
 */
package com.beltatro.adas.main.net.task;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.beltatro.adas.component.bean.NoAutoPlayRulesBean;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.component.bean.TrafficRule;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.NetworkModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MtPlayTrafficAsyncTask implements Task<Void> {

    private String TAG = getClass().getSimpleName() ;
    /**
     * Shared by all instances of this class, and each new task takes the next value, so ids run
     * "1", "2" and so on. The counter is separate from the other task classes, so ids can repeat
     * across task types.
     */
    private static long taskIdCounter;
    private RegulationIdBean regulationIds;
    private List<RulesBean> noAutoPlayList = new ArrayList<RulesBean>();
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private String taskId = String.valueOf(++taskIdCounter);

    /**
     * 设置交规id
     *
     * @param regulationIds
     */
    public void setAutoPlayId(RegulationIdBean regulationIds) {
        this.regulationIds = regulationIds;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Observable<Void> start() {
        // Nothing runs until subscription. An exception while issuing the request goes to onError;
        // for example, calling start() without setAutoPlayId raises a NullPointerException at
        // getRegulationId. Otherwise onCompleted follows once getAtTrafficRules returns.
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Exception exception = null;
                try {
                  if (App.getInstance().gLogger != null){
                      App.getInstance().gLogger.error("交规播放日志打印：："+taskId);
                  }
                    //获取交规播放内容
                    getAtTrafficRules(regulationIds);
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

    // 获取交通规则信息，根据信息是否有音频、视频、图片播放
    public void getAtTrafficRules(RegulationIdBean regulationIds) {
        SubscriberOnNextListener<TrafficRule> subscriberOnNextListener = new SubscriberOnNextListener<TrafficRule>() {
            @Override
            public void onNext(TrafficRule atTrafficRules) {
                // Responses with a non-zero code are dropped and post no event.
                if (atTrafficRules.getCode() == 0) {
                    getNoAutoPlayList(atTrafficRules);
                }

            }
        };
        NetworkModelImpl.getInstance()
                .getRegulation(new ProgressSubscriber<TrafficRule>(subscriberOnNextListener, App.getInstance(), true), regulationIds.getRegulationId());
    }

    // 解析拿到的交通规则
    private void getNoAutoPlayList(TrafficRule atTrafficRules) {
        // The event gets this fresh list, not the noAutoPlayList field, which is cleared and
        // refilled on every response.
        List<RulesBean> list = new ArrayList<>();
        if (!noAutoPlayList.isEmpty()) {
            noAutoPlayList.clear();
        }
        //获取交通规则数据
        List<TrafficRule.DataBean> atTrafficRulesData = atTrafficRules.getData();
        // Each rule adds up to three entries in the fixed order video (type 2), voice (type 1),
        // photo (type 3), skipping null links. A rule with a video and a photo yields two entries,
        // 2 then 3, both carrying the rule's name.
        for (int i = 0; i < atTrafficRulesData.size(); i++) {
            String regulationName = atTrafficRulesData.get(i).getRegulationName();
            String videoRes = atTrafficRulesData.get(i).getVideoRes();
            String voiceRes = atTrafficRulesData.get(i).getVoiceRes();
            String photoRes = atTrafficRulesData.get(i).getPhotoRes();
            if (videoRes != null) {
                noAutoPlayList.add(new RulesBean(videoRes, 2, regulationName));
            }
            if (voiceRes != null) {
                noAutoPlayList.add(new RulesBean(voiceRes, 1, regulationName));
            }
            if (photoRes != null) {
                noAutoPlayList.add(new RulesBean(photoRes, 3, regulationName));
            }
        }
        list.addAll(noAutoPlayList);
        // The event is posted even when the list is empty, such as for an empty data list.
        EventBus.getDefault().post(new NoAutoPlayRulesBean(list));
    }
}
