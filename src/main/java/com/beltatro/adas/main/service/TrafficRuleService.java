/*
 * Background service that turns each location update from the event bus into traffic-rule and
 * gossip playback. onLocationHandler reloads city data and queues power-on rules when the city
 * code changes, stores position, bearing and speed on the App singleton, and refreshes geohash
 * cell data. It then has checkPosToPlayRule match camera, facility and queued rules against the
 * converted position. filterPlayList takes the head of App.toPlayBean, holds App.playState at 255
 * while deciding, and either passes the entry to getAtTrafficRule or drops it and resets playState
 * to 0. When playState is still 0 afterwards, toPlayGossip scans App.gossipsAutoList on a pool
 * thread.
 */
package com.beltatro.adas.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.TokenEvent;
import com.norvatra.utils.GeoHash;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.GossipsBean;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.login.ActExitDialog;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.component.GossipUtils;
import com.beltatro.adas.main.component.GossipsStateBean;
import com.beltatro.adas.main.component.PowerRuleHasPlay;
import com.beltatro.adas.main.component.ToPlayRuleUtils;
import com.beltatro.adas.main.component.TrafficRuleUtils;
import com.beltatro.adas.main.net.task.MtPlayTrafficAsyncTask;
import com.beltatro.adas.main.net.task.RxJavaBasedTaskQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;

/**
 * traffic rule play service
 */
public class TrafficRuleService extends Service {


    private static final String TAG = "TrafficRuleService";
    /**
     * Makes sure GossipRuleService is started only on the first city change seen by this service
     * instance.
     */
    private boolean isStartService = false;
    //condition to filter
    private double lonTask = 0, latTask = 0;


    /**
     * Index into App.gossipsAutoList that toPlayGossip examines. It is reset to 0 on every update
     * that ends with playState 0, and moves past gossips that are behind the car or more than 500
     * away.
     */
    private int indexGossips = 0;

    /**
     * Queue for the power-on rule tasks built in onLocationHandler. It is created in onCreate and
     * destroyed in releaseMtTask.
     */
    private RxJavaBasedTaskQueue mtTaskQueue;
    /**
     * Each subscription made by initMtTask is kept here so that releaseMtTask can unsubscribe all
     * of them.
     */
    private List<Subscription> mtSubscriptionList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The @Subscribe handlers below receive events only between this registration and the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mtTaskQueue = new RxJavaBasedTaskQueue();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unsubscribes every queued power-on task, then destroys the queue created in onCreate.
        releaseMtTask();
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTokenEventHandler(TokenEvent event) {
        // A token value of 1 opens ActExitDialog. FLAG_ACTIVITY_NEW_TASK is required because a
        // Service has no activity task to start the activity into.
        if (event.getToken() == 1) {
            LogUtil.i("ApiException:token=" + event.getToken());
            startActivity(new Intent(this, ActExitDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocationHandler(LocationInfoBean infoBean) {
        // Runs on a background thread for every fix. The reload below happens only when the city
        // code differs, and the new code is stored first so every call in the block reads it.
        if (!App.getInstance().cityCode.equals(infoBean.getCityCode())) {
            App.getInstance().cityCode = infoBean.getCityCode();
            //初始化，每次切换城市加载电子眼和服务设施地址
            if (!isStartService) {
                isStartService = true;

                //get the about gossip rule to play
                App.getInstance().startService(new Intent(App.getInstance(), GossipRuleService.class));

            }

            //TODO 申请交通法规可播放音频文件名称，下载到本地
            TrafficRuleUtils.getInstance().getTrafficPlayRules(App.getInstance().cityCode);
            //TODO 查询开机不频繁提醒可播放交通法规
            App.getInstance().toPowerOnPlayInTimeBean.clear();
            // The list is cleared before it is refilled, so the in-time power-on rules reflect
            // only the new city.
            App.getInstance().toPowerOnPlayInTimeBean.addAll(TrafficRuleUtils.getInstance().powerOnTrafficRuleInTimePlay());

            //TODO  获取本地电子眼和服务设施数据
            TrafficRuleUtils.getInstance().getTraRulePlayAndFacilities(App.getInstance().cityCode);

            // Power-on rules that are due now go straight into toPlayBean. Setting toSortList
            // makes filterPlayList sort the list before it takes the head.
            List<RegulationIdBean> regulationIdBeanList = TrafficRuleUtils.getInstance().powerOnAutoFreeTimeTrafficRulePlay(App.getInstance().toPowerOnPlayBean);
            if (regulationIdBeanList != null && regulationIdBeanList.size() > 0) {
                //播放
                App.getInstance().toPlayBean.addAll(regulationIdBeanList);
                App.getInstance().toSortList = true;
            }

            List<TrafficTouchOffRuleBean> mtPowerOnPlayRuleBeanList = TrafficRuleUtils.getInstance().mtPowerOnPlayRuleBean;
            // Power-on rules found for the city are not placed in toPlayBean; their ids are joined
            // into one string, with the last character removed, and handed to the RxJava task
            // queue.
            if (mtPowerOnPlayRuleBeanList.size() > 0) {
                StringBuffer autoPlayRulesIds = new StringBuffer();
                String initIds = TrafficRuleUtils.getInstance().getNoAutoPlayRules(mtPowerOnPlayRuleBeanList);
                if (!TextUtils.isEmpty(initIds)) {
                    autoPlayRulesIds.append(initIds);
                }
                //all auto play ids
                String allAutoPlayRulesIdStr = autoPlayRulesIds.substring(0, autoPlayRulesIds.length() - 1);
                RegulationIdBean regulationIdBean = new RegulationIdBean(allAutoPlayRulesIdStr);
                MtPlayTrafficAsyncTask mtPlayTrafficTask = new MtPlayTrafficAsyncTask();
                mtPlayTrafficTask.setAutoPlayId(regulationIdBean);
                // The task runs on its own queue, apart from the position-driven play loop below.
                initMtTask(mtPlayTrafficTask);
                LogUtil.setTagE(TAG, "手动队列加入id为:" + regulationIdBean.getRegulationId() + "开机任务");
            }


        }

        // The city name is tracked separately from the city code; a change of name alone triggers
        // no reload.
        if (!App.getInstance().cityName.equals(infoBean.getCity())) {
            App.getInstance().cityName = infoBean.getCity();

        }
        //define if car has move
        if (App.getInstance().lon != infoBean.getLongitude() || App.getInstance().lat != infoBean.getLatitude()) {
            // A reported bearing above 0 is used as is. Otherwise the heading is computed from the
            // previously stored point to the new one, so a bearing of exactly 0 is recomputed as
            // well.
            if (infoBean.getBearing() > 0.0f) {
                App.getInstance().bearing = infoBean.getBearing();
            } else {
                App.getInstance().bearing = (float) AppUtils.getAngle(App.getInstance().lon, App.getInstance().lat,
                        infoBean.getLongitude(), infoBean.getLatitude());
            }
            //store location
            App.getInstance().lon = infoBean.getLongitude();
            App.getInstance().lat = infoBean.getLatitude();
            App.getInstance().speed = infoBean.getSpeed();
            App.getInstance().roadName = infoBean.getStreet();
            //use the location time to set
            if (0L == App.getInstance().ampTime) {
                // ampTime is set only once, from the first fix whose position differs from the
                // stored one, and is later passed to playDriveToast as the start time.
                App.getInstance().ampTime = infoBean.getTime();
            }
            // Geohash and rule matching use the converted coordinates, while the unconverted
            // lon/lat stay in App for the bearing and gossip distance checks.
            LocationConverter.LatLng gcjTodLatLng =
                    LocationConverter.gcj02ToWgs84(new LocationConverter.LatLng(App.getInstance().lat, App.getInstance().lon));
            App.getInstance().wgs84_Lon = gcjTodLatLng.getLongitude();
            App.getInstance().wgs84_Lat = gcjTodLatLng.getLatitude();

            // Cell data and gossip points are refreshed only when the position changed; the checks
            // after this block run on every fix.
            refreshData(App.getInstance().wgs84_Lon, App.getInstance().wgs84_Lat);
            GossipUtils.getInstance().refreshPointData(App.getInstance().wgs84_Lat, App.getInstance().wgs84_Lon,
                    App.getInstance().speed, App.getInstance().bearing, infoBean.getTime());

        }
        //检查是否播放开机交通法规
        List<RegulationIdBean> regulationIdBeanList = TrafficRuleUtils.getInstance().powerOnTrafficRulePlay(App.getInstance().toPowerOnPlayInTimeBean);
        // This check runs on every fix, including unchanged ones, so timed power-on rules enter
        // the queue once their time comes.
        if (regulationIdBeanList != null && regulationIdBeanList.size() > 0) {
            //add to look play
            App.getInstance().toPlayBean.addAll(regulationIdBeanList);
            App.getInstance().toSortList = true;
        }

        // Uses the stored WGS-84 position, so a fix with an unchanged position checks the same
        // point again.
        checkPosToPlayRule(App.getInstance().wgs84_Lon, App.getInstance().wgs84_Lat);

        // Drive tips and gossip run only if nothing claimed playback during this update.
        // filterPlayList sets playState to 255, and only its drop paths set it back to 0.
        if (0 == App.getInstance().playState) {
            //drive tips
            AppUtils.playDriveToast(App.getInstance().ampTime, System.currentTimeMillis());
            //开始播放吐槽语
            indexGossips = 0;
            // Every eligible update restarts the gossip scan at index 0.
            toPlayGossip();

        }

    }


    /**
     * The subscriber only logs completion or failure. The returned Subscription is stored so
     * releaseMtTask can cancel it.
     */
    private void initMtTask(final MtPlayTrafficAsyncTask playTrafficAsyncTask) {
        LogUtil.setTagI(TAG, "Add task (" + playTrafficAsyncTask.getTaskId() + ") to queue");
        Subscription subscription = mtTaskQueue.addTask(playTrafficAsyncTask).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") complete");

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG, "Task (" + playTrafficAsyncTask.getTaskId() + ") failed, error message: "
                        + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
        mtSubscriptionList.add(subscription);
    }

    /**
     * Unsubscribes first, so the log callbacks in initMtTask stop before the queue itself is
     * destroyed.
     */
    public void releaseMtTask() {
        for (Subscription subscription : mtSubscriptionList) {
            subscription.unsubscribe();
        }
        mtTaskQueue.destroy();
    }


    //refresh key point data
    public void refreshData(double lon, double lat) {

        // Encodes the position at App.geoHashCount precision. Data is downloaded again only when
        // the car leaves the cached set of cells, so moving within those cells costs only this
        // encoding.
        App.curGeoHash = GeoHash.fromCoordinates(lat, lon, App.geoHashCount).toString();
        if (!App.geoHashList.contains(App.curGeoHash)) {
            // Replaces the cached cell list with the cells GeoHash.getGeoHash builds around the
            // new point; both downloads below use this list.
            App.geoHashList = GeoHash.getGeoHash(lat, lon, App.geoHashCount);
            //TODO 电子狗数据
            TrafficRuleUtils.getInstance().DownLoadElectronDogData(App.geoHashList);

            //TODO  gossip rule data
            GossipUtils.getInstance().getGossipData(App.geoHashList);

        }
    }

    private void checkPosToPlayRule(double pos_wgs84_Lon, double pos_wgs84_Lat) {

        // A value of exactly 0 on either axis is treated as having no fix and skips every check.
        if (pos_wgs84_Lon != 0 && pos_wgs84_Lat != 0) {
            //TODO 匹配播放交通点上电子眼相关规则
            if (0 == App.getInstance().EDOG_CHECK_STATE) {
                // Camera rules are matched only while EDOG_CHECK_STATE is 0.
                if (TrafficRuleUtils.getInstance().trafficPointAllTrafficRules.size() > 0) {
                    eDogTouchOff(TrafficRuleUtils.getInstance().trafficPointAllTrafficRules, pos_wgs84_Lat, pos_wgs84_Lon);

                }
            }

            //TODO 匹配播放服务设施相关规则
            if (TrafficRuleUtils.getInstance().facilitiesAllTrafficRules.size() > 0) {
                facilitiesTouchOff(TrafficRuleUtils.getInstance().facilitiesAllTrafficRules, pos_wgs84_Lat, pos_wgs84_Lon);
            }

            //当前有播报任务，退出本次判断
            if (0 == App.getInstance().playState || 2 == App.getInstance().playState || 10 == App.getInstance().playState) {
                // The queue is considered only in playState 0, 2 or 10. Any other state, including
                // the 255 set by filterPlayList, leaves queued rules waiting for a later fix.
                if (App.getInstance().toPlayBean.size() > 0) {
                    filterPlayList(pos_wgs84_Lat, pos_wgs84_Lon);

                }
            }

        }

    }

    /**
     * electronic eye point touch off user setting rule
     *
     * @param trafficPointAllTrafficRules user setting rule list
     * @param pos_wgs84_Lat
     * @param pos_wgs84_Lon
     */
    private void eDogTouchOff(final List<TrafficTouchOffRuleBean> trafficPointAllTrafficRules, final double pos_wgs84_Lat, final double pos_wgs84_Lon) {
        // Matching needs both the rules and the camera points to be loaded; an empty point list
        // skips it.
        if (TrafficRuleUtils.getInstance().eDogsBeanXList.size() > 0) {
            TrafficRuleUtils.getInstance().trafficPointRulePlay(trafficPointAllTrafficRules, TrafficRuleUtils.getInstance().eDogsBeanXList, pos_wgs84_Lat, pos_wgs84_Lon);
        }

    }

    /**
     * service facilities point touch off user setting rule
     *
     * @param facilitiesAllTrafficRules point touch off user setting rule list
     * @param pos_wgs84_Lat
     * @param pos_wgs84_Lon
     */
    private void facilitiesTouchOff(final List<TrafficTouchOffRuleBean> facilitiesAllTrafficRules, final double pos_wgs84_Lat, final double pos_wgs84_Lon) {
        // Matching needs both the facility rules and the facility points to be loaded; an empty
        // point list skips it.
        if (TrafficRuleUtils.getInstance().facilitiesBeanList.size() > 0) {
            TrafficRuleUtils.getInstance().facilitiesRulePlay(facilitiesAllTrafficRules, TrafficRuleUtils.getInstance().facilitiesBeanList, pos_wgs84_Lat, pos_wgs84_Lon);
        }
    }

    //the time have at rule time
    RegulationIdBean regulationIdBeanCopy;

    /**
     * filter list of watting play
     *
     * @param latTask
     * @param lonTask
     */
    private void filterPlayList(final double latTask, final double lonTask) {

        //check if gossip playing
        if (10 == App.getInstance().playState) {
            // If a gossip is playing (playState 10), a state-48 event is posted before the
            // playback lock overwrites that state.
            EventBus.getDefault().post(new GossipsStateBean(48));
        }
        //info restricted
        App.getInstance().playState = 255;
        //use android Collections.sort to sort
        if (App.getInstance().toSortList) {
            // toSortList is cleared before sorting, so the list is sorted once per batch of
            // additions rather than on every call.
            App.getInstance().toSortList = false;
            Collections.sort(App.getInstance().toPlayBean);
        }

        // Only the head entry is handled per call; later entries wait for later location updates.
        RegulationIdBean plusRegulationIdBean = App.getInstance().toPlayBean.get(0);
        // A power-on entry is played unless its regulation id is already recorded in
        // theRuleHasPlayed. In that case the entry is dropped and the lock is released.
        if (plusRegulationIdBean.getTrafficType() == KeyConstants.POWER_ON_TRAFFIC_TYPE) {
            //add to play list and check if same
            //1.当前坐标点规则所在时间是否播放过
            //2.有播放过，是否重复播报
            if (App.getInstance().theRuleHasPlayed.size() > 0) {
                // Stays true only if no recorded id matches, so true here means this id has not
                // been played yet.
                boolean atTrafficHasRepeat = true;
                for (int i = 0; i < App.getInstance().theRuleHasPlayed.size(); i++) {
                    if (App.getInstance().theRuleHasPlayed.get(i).getId().equals(plusRegulationIdBean.getRegulationId())) {
                        //set false repeat
                        atTrafficHasRepeat = false;
                    }
                }
                if (atTrafficHasRepeat) {
                    //插入开机播放
                    getAtTrafficRule(plusRegulationIdBean);
                } else {
                    //已存在

                    App.getInstance().toPlayBean.remove(plusRegulationIdBean);
                    App.getInstance().playState = 0;//释放播放锁，允许播放其他内容

                }


            } else {
                //插入开机播放
                getAtTrafficRule(plusRegulationIdBean);
            }
        } else {
            // With unchanged coordinates nothing is done for non-24 entries, and playState goes
            // back to 0 so the entry is tried again once the position changes.
            if (lonTask != this.lonTask || latTask != this.latTask) {
                // Remembered so that a repeated position is not filtered twice. For example, two
                // fixes both at 116.40, 39.90 lead to one lookup, and the second call only resets
                // playState.
                this.lonTask = lonTask;
                this.latTask = latTask;
                // Returns the rule placed near this position, or null. A null result drops the
                // head entry.
                RegulationIdBean locatedRegulationIdBean = TrafficRuleUtils.getInstance().filterTrafficDataByLocation(plusRegulationIdBean, latTask, lonTask);
                if (null != locatedRegulationIdBean) {

                    // regulationIdBeanCopy holds the last rule passed to getAtTrafficRule, whether
                    // power-on or position-based.
                    if (null != regulationIdBeanCopy) {

                        // A different rule id plays at once. The same rule plays again only if its
                        // point is at least 50 from the last one by
                        // MapUtils.calculateLineDistance; for example, points 30 apart drop the
                        // entry and points 80 apart play it.
                        if (regulationIdBeanCopy.getRuleId() != locatedRegulationIdBean.getRuleId()) {
                            getAtTrafficRule(locatedRegulationIdBean);
                        } else {
                            //check near by position
                            if ((float) (MapUtils.calculateLineDistance(regulationIdBeanCopy.getLat(), regulationIdBeanCopy.getLon(),
                                    locatedRegulationIdBean.getLat(), locatedRegulationIdBean.getLon())) < 50
                                    ) {

                                App.getInstance().toPlayBean.remove(plusRegulationIdBean);
                                App.getInstance().playState = 0;//release  allow play other
                            } else {
                                getAtTrafficRule(locatedRegulationIdBean);
                            }

                        }
                    } else {
                        getAtTrafficRule(locatedRegulationIdBean);
                    }

                } else {
                    // The entry is removed so that a rule with no match here cannot block the head
                    // of the queue.
                    App.getInstance().toPlayBean.remove(plusRegulationIdBean);
                    App.getInstance().playState = 0;//并未酝酿好，重新开始

                }
            } else {
                App.getInstance().playState = 0;
            }

        }


    }

    /**
     * async to get info of traffic rule for display and play
     *
     * @param plusRegulationIdBean
     */
    private void getAtTrafficRule(RegulationIdBean plusRegulationIdBean) {
        //保存已播放开机切换城市播放地点
        if (plusRegulationIdBean.getTrafficType() == KeyConstants.POWER_ON_TRAFFIC_TYPE) {
            // The whole list is scanned; if an id appears more than once, the index of the last
            // match is kept.
            int hasAtIndex = 0;
            boolean isHasAt = false;
            if (App.getInstance().theRuleHasPlayed.size() > 0) {
                for (int i = 0; i < App.getInstance().theRuleHasPlayed.size(); i++) {
                    if (App.getInstance().theRuleHasPlayed.get(i).getId().equals(plusRegulationIdBean.getRegulationId())) {
                        hasAtIndex = i;
                        isHasAt = true;
                    }

                }
            }


            // A known id has its record replaced with the current time, so playing it again does
            // not grow the list.
            if (isHasAt) {
                //replace the object
                //remove old at
                //add new at
                App.getInstance().theRuleHasPlayed.set(hasAtIndex, new PowerRuleHasPlay(plusRegulationIdBean.getRegulationId(), System.currentTimeMillis()));
            } else {
                //just add new at going rule id and time
                App.getInstance().theRuleHasPlayed.add(new PowerRuleHasPlay(plusRegulationIdBean.getRegulationId(), System.currentTimeMillis()));
            }


        }
        // Stored for the same-rule distance check in filterPlayList.
        this.regulationIdBeanCopy = plusRegulationIdBean;


        // Fetches the rule details for display and playback. This method does not reset playState,
        // which filterPlayList left at 255.
        ToPlayRuleUtils.getInstance().getTrafficRuleDetailInfo(plusRegulationIdBean);
    }


    //------------------------------gossips

    /**
     * 播放队列之后开始播放吐槽
     */
    public void toPlayGossip() {
        // The scan starts only when no scan is running, the gossip list is not empty and no rule
        // is queued, so queued rules take priority over gossip.
        if (!App.getInstance().GOSSIPS_CHECK_STATE && App.getInstance().gossipsAutoList.size() > 0 && App.getInstance().toPlayBean.size() == 0) {
            // The scan runs on the shared pool. Each recursive call from inside the scan submits a
            // new pool task for the next candidate.
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is set at the start of the scan, and every exit path below clears
                    // it again.
                    App.getInstance().GOSSIPS_CHECK_STATE = true;
                    // An index past the end ends the scan. For example, with 3 gossips and index
                    // 3, nothing is checked.
                    if (App.getInstance().gossipsAutoList.size() != 0 && indexGossips < App.getInstance().gossipsAutoList.size()) {
                        GossipsBean gossipsBean = App.getInstance().gossipsAutoList.get(indexGossips);
                        int gossipId = gossipsBean.getGossipId();
                        // Gossip coordinates are stored as strings and converted with
                        // wgs84ToGcj02, so they can be compared with App lat/lon, which hold the
                        // unconverted fix.
                        LocationConverter.LatLng latLng = LocationConverter.wgs84ToGcj02(new LocationConverter.LatLng(Double.parseDouble(gossipsBean.getLatitude()), Double.parseDouble(gossipsBean.getLongitude())));
                        //判断是否在车的前方
                        if (AppUtils.isFront(App.getInstance().bearing, App.getInstance().lat, App.getInstance().lon, latLng.getLatitude(), latLng.getLongitude())) {
                            //是车的前方
                            //判断车距吐槽点的距离
                            if (MapUtils.calculateLineDistance(App.getInstance().lat, App.getInstance().lon, latLng.getLatitude(), latLng.getLongitude()) <= 500) {
                                //确认吐槽点

                                if (App.getInstance().theGossipHasPlayingId.size() > 0 && App.getInstance().theGossipHasPlayingId.contains(gossipId)) {
                                    //已经播放过了，移除
                                    Log.d("TEST", "绘画: " + gossipsBean.getKeyword());
                                    // For a gossip already played, the index is not advanced after
                                    // the removal, because removing it shifts the next gossip into
                                    // the same slot.
                                    EventBus.getDefault().post(new GossipsStateBean(48));
                                    //移除当前吐槽点
                                    if (App.getInstance().gossipsAutoList.size() > 0) {
                                        App.getInstance().gossipsAutoList.remove(indexGossips);
                                    }
                                    //检查是否是吐槽点
                                    App.getInstance().GOSSIPS_CHECK_STATE = false;
                                    toPlayGossip();
                                } else {
                                    Log.d("TEST", "播放吐槽: " + gossipsBean.getKeyword());
                                    // The id is recorded before the play events, so any later scan
                                    // treats this gossip as already played.
                                    App.getInstance().theGossipHasPlayingId.add(gossipId);
                                    // playState 10 marks gossip playback. checkPosToPlayRule still
                                    // admits queued rules in this state, and filterPlayList first
                                    // posts state 48.
                                    App.getInstance().playState = 10;
                                    App.getInstance().GOSSIPS_CHECK_STATE = false;
                                    // Events 49 and 50 are posted around the removal, and no
                                    // further candidate is scanned once a gossip has played.
                                    EventBus.getDefault().post(new GossipsStateBean(gossipsBean, 49));
                                    //移除当前吐槽点
                                    if (App.getInstance().gossipsAutoList.size() > 0) {
                                        App.getInstance().gossipsAutoList.remove(indexGossips);
                                    }
                                    EventBus.getDefault().post(new GossipsStateBean(gossipsBean, 50));
                                }
                            } else {
                                // Gossips that are too far away or behind the car stay in the
                                // list; only the index moves on, so they are checked again after a
                                // later reset to 0.
                                indexGossips++;
                                //检查是否是吐槽点
                                App.getInstance().GOSSIPS_CHECK_STATE = false;
                                toPlayGossip();
                            }
                        } else {
                            indexGossips++;
                            //检查是否是吐槽点
                            App.getInstance().GOSSIPS_CHECK_STATE = false;
                            toPlayGossip();
                        }
                    } else {
                        App.getInstance().GOSSIPS_CHECK_STATE = false;
                    }
                }
            });
        }
    }

}
