/*
 * An Android service that gathers GPS points from LocationEvent posts into a shared list, uploads
 * them in batches on a Timer, and fetches gossip data for the GeoHash blocks around the current
 * position. onCreate reads thresholds from preferences, registers with EventBus, starts the upload
 * timer and a Handler loop that refreshes gossip, and requests keywords, config and gossip rules,
 * writing each result to SpUtil. Threshold fields are assigned only in onCreate, so config values
 * fetched here take effect the next time the service is created. Block versions and merged gossip
 * lists are cached in preferences per geohash key. An EventGossip is posted after each successful
 * merge, and onDestroy stops the timer, the handler loop and event delivery.
 */
package com.beltatro.adas.service;

import android.os.Handler;

import com.norvatra.base.BaseService;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.GeoHash;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.bean.ConfigData;
import com.beltatro.adas.bean.EdogBlocksBean;
import com.beltatro.adas.bean.EventGossip;
import com.beltatro.adas.bean.EventLastPoint;
import com.beltatro.adas.bean.GossipData;
import com.beltatro.adas.bean.GossipRuleData;
import com.beltatro.adas.bean.GossipsBean;
import com.beltatro.adas.bean.LastPointBean;
import com.beltatro.adas.bean.LocationEvent;
import com.beltatro.adas.bean.Points;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.net.submit.GetConfigModelImpl;
import com.beltatro.adas.net.submit.GetGossipRuleModelImpl;
import com.beltatro.adas.net.submit.GetKeywordModelImpl;
import com.beltatro.adas.net.submit.GetLastLocationModelImpl;
import com.beltatro.adas.net.submit.NetworkModelImpl;
import com.beltatro.adas.net.upload.UploadLocationModelImpl;
import com.beltatro.adas.utils.NetworkManger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class GossipRuleService extends BaseService {

    /**
     * Blocks around the last position. Membership is tested on its toString() form in
     * onEventMainThread, and the list is replaced both there and in getGossipData.
     */
    private List<String> geoHashList = new ArrayList<>();
    /**
     * GeoHash precision (character count), default 6, used for both the current hash and the block
     * list.
     */
    private int geoHashCount;
    private String CurGeoHash;
    private List<Points> points;
    /**
     * Compared directly with LocationEvent speed, in whatever unit that event reports.
     */
    private int speedTarget;//速度阈值
    /**
     * Minutes; runnable converts it to milliseconds when rescheduling, e.g. 5 becomes 300000.
     */
    private int queryGossipInterval;//分钟
    private int gpsNormal;//毫秒
    private int gpsInterval;//毫秒
    private int gpsBearing;//度
    private int uploadTime;//毫秒
    /**
     * Position used to build gossip requests. It starts from preferences and changes only when a
     * LocationEvent enters a new block.
     */
    private double lon;
    private double lat;
    private Handler handler = new Handler();
    /**
     * Time of the last throttled point. The turning branch in onEventMainThread adds points
     * without updating it.
     */
    private long recordTime;
    private String location;
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("GossipRuleService启动");
        EventBus.getDefault().register(this);//订阅者将需要先注册（register）自己
        String latStr = SpUtil.getString(context, "lat", "0.0");
        // parseDouble throws NumberFormatException on a non-numeric stored value. The "0.0"
        // default leaves lat at zero, which makes getGossipData skip its request.
        lat = Double.parseDouble(latStr);
        String lonStr = SpUtil.getString(context, "lon", "0.0");
        lon = Double.parseDouble(lonStr);
        location = SpUtil.getString(context, "location", "");
        geoHashCount = SpUtil.getInt(context, "BLOCK_PRECISION", 6);//区块精度
        speedTarget = SpUtil.getInt(context, "TARCK_UPLOAD_SPEED_THRESHOLD", 5);
        queryGossipInterval = SpUtil.getInt(context, "GOSSIP_STATIC_QUERY_INTERVAL", 5);//吐槽间隔
        // Stored values are seconds, converted here to milliseconds, e.g. the default 3 becomes
        // 3000.
        gpsNormal = SpUtil.getInt(context, "gps_record_normal", 3) * 1000;
        gpsInterval = SpUtil.getInt(context, "GPR_RECORD_MIN_INTERVAL", 30) * 1000;
        uploadTime = SpUtil.getInt(context, "track_upload_interval", 180) * 1000;
        gpsBearing = SpUtil.getInt(context, "gps_record_bearing", 20);
        SpUtil.getString(context, "carId", "");
        points = Collections.synchronizedList(new ArrayList<>());

        timer = new Timer();
        recordTime = System.currentTimeMillis();
        // Runs on the Timer's own thread, not the main thread. uploadTime must be positive,
        // because Timer.schedule rejects a period of zero or less.
        timer.schedule(task, 5000, uploadTime); // 延时5秒，每隔uploadTime执行一次轨迹上传
        handler.postDelayed(runnable, 3000);
        getKeyWordAndGossipRule();
        getGossipData("UpdateNewGossip");
        NetworkManger.getIntances().initCarTypeAndCarColorInfo();//获取车型和车辆颜色信息
        NetworkManger.getIntances().getUserCarList(context);//获取车辆信息
    }


    /**
     * Sends three independent requests with no ordering between them. The gossip-rule request uses
     * the location string read in onCreate.
     */
    private void getKeyWordAndGossipRule() {
        // 关键字
        SubscriberOnNextListener<CodeData> getKeywordSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData dataBean) {
                LogUtil.i("response:关键字：" + dataBean.toString());
                if (dataBean.getCode() == 0) {
                    // Unchecked cast: the keyword payload is taken to be a list of strings.
                    List<String> keyWordsList = (List<String>) dataBean.getData();
                    SpUtil.putList(context, "keyword", keyWordsList);
                }
            }
        };
        GetKeywordModelImpl.getInstance().getKeyword(new ProgressSubscriber<>(getKeywordSubscriberOnNextListener, App.getInstance(), true));

        // 获取基础信息
        SubscriberOnNextListener<ConfigData> getConfigBeanSubscriberOnNextListener = new SubscriberOnNextListener<ConfigData>() {
            @Override
            public void onNext(ConfigData dataBean) {
                LogUtil.i("response:基础配置信息：" + dataBean.toString());
                if (dataBean.getCode() == 0) {
                    ConfigData.DataBean data = dataBean.getData();
                    if (data != null) {
                        SpUtil.putInt(context, "BLOCK_PRECISION", data.getBLOCK_PRECISION());//区块精度
                        SpUtil.putInt(context, "DETECT_PERCISION", data.getDETECT_PERCISION());//目标跟踪精度
                        SpUtil.putInt(context, "GPR_RECORD_MIN_INTERVAL", data.getGPR_RECORD_MIN_INTERVAL());//gps上传最小间隔（秒）
                        SpUtil.putInt(context, "GOSSIP_STATIC_QUERY_INTERVAL", data.getGOSSIP_STATIC_QUERY_INTERVAL());//吐槽获取间隔
                        SpUtil.putInt(context, "GOSSIP_TIME_INTERVAL", data.getGOSSIP_TIME_INTERVAL());//吐槽时间间隔
                        SpUtil.putInt(context, "AI_DETECT_REPORT", data.getAI_DETECT_REPORT());//识别报告间隔
                        SpUtil.putInt(context, "TARCK_UPLOAD_SPEED_THRESHOLD", data.getTARCK_UPLOAD_SPEED_THRESHOLD());//超速以上上传
                        SpUtil.putInt(context, "gps_record_normal", data.getGPS_RECORD_NORMAL_INTERVAL());//正常记录间隔（秒）
                        // Integer division turns seconds into whole minutes, e.g. 150 s becomes 2.
                        SpUtil.putInt(context, "record_times", data.getVIDEO_MAX_TIME() / 60);//录像时长上限，分钟
                        SpUtil.putInt(context, "track_upload_interval", data.getTRACK_UPLOAD_INTERVAL());//轨迹上传间隔（秒）
                        SpUtil.putInt(context, "gps_record_bearing", data.getGPS_RECORD_BEARING());//转弯阈值
                    }
                } else {
                    showToast("获取配置信息失败！");
                }
            }
        };
        GetConfigModelImpl.getInstance().getConfig(new ProgressSubscriber<>(getConfigBeanSubscriberOnNextListener, App.getInstance(), true));


        // 获取当前城市吐槽规则
        SubscriberOnNextListener<GossipRuleData> getCarTypeBeanSubscriberOnNextListener = new SubscriberOnNextListener<GossipRuleData>() {
            @Override
            public void onNext(GossipRuleData data) {
                LogUtil.i("response:获取吐槽规则" + data);
                if (data.getCode() == 0) {
                    List<GossipRuleData.DataBean> rule = data.getData();
                    SpUtil.putList(context, "GossipRule", rule);
                }
            }
        };
        GetGossipRuleModelImpl.getInstance().getGossipRule(new ProgressSubscriber<>(getCarTypeBeanSubscriberOnNextListener, App.getInstance(), true), location);

    }


    /**
     * 在主线程接收当前app位置、速度和方向信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationEvent event) {
        double curLatitude = event.getLat();
        double curLongitude = event.getLon();
        float speed = event.getSpeed();
        float bearing = event.getBearing();
        // A fix with a latitude or longitude of exactly 0 is ignored entirely.
        if (curLongitude != 0 && curLatitude != 0) {
            // Three branches. With speedTarget 5 and gpsBearing 20, speed 8 records a point at
            // most once per gpsNormal ms. Speed 3 with bearing 30 records every event. Speed 3
            // with bearing 10 records at most once per gpsInterval ms and is the only case that
            // checks for a block change.
            if (speed > speedTarget) {//大于速度阈值时上传轨迹
                if (System.currentTimeMillis() - recordTime > gpsNormal) {
                    recordTime = System.currentTimeMillis();
                    Points point = new Points();
                    point.setLat(curLatitude + "");
                    point.setLon(curLongitude + "");
                    point.setTimestamp(event.getTimestamp());
                    points.add(point);
                }
            } else if (bearing > gpsBearing) {
                Points point = new Points();
                point.setLat(curLatitude + "");
                point.setLon(curLongitude + "");
                point.setTimestamp(event.getTimestamp());
                points.add(point);
            } else {
                if (System.currentTimeMillis() - recordTime > gpsInterval) {
                    recordTime = System.currentTimeMillis();
                    Points point = new Points();
                    point.setLat(curLatitude + "");
                    point.setLon(curLongitude + "");
                    point.setTimestamp(event.getTimestamp());
                    points.add(point);
                }

                // CurGeoHash is only refreshed in this slow, straight-heading branch.
                CurGeoHash = GeoHash.fromCoordinates(curLatitude, curLongitude, geoHashCount).toString();

                // 离开已知区块时刷新区块并重新获取吐槽
                if (!geoHashList.toString().contains(CurGeoHash)) {
                    geoHashList = GeoHash.getGeoHash(curLatitude, curLongitude, geoHashCount);
                    if (App.getInstance().gLogger != null) {
                        App.getInstance().gLogger.error("区块更新：" + geoHashList.toString());
                    }
                    // These coordinates become the centre for this request and for every later
                    // periodic refresh.
                    lat = curLatitude;
                    lon = curLongitude;
                    getGossipData("UpdateNewGossip");
                }
            }
        }
    }


    /***
     * 获取当前所在区块的吐槽信息
     */
    private void getGossipData(String msg) {
        // The request is built from the lat/lon fields, loaded from preferences in onCreate and
        // updated when a LocationEvent enters a new block. If either is 0.0, no request is sent.
        if (lat != 0.0 && lon != 0.0) {
            // Rebuilt from lat/lon, so the request always covers the block set around the stored
            // position.
            geoHashList = GeoHash.getGeoHash(lat, lon, geoHashCount);
            List<EdogBlocksBean> blocks = new ArrayList<>();
            for (String geoHash : geoHashList) {
                // Each block is sent with the version last saved under its geohash key, or 0 if
                // none is stored.
                long version = SpUtil.getLong(context, geoHash, 0);
                EdogBlocksBean e = new EdogBlocksBean(geoHash, version);
                blocks.add(e);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blocks", blocks);
            LogUtil.i("上传吐槽接口参数: " + jsonObject);
            SubscriberOnNextListener<CodeData> networkSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData data) {
                    LogUtil.i("获取吐槽数据: " + data.toString());
                    // The payload is converted back to JSON with Gson, then parsed with org.json
                    // so that each top-level key, a block geohash, can be iterated.
                    String json = new Gson().toJson(data.getData());
                    org.json.JSONObject jsonobject = null;
                    try {
                        StringBuilder sb = new StringBuilder();
                        if (data.getCode() == 0) {
                            jsonobject = new org.json.JSONObject(json);
                            Iterator<String> sIterator = jsonobject.keys();
                            while (sIterator.hasNext()) {
                                // 获得key
                                String key = sIterator.next();
                                sb.append("&" + key);
                                // 根据key获取值
                                sb.append("=" + jsonobject.getString(key));
                                LogUtil.e("-获取吐槽list//:" + jsonobject.getString(key) + "\nkey:" + key);
                                GossipData.DataBean.BlockBean blockBean = new Gson().fromJson(jsonobject.getString(key), GossipData.DataBean.BlockBean.class);
                                SpUtil.putLong(context, key, blockBean.getVersion());

                                // New gossips are appended after the stored ones for the block.
                                // Nothing drops entries already present.
                                List<GossipsBean> gossipsBeanList = SpUtil.getList(context, key + "gossip_data");
                                if (gossipsBeanList == null) {
                                    SpUtil.putList(context, key + "gossip_data", (blockBean.getGossips()));
                                } else {
                                    gossipsBeanList.addAll(blockBean.getGossips());//合并吐槽数据
                                    SpUtil.putList(context, key + "gossip_data", (gossipsBeanList));
                                }
                            }
                            // Posted only after all keys are processed. A JSONException partway
                            // through skips this post, but keeps whatever blocks were already
                            // saved.
                            EventBus.getDefault().post(new EventGossip(msg));
                        } else {
                            LogUtil.e("没有最新吐槽数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            NetworkModelImpl.getInstance().getGossipData(new ProgressSubscriber<>(networkSubscriberOnNextListener, App.getInstance(), true), jsonObject);
        } else {
            LogUtil.e("没有获取到GPS定位经纬度信息");
        }
    }


    /**
     * 获取当前车辆的最后位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLastPoint(EventLastPoint event) {
        // Only events typed "getCarLastPoint" trigger a request. Other types are ignored.
        if (event.getType().equals("getCarLastPoint")) {
            getCurCarLastLocation(event.getCarId());
        }
    }

    private void getCurCarLastLocation(int carId) {
        // 获取最后一次位置
        SubscriberOnNextListener<LastPointBean> getLastLocationSubscriberOnNextListener = new SubscriberOnNextListener<LastPointBean>() {
            @Override
            public void onNext(LastPointBean data) {
                LogUtil.e("车辆最后位置：" + data.toString());
                if (data.getCode() == 0) {
                    if (data.getData() != null) {
                        double latitude = data.getData().getLatitude();
                        double longitude = data.getData().getLongitude();
                        // Saved as strings under separate keys, so the lat/lon values read in
                        // onCreate are not touched.
                        SpUtil.putString(App.getInstance(), "latLast", latitude + "");//车最后上报点纬度
                        SpUtil.putString(App.getInstance(), "lonLast", longitude + "");//车最后上报点经度
                    }
                } else {
                    LogUtil.e("车辆最后位置：" + data.getMessage());
                }

            }
        };
        GetLastLocationModelImpl.getInstance().getLastLocation(new ProgressSubscriber<>(getLastLocationSubscriberOnNextListener, App.getInstance(), true), 2, carId);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消
        // Stops future uploads. An upload already in flight can still complete its callback.
        timer.cancel();
        handler.removeCallbacks(runnable);
        // Resets an App-wide flag to 0 when the service stops.
        App.firstMainService = 0;

    }

    /**
     * Reschedules itself after each run, so the chain continues until onDestroy removes it.
     * queryGossipInterval is read at each run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getGossipData("UpdateNewGossip");
            handler.postDelayed(this, queryGossipInterval * 60 * 1000);
        }
    };


    /**
     * Runs on the Timer thread while onEventMainThread adds points on the main thread, which is
     * why points is a synchronized list. Nothing is uploaded when no car is chosen or the list is
     * empty.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            UserCarListBean userCarIfo = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
            if (null != userCarIfo && points.size() != 0) {
                int carId = userCarIfo.getCarId();
                JSONObject jsonObject = new JSONObject();
                // Copies through the synchronized list's toArray, giving a consistent snapshot
                // while points keep arriving.
                final List<Points> batch = new ArrayList<>(points);
                jsonObject.put("points", batch);
                SubscriberOnNextListener<CodeData> subscriberElectronicFenceOnNextListener = new SubscriberOnNextListener<CodeData>() {
                    @Override
                    public void onNext(CodeData codeData) {
                        LogUtil.e("定位数据上传返回值：" + codeData.getMessage());
                        LogUtil.e("定位数据上传返回值code：" + codeData.getCode());
                        if (codeData.getCode() == 0) {
                            // Removes only the uploaded snapshot (matched by Points.equals), so
                            // points added during the upload remain. On a non-zero code nothing is
                            // removed, and the same points are sent again on the next tick.
                            points.removeAll(batch);
                        }
                    }
                };
                UploadLocationModelImpl.getInstance().uploadLocation(new ProgressSubscriber<>(subscriberElectronicFenceOnNextListener, App.getInstance(), true), carId, jsonObject.toJSONString());
            }
        }
    };
}
