/*
 * Runs as an unbound Android service that, on each location fix delivered through EventBus,
 * matches stored traffic rules against the position and queues play tasks for the rules that
 * apply. Three trigger checks each split their matches into two kinds: a one-time power-on check,
 * electric-dog points and facility areas. Type-1 rules have their details fetched over the network
 * into toPlayRulesBeanList. Type-2 rules have their ids joined into one manual task. On each
 * qualifying fix, getAutoPlayList drains toPlayRulesBeanList, keeps entries that fit the current
 * position and posts them to the automatic queue. Handler threads serialise queue insertion, and
 * onDestroy stops them before unsubscribing the queued tasks.
 */
package com.beltatro.adas.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.net.TokenEvent;
import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;
import com.amap.api.location.AMapLocation;
import com.beltatro.adas.App;
import com.beltatro.adas.activity.ActDialog;
import com.beltatro.adas.bean.EdogsBeanX;
import com.beltatro.adas.bean.RegulationIdBean;
import com.beltatro.adas.bean.ToPlayRulesBean;
import com.beltatro.adas.bean.TrafficRule;
import com.beltatro.adas.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.bean.VersionInfo;
import com.beltatro.adas.net.submit.NetworkModelImpl;
import com.beltatro.adas.net.trafficPlay.model.TrafficRulePlayUtils;
import com.beltatro.adas.net.trafficPlay.task.AtPlayTrafficAsyncTask;
import com.beltatro.adas.net.trafficPlay.task.MtPlayTrafficAsyncTask;
import com.beltatro.adas.net.trafficPlay.task.RxJavaBasedTaskQueue;
import com.beltatro.adas.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class TrafficRuleService extends Service {
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * City code read from the "location" preference at creation; each fix's city code is compared
     * with it to decide whether rules and facilities are requested again.
     */
    private String oldCityCode;
    /**
     * The single at thread builds every automatic play task, so initTask, atTaskQueue and
     * atSubscriptionList are only reached from this thread.
     */
    private HandlerThread atInferenceThread;
    private Handler atInferenceHandler;
    /**
     * Each manual trigger source (power-on, facilities, electric dog) has its own handler thread,
     * so tasks from one source are added in posting order while the three sources run
     * independently of each other.
     */
    private HandlerThread powerMtInferenceThread;
    private Handler powerMtInferenceHandler;
    private HandlerThread facilitiesMtInferenceThread;
    private Handler facilitiesMtInferenceHandler;
    private HandlerThread edogMtInferenceThread;
    private Handler edogMtInferenceHandler;
    /**
     * Latest fix, overwritten by every getLocation call and read by getAutoPlayList when it
     * filters fetched rules by distance or area.
     */
    private double lat;
    private double lon;
    /**
     * Automatic and manual play tasks go to separate queues, each destroyed in onDestroy.
     */
    private RxJavaBasedTaskQueue atTaskQueue;
    private RxJavaBasedTaskQueue mtTaskQueue;
    /**
     * Subscriptions are kept only so that releaseTask and releaseMtTask can unsubscribe each
     * queued task.
     */
    private List<Subscription> atSubscriptionList = new ArrayList<>();
    private List<Subscription> mtSubscriptionList = new ArrayList<>();
    /**
     * Rule details fetched by getAtTrafficRules wait here until the next getAutoPlayList call;
     * both access it while holding the service instance's monitor.
     */
    private List<ToPlayRulesBean> toPlayRulesBeanList = new ArrayList<>();


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; a bind request gets no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers getLocation and onTokenErrorEventMainThread for events; onDestroy unregisters
        // as its last step.
        EventBus.getDefault().register(this);
        // With nothing stored, the comparison in getLocation is made against an empty string.
        oldCityCode = SpUtil.getString(App.getInstance(), "location", "");
        atTaskQueue = new RxJavaBasedTaskQueue();
        mtTaskQueue = new RxJavaBasedTaskQueue();
        // The fetch goes through TrafficRulePlayUtils, so it does not need the handler threads
        // created below.
        getTraRulePlayAndFacilities(oldCityCode);
        atInferenceThread = new HandlerThread("atInferenceThread");
        // A HandlerThread must be started before getLooper, which waits until the thread's looper
        // is ready; only then can a Handler be bound to it.
        atInferenceThread.start();
        atInferenceHandler = new Handler(atInferenceThread.getLooper());
        powerMtInferenceThread = new HandlerThread("powerMtInferenceThread");
        powerMtInferenceThread.start();
        powerMtInferenceHandler = new Handler(powerMtInferenceThread.getLooper());
        facilitiesMtInferenceThread = new HandlerThread("facilitiesMtInferenceThread");
        facilitiesMtInferenceThread.start();
        facilitiesMtInferenceHandler = new Handler(facilitiesMtInferenceThread.getLooper());
        edogMtInferenceThread = new HandlerThread("edogMtInferenceThread");
        edogMtInferenceThread.start();
        edogMtInferenceHandler = new Handler(edogMtInferenceThread.getLooper());
    }

    /**
     * Called with the stored city code at creation and with a fix's own code when it differs.
     */
    private void getTraRulePlayAndFacilities(String oldCityCode) {
//        获取该城市的交规及设施数据
        TrafficRulePlayUtils.getInstance(App.getInstance()).getTrafficPlayRules(oldCityCode);
        TrafficRulePlayUtils.getInstance(App.getInstance()).getFacilities(oldCityCode);
    }

    /**
     * Runs on an EventBus background thread. The runnables below use the coordinates of this fix,
     * copied before they are submitted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getLocation(AMapLocation aMapLocation) {

        final double fixLat = aMapLocation.getLatitude();
        final double fixLon = aMapLocation.getLongitude();
        // The fields are updated for getAutoPlayList, which reads them rather than the final
        // locals.
        lat = fixLat;
        lon = fixLon;
        final String newCityCode = aMapLocation.getCityCode();
//        如果城市改变了，需重取交规、设施数据
        if (!oldCityCode.equals(newCityCode)) {
            getTraRulePlayAndFacilities(newCityCode);
        }
        // Electric-dog data is requested on the shared pool; it is skipped when either coordinate
        // is exactly zero.
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (fixLat != 0 && fixLon != 0) {
                    //得到getElectricDogData电子狗的数据
                    TrafficRulePlayUtils.getInstance(App.getInstance()).getElectricDogData(fixLat, fixLon);
                }
            }
        });

        //之前如果已经得到交规数据
        final List<TrafficTouchOffRuleBean> trafficRuleDBS = PowerSpUtil.getList(App.getInstance(), "TrafficPlayRulesData");

        // Nothing below runs unless rules are stored and both coordinates are non-zero.
        // getAutoPlayList runs right after the three checks are submitted, so it plays details
        // fetched for matches from earlier fixes; details for this fix's matches arrive
        // asynchronously and wait for a later call.
        if (trafficRuleDBS != null && trafficRuleDBS.size() > 0) {
            if (lat != 0 && lon != 0) {
                int firstGetPowerOnTrafficRule = App.firstGetPowerOnTrafficRule;
                // App.firstGetPowerOnTrafficRule is process-wide: 0 lets the power-on check run,
                // and it is set to 1 right after submission (before the runnable runs), so later
                // fixes skip it.
                if (firstGetPowerOnTrafficRule == 0) {
                    ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            //得到经纬度之后进行开机交规触发
                            powerTrafficTouchOff(trafficRuleDBS, fixLat, fixLon);
                        }
                    });
                    App.firstGetPowerOnTrafficRule = 1;
                }
                // The electric-dog and facility checks run on every qualifying fix, in parallel on
                // the pool, using this fix's copied coordinates.
                ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        eDogTouchOff(trafficRuleDBS, aMapLocation, fixLat, fixLon);
                    }
                });
                //得设施的触发
                ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        facilitiesTouchOff(trafficRuleDBS, fixLat, fixLon);
                    }
                });
                //执行触发的自动点交规任务
                getAutoPlayList();
            }
        }

    }

    /**
     * Splits the power-on matches for this position. Type-1 matches are sorted and deduplicated,
     * and each remaining one is sent to getAtTrafficRules. Type-2 ids are joined into one manual
     * task posted to the power handler.
     */
    private void powerTrafficTouchOff(List<TrafficTouchOffRuleBean> trafficRuleDBS, double lat, double lon) {
        List<RegulationIdBean> powerOnTrafficRulePlay = TrafficRulePlayUtils.getInstance(App.getInstance()).powerOnTrafficRulePlay(trafficRuleDBS, lat, lon);
        if (powerOnTrafficRulePlay != null && powerOnTrafficRulePlay.size() > 0) {
            List<RegulationIdBean> autoPlayRuleBean = getAutoPlayRuleBean(powerOnTrafficRulePlay);
            if (autoPlayRuleBean.size() > 0) {
                // The RegulationIdBean instance serves as the comparator; because matches are in
                // this order, the loop below keeps the first of any equal entries.
                Collections.sort(autoPlayRuleBean, new RegulationIdBean());
                List<RegulationIdBean> idBeanArrayList = new ArrayList<>();
                for (int i = 0; i < autoPlayRuleBean.size(); i++) {
                    LogUtil.setTagI("触发的交规", "开机触发:" + autoPlayRuleBean.size());
                    int count = 0;
                    for (int j = 0; j < idBeanArrayList.size(); j++) {
                        // Each entry is checked with equals against those already kept; at i == 0
                        // the kept list is still empty, so the first entry is always fetched.
                        // Example: sorted [A, A, B] fetches A once and B once.
                        if (i > 0 && autoPlayRuleBean.get(i).equals(idBeanArrayList.get(j))) {
                            count++;
                            break;
                        }
                    }

                    if (count == 0 || i == 0) {
                        final RegulationIdBean regulationId = autoPlayRuleBean.get(i);
                        idBeanArrayList.add(regulationId);
                        getAtTrafficRules(regulationId);
                    }
                }

            }

            List<RegulationIdBean> mtPlayRuleBean = getMtPlayRuleBean(powerOnTrafficRulePlay);
            if (mtPlayRuleBean.size() > 0) {
                Collections.sort(mtPlayRuleBean, new RegulationIdBean());
                // Example: manual ids "12" and "15" build "12,15,", and the trailing comma is cut
                // to give "12,15". A non-empty list always adds at least one comma, so the length
                // minus one is never negative.
                final StringBuffer regulationId = new StringBuffer();
                String noAutoPlayPointRules = getNoAutoPlayRules(mtPlayRuleBean);
                if (!TextUtils.isEmpty(noAutoPlayPointRules)) {
                    regulationId.append(noAutoPlayPointRules);
                }
                powerMtInferenceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here the trailing comma is cut on the handler thread; the facility and
                        // electric-dog checks build the bean before posting.
                        RegulationIdBean regulationIdBean = new RegulationIdBean(regulationId.substring(0, regulationId.length() - 1));
                        MtPlayTrafficAsyncTask playTrafficAsyncTask = new MtPlayTrafficAsyncTask();
                        playTrafficAsyncTask.setAutoPlayId(regulationIdBean);
                        initMtTask(playTrafficAsyncTask);
                        LogUtil.setTagE(TAG, "手动队列加入id为:" + regulationIdBean.getRegulationId() + "开机任务");
                    }
                });

            }

        }

    }

    /**
     * Runs only when a facility list is stored under "facilitiesList"; the split, sort, dedupe and
     * comma-joining below follow the same steps as powerTrafficTouchOff.
     */
    private void facilitiesTouchOff(List<TrafficTouchOffRuleBean> trafficRuleDBS, double lat, double lon) {
        List<VersionInfo.DataBean.FacilitiesBean> facilitiesBeanList = FacilitiesSpUtil.getList(App.getInstance(), "facilitiesList");
        if (facilitiesBeanList != null && facilitiesBeanList.size() > 0) {

            // Matches rules against the stored facilities at this fix's coordinates.
            List<RegulationIdBean> facilitiesRulePlay = TrafficRulePlayUtils.getInstance(App.getInstance()).facilitiesRulePlay(trafficRuleDBS, facilitiesBeanList, lat, lon);
            if (facilitiesRulePlay.size() > 0) {
                List<RegulationIdBean> autoPlayRuleBean = getAutoPlayRuleBean(facilitiesRulePlay);
                if (autoPlayRuleBean.size() > 0) {
                    Collections.sort(autoPlayRuleBean, new RegulationIdBean());
                    List<RegulationIdBean> idBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < autoPlayRuleBean.size(); i++) {
                        LogUtil.setTagI("触发的交规", "围栏的触发:" + autoPlayRuleBean.size());
                        int count = 0;
                        for (int j = 0; j < idBeanArrayList.size(); j++) {
                            if (i > 0 && autoPlayRuleBean.get(i).equals(idBeanArrayList.get(j))) {
                                count++;
                                break;
                            }
                        }

                        if (count == 0 || i == 0) {
                            final RegulationIdBean regulationId = autoPlayRuleBean.get(i);
                            idBeanArrayList.add(regulationId);
                            getAtTrafficRules(regulationId);
                        }
                    }

                }


                List<RegulationIdBean> mtPlayRuleBean = getMtPlayRuleBean(facilitiesRulePlay);
                if (mtPlayRuleBean.size() > 0) {
                    Collections.sort(mtPlayRuleBean, new RegulationIdBean());
                    final StringBuffer regulationId = new StringBuffer();
                    String noAutoPlayPointRules = getNoAutoPlayRules(mtPlayRuleBean);
                    if (!TextUtils.isEmpty(noAutoPlayPointRules)) {
                        regulationId.append(noAutoPlayPointRules);
                    }
                    // The bean is built before posting, so the runnable only wraps it in a manual
                    // task and queues it.
                    final RegulationIdBean regulationIdBean = new RegulationIdBean(regulationId.substring(0, regulationId.length() - 1));
                    facilitiesMtInferenceHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            MtPlayTrafficAsyncTask playTrafficAsyncTask = new MtPlayTrafficAsyncTask();
                            playTrafficAsyncTask.setAutoPlayId(regulationIdBean);
                            initMtTask(playTrafficAsyncTask);
                            LogUtil.setTagE(TAG, "手动队列加入id为:" + regulationIdBean.getRegulationId() + "围栏任务");
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs only when electric-dog points are stored under "EdogData"; the full AMapLocation is
     * passed on so trafficPointRulePlay has more than the coordinates to match on.
     */
    private void eDogTouchOff(List<TrafficTouchOffRuleBean> trafficRuleDBS, AMapLocation aMapLocation, double lat, double lon) {
        List<EdogsBeanX> edogsBeanXList = EdogSpUtil.getList(App.getInstance(), "EdogData");
        if (edogsBeanXList != null && edogsBeanXList.size() > 0) {
            List<RegulationIdBean> eDogTouchOffTrafficRules = TrafficRulePlayUtils.getInstance(App.getInstance()).trafficPointRulePlay(trafficRuleDBS, edogsBeanXList, lat, lon, aMapLocation);
            if (eDogTouchOffTrafficRules.size() > 0) {
                List<RegulationIdBean> autoPlayRuleBean = getAutoPlayRuleBean(eDogTouchOffTrafficRules);

                if (autoPlayRuleBean.size() > 0) {
                    Collections.sort(autoPlayRuleBean, new RegulationIdBean());
                    List<RegulationIdBean> idBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < autoPlayRuleBean.size(); i++) {
                        LogUtil.setTagI("触发的交规", "交规点的触发:" + autoPlayRuleBean.size());
                        int count = 0;
                        for (int j = 0; j < idBeanArrayList.size(); j++) {
                            if (i > 0 && autoPlayRuleBean.get(i).equals(idBeanArrayList.get(j))) {
                                count++;
                                break;
                            }
                        }

                        if (count == 0 || i == 0) {
                            final RegulationIdBean regulationId = autoPlayRuleBean.get(i);
                            idBeanArrayList.add(regulationId);
                            getAtTrafficRules(regulationId);
                        }
                    }
                }

                List<RegulationIdBean> mtPlayRuleBean = getMtPlayRuleBean(eDogTouchOffTrafficRules);

                if (mtPlayRuleBean.size() > 0) {
                    Collections.sort(mtPlayRuleBean, new RegulationIdBean());
                    final StringBuffer regulationId = new StringBuffer();
                    String noAutoPlayPointRules = getNoAutoPlayRules(mtPlayRuleBean);
                    if (!TextUtils.isEmpty(noAutoPlayPointRules)) {
                        regulationId.append(noAutoPlayPointRules);
                    }
                    // Holds the comma-joined manual ids with the trailing comma removed, for
                    // example "7,9".
                    final RegulationIdBean regulationIdBean = new RegulationIdBean(regulationId.substring(0, regulationId.length() - 1));
                    edogMtInferenceHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            MtPlayTrafficAsyncTask playTrafficAsyncTask = new MtPlayTrafficAsyncTask();
                            playTrafficAsyncTask.setAutoPlayId(regulationIdBean);
                            initMtTask(playTrafficAsyncTask);
                            LogUtil.setTagE(TAG, "手动队列加入id为:" + regulationIdBean.getRegulationId() + "电子狗任务");
                        }
                    });

                }
            }

        }
    }


    /**
     * Requests the details of one automatic rule. A response is kept only when its code is 0 and
     * its first data item carries the requested id. It is paired with the triggering bean so
     * getAutoPlayList can check that bean's type and position.
     */
    private void getAtTrafficRules(final RegulationIdBean regulationId) {
//        自动点交规数据
        SubscriberOnNextListener<TrafficRule> networkSubscriberOnNextListener = new SubscriberOnNextListener<TrafficRule>() {
            @Override
            public void onNext(TrafficRule data) {
                LogUtil.i("交规详情获取: " + data.toString());
                if (data.getCode() == 0) {
                    String id = regulationId.getRegulationId();
                    // The numeric regulation id is turned into a string with + "" so it can be
                    // compared with the requested String id.
                    if ((data.getData().get(0).getRegulationId() + "").equals(id)) {
                        // Locks the same monitor that the synchronized getAutoPlayList holds, so
                        // an addition never lands while the list is being drained or cleared.
                        synchronized (TrafficRuleService.this) {
                            toPlayRulesBeanList.add(new ToPlayRulesBean(data, regulationId));
                        }
                    }

                }
            }

        };

        NetworkModelImpl.getInstance().getRegulation(new ProgressSubscriber<TrafficRule>(networkSubscriberOnNextListener, App.getInstance(), true), regulationId.getRegulationId());
    }

    /**
     * Synchronized on the service instance, matching the lock in the network callback that fills
     * toPlayRulesBeanList.
     */
    private synchronized void getAutoPlayList() {
        if (toPlayRulesBeanList.size() > 0) {
            // The filter uses the lat and lon fields, which hold the most recent fix.
            List<ToPlayRulesBean> regulationIdBeanList = filterTrafficDataByLocation(toPlayRulesBeanList, lat, lon);
            List<ToPlayRulesBean> toAuToPlay = new ArrayList<>();

            for (int i = 0; i < regulationIdBeanList.size(); i++) {
                int count = 0;
                for (int j = 0; j < toAuToPlay.size(); j++) {
                    // Duplicates are detected by comparing getRuleId with ==, so the first entry
                    // for a rule id is kept. Example: ids [4, 4, 6] post tasks for 4 and 6.
                    if (i > 0 && (regulationIdBeanList.get(i).getRegulationId().getRuleId() == toAuToPlay.get(j).getRegulationId().getRuleId())) {
                        count++;
                        break;
                    }
                }

                if (count == 0 || i == 0) {
                    final ToPlayRulesBean regulationId = regulationIdBeanList.get(i);
                    toAuToPlay.add(regulationId);
                    // Tasks are created on the single at thread, which keeps initTask and
                    // atSubscriptionList on one thread.
                    atInferenceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AtPlayTrafficAsyncTask playTrafficAsyncTask = new AtPlayTrafficAsyncTask();
                            playTrafficAsyncTask.setAutoPlayId(regulationId);
                            initTask(playTrafficAsyncTask);
                            LogUtil.setTagE(TAG, "自动队列加入id为:" + regulationId.getRegulationId() + "任务");
                        }
                    });
                }
            }


        }
        // The list is cleared whether or not its entries passed the filter, so a fetched rule that
        // is out of range for this fix is dropped, not retried.
        toPlayRulesBeanList.clear();
    }


    /**
     * Keeps each entry whose trigger fits the given position: type 1 by distance to its
     * electric-dog point, type 2 by lying inside its facility rectangle, and type 3 without any
     * check. Entries of any other type are dropped.
     */
    private List<ToPlayRulesBean> filterTrafficDataByLocation(List<ToPlayRulesBean> touchOffTrafficIdList, double lat, double lon) {
        List<ToPlayRulesBean> toPlayBeanList = new ArrayList<>();
        for (int i = 0; i < touchOffTrafficIdList.size(); i++) {
            RegulationIdBean regulationIdBean = touchOffTrafficIdList.get(i).getRegulationId();
            if (regulationIdBean.getTrafficType() == 1) {
                //得到电子狗点位的坐标
                EdogsBeanX edogsBeanX = regulationIdBean.getBeanX();
                // Coordinates are stored as strings; parseDouble throws NumberFormatException on a
                // value it cannot read, which ends the whole call.
                double lat1 = Double.parseDouble(edogsBeanX.getLat());
                double lon1 = Double.parseDouble(edogsBeanX.getLon());
                int distance = touchOffTrafficIdList.get(i).getRegulationId().getDistance();
                //两点距离判断是否符合
                if (MapUtils.calculateLineDistance(lat, lon, lat1, lon1) < distance) {
                    toPlayBeanList.add(touchOffTrafficIdList.get(i));
                }


            } else if (regulationIdBean.getTrafficType() == 2) {
                VersionInfo.DataBean.FacilitiesBean facilitiesBeans = regulationIdBean.getFacilitiesBeans();

                // Longitude comes before latitude here, and the rectangle is given by its left-top
                // and right-down corners.
                boolean inPtInPolygon = MapUtils.isInPtInPolygon(lon, lat, Double.parseDouble(facilitiesBeans.getLongitudeLt()),
                        Double.parseDouble(facilitiesBeans.getLatitudeLt()),
                        Double.parseDouble(facilitiesBeans.getLongitudeRd()),
                        Double.parseDouble(facilitiesBeans.getLatitudeRd()));
                if (inPtInPolygon) {
                    toPlayBeanList.add(touchOffTrafficIdList.get(i));
                }
            } else if (regulationIdBean.getTrafficType() == 3) {
                // Type-3 entries are played wherever the fix is.
                toPlayBeanList.add(touchOffTrafficIdList.get(i));
            }


        }

        return toPlayBeanList;
    }


    /**
     * 自动交规处队列的处理
     *
     * @param playTrafficAsyncTask 自动队列的交规任务
     */
    private void initTask(final AtPlayTrafficAsyncTask playTrafficAsyncTask) {
        // The subscriber only logs completion or failure; the work belongs to the task and its
        // queue.
        LogUtil.setTagI(TAG, "Add task (" + playTrafficAsyncTask.getTaskId() + ") to queue");
        Observable<Void> observable = atTaskQueue.addTask(playTrafficAsyncTask);
        Subscription subscription = observable.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") complete");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") failed, error message: " + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
        // No lock is taken because this method is only reached from the at handler thread.
        atSubscriptionList.add(subscription);
    }

    /**
     * Reached from the power, facility and electric-dog handler threads, which may run at the same
     * time.
     */
    private void initMtTask(final MtPlayTrafficAsyncTask playTrafficAsyncTask) {
        LogUtil.setTagI(TAG, "Add task (" + playTrafficAsyncTask.getTaskId() + ") to queue");
        Observable<Void> observable = mtTaskQueue.addTask(playTrafficAsyncTask);
        Subscription subscription = observable.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") complete");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") failed, error message: " + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
        // The lock is needed because three threads can add subscriptions concurrently.
        synchronized (mtSubscriptionList) {
            mtSubscriptionList.add(subscription);
        }
    }


    /**
     * 触发的任务取消订阅并释放队列
     */
    public void releaseTask() {
        // Unsubscribes each automatic task, then destroys the queue; called from onDestroy after
        // the at thread has been told to quit.
        for (Subscription subscription : atSubscriptionList) {
            subscription.unsubscribe();
        }
        atTaskQueue.destroy();
    }

    //    触发的任务取消订阅
    public void releaseMtTask() {
        // Iterates without the lock that initMtTask takes; onDestroy quits the manual threads
        // before calling this.
        for (Subscription subscription : mtSubscriptionList) {
            subscription.unsubscribe();
        }
        mtTaskQueue.destroy();
    }

    //返回是自动交规队列数的集合
    private List<RegulationIdBean> getAutoPlayRuleBean(List<RegulationIdBean> powerOnTrafficRulePlay) {
        List<RegulationIdBean> powerOnTrafficRulePlays = new ArrayList<>();
        for (int i = 0; i < powerOnTrafficRulePlay.size(); i++) {
            if (powerOnTrafficRulePlay.get(i).getType() == 1) {
                powerOnTrafficRulePlays.add(powerOnTrafficRulePlay.get(i));
            }
        }
        return powerOnTrafficRulePlays;
    }

    //    返回是手动交规播报的队列集合
    private List<RegulationIdBean> getMtPlayRuleBean(List<RegulationIdBean> powerOnTrafficRulePlay) {
        // Returns only type-2 (manual) matches; a match of any type other than 1 or 2 ends up in
        // neither list.
        List<RegulationIdBean> powerOnTrafficRulePlays = new ArrayList<>();
        for (int i = 0; i < powerOnTrafficRulePlay.size(); i++) {
            if (powerOnTrafficRulePlay.get(i).getType() == 2) {
                powerOnTrafficRulePlays.add(powerOnTrafficRulePlay.get(i));
            }
        }
        return powerOnTrafficRulePlays;

    }

    //   手动播报的id
    private String getNoAutoPlayRules(List<RegulationIdBean> trafficPointRulePlay) {
        // Every id is followed by a comma, the last included, which is why callers cut one
        // character. A null id is appended as the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < trafficPointRulePlay.size(); i++) {
            String regulationId = trafficPointRulePlay.get(i).getRegulationId();
            stringBuilder.append(regulationId + ",");
        }
        return stringBuilder.toString();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenErrorEventMainThread(TokenEvent event) {
        // Delivered on the main thread. The dialog opens only when the "actActivity_isexist"
        // preference is false; an unset value reads as false.
        if (!SpUtil.getBoolean(App.getInstance(), "actActivity_isexist", false)) {
            LogUtil.i("ApiException:token=" + event.getToken());
            Intent i = new Intent(this, ActDialog.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looper quit discards pending messages, so queued task-creation runnables are dropped
        // before the queues are released and EventBus is unregistered.
        atInferenceThread.quit();
        powerMtInferenceThread.quit();
        facilitiesMtInferenceThread.quit();
        edogMtInferenceThread.quit();
        releaseTask();
        releaseMtTask();
        EventBus.getDefault().unregister(this);
    }
}
