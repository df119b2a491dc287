/*
 * Turns a ToPlayRulesBean into traffic-rule playback events. start() runs getAutoPlayList on the
 * task's own cached thread pool. That method builds a voice, a video and a photo RulesBean for
 * every rule item, each carrying the same regulation position, trigger distance and id. onAutoPlay
 * then checks each bean against the list stored under "play_url_list" and posts it through
 * EventBus with code "traffic_start" when its URL is new or far enough away. setAutoPlayId must be
 * called before subscribing, and the Observable emits only completion or an error.
 */
package com.beltatro.adas.net.trafficPlay.task;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.AutoPlayBean;
import com.beltatro.adas.bean.PlayListBean;
import com.beltatro.adas.bean.RegulationIdBean;
import com.beltatro.adas.bean.RulesBean;
import com.beltatro.adas.bean.ToPlayRulesBean;
import com.beltatro.adas.bean.TrafficRule;
import com.beltatro.adas.utils.StringUtils;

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
 * @Description: 自动播放的任务，数据处理完成后通过EventBus发出，为异步处理
 */
public class AtPlayTrafficAsyncTask implements Task<Void> {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 自增，用于产生不重复的任务ID
     */
    private static long taskIdCounter = 0;
    /**
     * Holds the voice, video and photo groups built by getAutoPlayList, in that order; it belongs
     * to this task instance, not to one call.
     */
    private List<PlayListBean> autoPlayPlayList = new ArrayList<>();
    /**
     * Each task owns its own cached pool; start() subscribes on it so list building and
     * stored-list reads run off the main thread, while results are observed on the Android main
     * thread.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private ToPlayRulesBean rulesBean;

    public void setAutoPlayId(ToPlayRulesBean rulesBean) {
        this.rulesBean = rulesBean;
    }

    public AtPlayTrafficAsyncTask() {
        // Pre-increments the static counter shared by all instances, so the first task gets id
        // "1", the next "2".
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
                // An exception from building or posting is caught and routed to onError instead of
                // escaping call(); on success the subscriber gets only onCompleted, never onNext.
                Exception error = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    getAutoPlayList(rulesBean.getData(), rulesBean.getRegulationId());
                } catch (Exception e) {
                    error = e;
                }
                if (error == null) {
                    LogUtil.setTagI("AtPlayTrafficAsyncTask", "自动播放的Task (" + taskId + ") complete");
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(error);
                }
            }
        }).subscribeOn(Schedulers.from(executorService)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提取规则播放的URL地址集合
     */
    private void getAutoPlayList(TrafficRule trafficRule, RegulationIdBean regulationId) {
        List<RulesBean> videoListUrl = new ArrayList<>();//视频播放
        List<RulesBean> voiceListUrl = new ArrayList<>();//语音播放
        List<RulesBean> photoListUrl = new ArrayList<>();//图片播放

        if (!videoListUrl.isEmpty())
            videoListUrl.clear();
        if (!voiceListUrl.isEmpty())
            voiceListUrl.clear();
        if (!photoListUrl.isEmpty())
            photoListUrl.clear();

        // Each DataBean always yields three beans, one per list, even when a resource string is
        // null; two items give two entries in each list, and empty URLs are filtered later in
        // onAutoPlay.
        List<TrafficRule.DataBean> data = trafficRule.getData();
        for (int i = 0; i < data.size(); i++) {
            String trafficName = data.get(i).getRegulationName();
            String videoRes = data.get(i).getVideoRes();
            String voiceRes = data.get(i).getVoiceRes();
            String photoRes = data.get(i).getPhotoRes();

            // Type codes here are 1 voice, 2 video and 3 photo; position, distance and regulation
            // id all come from the single RegulationIdBean.
            videoListUrl.add(new RulesBean(videoRes, 2, trafficName, regulationId.getLon(),
                    regulationId.getLat(), regulationId.getRuleDistance(), regulationId.getRegulationId()));
            voiceListUrl.add(new RulesBean(voiceRes, 1, trafficName, regulationId.getLon(),
                    regulationId.getLat(), regulationId.getRuleDistance(), regulationId.getRegulationId()));
            photoListUrl.add(new RulesBean(photoRes, 3, trafficName, regulationId.getLon(),
                    regulationId.getLat(), regulationId.getRuleDistance(), regulationId.getRegulationId()));
        }
        autoPlayPlayList.add(new PlayListBean(1, voiceListUrl));
        autoPlayPlayList.add(new PlayListBean(2, videoListUrl));
        autoPlayPlayList.add(new PlayListBean(3, photoListUrl));
        onAutoPlay(new AutoPlayBean(autoPlayPlayList));
    }

    /**
     * 判空处理只做防护机制，防止程序持续崩溃
     */
    public void onAutoPlay(AutoPlayBean autoPlayBean) {
        List<PlayListBean> autoPlayListBean = autoPlayBean.getPlayListBeans();
        for (int i = 0; i < autoPlayListBean.size(); i++) {
            List<RulesBean> urlList = autoPlayListBean.get(i).getUrlList();
            for (int j = 0; j < urlList.size(); j++) {
                RulesBean rulesBean = urlList.get(j);
                // The stored list is reread for every bean, and null is treated as empty, so with
                // nothing stored every non-empty URL counts as new and is posted.
                List<RulesBean> rulesBeanList = SpUtil.getList(App.getInstance(), "play_url_list");
                if (rulesBeanList == null)
                    rulesBeanList = new ArrayList<>();
                if (rulesBean.getUrl() != null && !rulesBean.getUrl().isEmpty()) {
                    // This is an exact test against each stored URL.
                    if (containsUrl(rulesBeanList, rulesBean.getUrl())) {
                        // Every stored entry with the same URL is checked, so a URL stored twice
                        // can post the bean twice; example: a stored point 150 m away with a rule
                        // distance of 100 posts, one 60 m away posts nothing.
                        for (int k = 0; k < rulesBeanList.size(); k++) {
                            RulesBean lastBean = rulesBeanList.get(k);
                            String url = rulesBeanList.get(k).getUrl();
                            if (url.equals(rulesBean.getUrl())) {
                                double distance = MapUtils.calculateLineDistance(lastBean.getLat(), lastBean.getLon(),
                                        rulesBean.getLat(), rulesBean.getLon());
                                // Both values are narrowed to float before comparing, and an equal
                                // distance counts as far enough.
                                if ((float) distance >= (float) rulesBean.getDistance()) {
                                    rulesBean.setCode("traffic_start");
                                    EventBus.getDefault().post(rulesBean);
                                }
                            }
                        }
                    } else {
                        // A URL absent from the stored list is posted at once, with no distance
                        // check.
                        rulesBean.setCode("traffic_start");
                        EventBus.getDefault().post(rulesBean);
                    }
                }
            }
        }
    }

    /**
     * Returns true on the first exact, case-sensitive match; url must be non-null, which
     * onAutoPlay checks before calling.
     */
    private boolean containsUrl(List<RulesBean> rulesBeanList, String url) {
        for (int i = 0; i < rulesBeanList.size(); i++) {
            if (url.equals(rulesBeanList.get(i).getUrl()))
                return true;
        }
        return false;
    }

    /**
     * 组装SP中的URL路径
     */
    private String getLastUrlList(List<RulesBean> rulesBeanList) {
        // Collects each bean's URL in list order and passes the array to StringUtils.join with a
        // comma separator.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < rulesBeanList.size(); i++) {
            urls.add(rulesBeanList.get(i).getUrl());
        }
        return StringUtils.join(urls.toArray(), ",");
    }

}
