/*
 * Fetches traffic alert rules, holiday status, speed-camera points and traffic facilities from the
 * server, and on each position update turns matching rules into entries queued on App's toPlayBean
 * for voice playback. getTrafficPlayRules sorts the server rules by type into the public lists,
 * while the download methods fill eDogsBeanXList and facilitiesBeanList. trafficPointRulePlay and
 * facilitiesRulePlay take rule and data lists plus the current WGS84 position, and check road
 * name, heading, distance, rectangle and time windows before queueing. Entries already queued are
 * remembered in edogsHasPlayed and facilitiesIdHasHandler, and each list is reset when App's
 * roadName differs from the last road seen. The rule, holiday and facilities fetches block on
 * Retrofit's execute(), so they must run off the main thread.
 */
package com.beltatro.adas.main.component;

import android.content.Context;

import com.norvatra.constant.KeyConstants;
import com.norvatra.constant.NetConstants;
import com.norvatra.net.BaseInterceptor;
import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.ResponseConvertFactory;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.norvatra.utils.SpUtil;
import com.amap.api.maps.model.LatLng;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.BlocksBean;
import com.beltatro.adas.component.bean.EDogListBean;
import com.beltatro.adas.component.bean.EdogRequestBean;
import com.beltatro.adas.component.bean.EdogsBeanX;
import com.beltatro.adas.component.bean.ElectricDogBean;
import com.beltatro.adas.component.bean.FacilitiesVersionBean;
import com.beltatro.adas.component.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.DownLoadElectronDogDataModelImpl;
import com.beltatro.adas.setting.net.NetworkService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 规则游戏规则
 */
public class TrafficRuleUtils {

    private static final String TAG = "TrafficRuleUtils";
    /**
     * Created lazily on the first getInstance call; every caller then shares the same lists and
     * road state held below.
     */
    private static TrafficRuleUtils instance;

    public static TrafficRuleUtils getInstance() {
        if (instance == null) {
            instance = new TrafficRuleUtils();
        }
        return instance;
    }

    private Context context = App.getInstance();

    /**
     * Type-1 rules with autoPlay 1, rebuilt by getTrafficPlayRules; powerOnTrafficRuleInTimePlay
     * removes entries from this same list in place.
     */
    public List<TrafficTouchOffRuleBean> autoPowerOnPlayRuleBean = new ArrayList<>();

    /**
     * Type-1 rules whose autoPlay is anything other than 1.
     */
    public List<TrafficTouchOffRuleBean> mtPowerOnPlayRuleBean = new ArrayList<>();

    /**
     * Type-2 rules, matched against camera types in trafficPointRulePlay by trafficType.
     */
    public List<TrafficTouchOffRuleBean> trafficPointAllTrafficRules = new ArrayList<>();
    /**
     * Type-3 rules, matched against facility ids in facilitiesRulePlay by trafficFacilitiesId.
     */
    public List<TrafficTouchOffRuleBean> facilitiesAllTrafficRules = new ArrayList<>();

    //电子狗数据
    public List<EdogsBeanX> eDogsBeanXList = new ArrayList<EdogsBeanX>();
    //交通设施数据
    public List<FacilitiesVersionBean.DataBean.FacilitiesBean> facilitiesBeanList = new ArrayList<>();
    //已经轮播了的电子狗
    public List<EdogsBeanX> edogsHasPlayed = new ArrayList<>();

    /**
     * Facility ids already queued while on currentFacRoad; cleared on a road change, so a facility
     * can alert again after the road name changes and changes back.
     */
    public List<Integer> facilitiesIdHasHandler = new ArrayList<>();
    /**
     * Last road seen by facilitiesRulePlay, compared with App's roadName at the start of each
     * call.
     */
    public String currentFacRoad = "xx";


    /**
     * 获取自动语音规则
     */
    public void getTrafficPlayRules(String currentCity) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            /**
             * 添加head
             */
            builder.addInterceptor(new BaseInterceptor(App.getInstance()));
            /**
             * 设置超时
             */
            builder.connectTimeout(5, TimeUnit.SECONDS);
            // execute() sends the request synchronously on the calling thread; an IOException is
            // only printed and leaves every list as it was.
            GetTrafficRuleResultBean body = new Retrofit
                    .Builder()
                    .client(builder.build())
                    .addConverterFactory(ResponseConvertFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                    .build()
                    .create(NetworkService.class).getAlertRule(currentCity)
                    .execute().body();
            if (body != null && body.getCode() == 0) {
                //code为0的情况，表示成功
                List<TrafficTouchOffRuleBean> data = body.getData();
                // The lists are cleared only when data is non-empty, so an empty rule set keeps
                // the previous classification in place.
                if (data.size() > 0) {
                    //将请求到的规则进行分类，之后用于判别是开机还是自驾游等情景
                    autoPowerOnPlayRuleBean.clear();
                    mtPowerOnPlayRuleBean.clear();
                    trafficPointAllTrafficRules.clear();
                    facilitiesAllTrafficRules.clear();
                    // App's toPowerOnPlayBean is cleared here too, because it is rebuilt below
                    // from the same type-1 rules.
                    App.getInstance().toPowerOnPlayBean.clear();
                    for (int i = 0; i < data.size(); i++) {
                        //1：开机语音, 2:行驶提醒, 3:设施变更提醒
                        int ruleType = data.get(i).getRuleType();
                        //按时间点，定时处理
                        String startTime = data.get(i).getStartTime();
                        String endTime = data.get(i).getEndTime();
                        String startTime1 = data.get(i).getStartTime1();
                        String endTime1 = data.get(i).getEndTime1();
                        // Rule types other than 1, 2 or 3 match no case and are dropped.
                        switch (ruleType) {
                            case 1:
                                // Example: autoPlay 1 with all four times null goes into both
                                // toPowerOnPlayBean and autoPowerOnPlayRuleBean; autoPlay 1 with
                                // startTime set goes only into autoPowerOnPlayRuleBean; autoPlay 0
                                // goes into mtPowerOnPlayRuleBean.
                                if (data.get(i).getAutoPlay() == 1) {
                                    //若未设置周期时间，则为开机提醒
                                    if (startTime == null && startTime1 == null && endTime == null && endTime1 == null) {
                                        //符合条件的开机语音
                                        App.getInstance().toPowerOnPlayBean.add(data.get(i));
                                    }
                                    autoPowerOnPlayRuleBean.add(data.get(i));
                                } else {
                                    mtPowerOnPlayRuleBean.add(data.get(i));
                                }
                                break;
                            case 2:
                                trafficPointAllTrafficRules.add(data.get(i));
                                break;
                            case 3:
                                facilitiesAllTrafficRules.add(data.get(i));
                                break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为节假日
     *
     * @param dateTime 日期
     */
    public boolean isHoliday(String dateTime) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            /**
             * 添加head
             */
            builder.addInterceptor(new BaseInterceptor(App.getInstance()));
            /**
             * 设置超时
             */
            builder.connectTimeout(5, TimeUnit.SECONDS);
            // Same synchronous call pattern as getTrafficPlayRules, so this also blocks the
            // calling thread until the server replies or the connect timeout passes.
            GetHttpDataBean body = new Retrofit
                    .Builder()
                    .client(builder.build())
                    .addConverterFactory(ResponseConvertFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                    .build()
                    .create(NetworkService.class).isHoliday(dateTime)
                    .execute().body();
            /**
             * 1为节假日
             */
            if (body == null) {
                return false;
            }
            // The converted data is expected to be a Double; 1.0 becomes 1 and returns true, 0.0
            // returns false. A null body or an IOException also yields false.
            int data = ((Double) body.getData()).intValue();
            return data == 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 电子狗数据获取
     */
    public void DownLoadElectronDogData(List<String> hashGeoList) {
        // Each geohash becomes a block with version 0L, and the whole request is sent as JSON
        // through DownLoadElectronDogDataModelImpl; the reply arrives later, asynchronously, in
        // onNext.
        EdogRequestBean download = new EdogRequestBean();
        List<BlocksBean> list = new ArrayList<BlocksBean>();
        for (String str : hashGeoList) {
            list.add(new BlocksBean(str, 0L));
        }
        download.setBlocks(list);
        SubscriberOnNextListener<GetHttpDataBean> onNextListener = new SubscriberOnNextListener<GetHttpDataBean>() {
            @Override
            public void onNext(GetHttpDataBean bean) {
                LogUtil.i("电子狗数据获取："+bean.toString());
                try {
                    // The data is serialised back to JSON and read as an object whose keys are
                    // block ids and whose values each parse into an ElectricDogBean.
                    String json = new Gson().toJson(bean.getData());
                    List<EDogListBean> eDogListBeans = new ArrayList<EDogListBean>();
                    // Cleared before parsing, so the list holds only cameras from this reply; a
                    // JSONException ends the loop but keeps the blocks already added.
                    eDogsBeanXList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            ElectricDogBean electricDogBean = new Gson().fromJson(jsonObject.getString(key), ElectricDogBean.class);
                            eDogsBeanXList.addAll(electricDogBean.getEdogs());
                            eDogListBeans.add(new EDogListBean(electricDogBean.getVersion(), key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

        };
        DownLoadElectronDogDataModelImpl.getInstance().downLoadElectronDogData(
                new ProgressSubscriber<GetHttpDataBean>(onNextListener, App.getInstance(), false),
                new Gson().toJson(download));
    }

    /**
     * 获取交通设施和交通规则轮播语音
     */
    public void getTraRulePlayAndFacilities(String currentCity) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            /**
             * 添加head
             */
            builder.addInterceptor(new BaseInterceptor(App.getInstance()));
            /**
             * 设置超时
             */
            builder.connectTimeout(5, TimeUnit.SECONDS);
            // Requests all facilities for the city with version 0L, synchronously on the calling
            // thread.
            FacilitiesVersionBean body = new Retrofit
                    .Builder().client(builder.build())
                    .addConverterFactory(ResponseConvertFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(NetConstants.getHostUrl(App.getInstance()))
                    .build()
                    .create(NetworkService.class)
                    .getFacilities(currentCity, 0L)
                    .execute().body();
            if (body != null && body.getCode() == 0) {
                // Cleared whenever the code is 0, even if data is null, which leaves the list
                // empty; a failed request or non-zero code keeps the old list.
                facilitiesBeanList.clear();
                if (body.getData() != null) {
                    //保存交通数据包的版本号
                    SpUtil.putLong(App.getInstance(), "facilitiesVersion", body.getData().getVersion());
                    facilitiesBeanList.addAll(body.getData().getFacilities());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历交通规则数据 - 电子狗
     *
     * @param rules     电子狗规则
     * @param data      电子狗数据
     * @param Lat84     当前的84坐标纬度
     * @param Lon84     当前的84坐标经度
     */
    public void trafficPointRulePlay(List<TrafficTouchOffRuleBean> rules, List<EdogsBeanX> data,
                                     double Lat84, double Lon84) {
        // EDOG_CHECK_STATE is 1 while this scan runs and is set back to 0 when the loop finishes.
        App.getInstance().EDOG_CHECK_STATE = 1;
        // On a road change the played list is reset, so cameras on the new road can alert even if
        // a same-type camera nearby alerted before.
        if (!App.getInstance().roadName.equals(currentEdogRoad)) {
            currentEdogRoad = App.getInstance().roadName;
            edogsHasPlayed.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            EdogsBeanX bean = data.get(i);
            String roads = bean.getRoads();
            // Only cameras whose roads string contains the current road name are considered; the
            // match is by substring, so roads "A Road,B Road" matches roadName "B Road".
            if (roads == null || App.getInstance().roadName == null || !roads.contains(App.getInstance().roadName)) {
                continue;
            }
            double Lat = Double.parseDouble(bean.getLat());
            double Lon = Double.parseDouble(bean.getLon());
            // Cameras not ahead of the vehicle, judged from App's bearing and both positions, are
            // skipped before any distance work.
            if (!AppUtils.isFront(App.getInstance().bearing, Lat84, Lon84, Lat, Lon)) {
                continue;
            }
            float dispatchDistance = (float) MapUtils.calculateLineDistance(Lat84, Lon84, Lat, Lon);
            int type = bean.getType();//当前电子狗类型
            for (int j = 0; j < rules.size(); j++) {
                TrafficTouchOffRuleBean bean1 = rules.get(j);
                int regulationType = bean1.getTrafficType();//开始轮播的规则类型
                // A rule applies to a camera only when the rule's trafficType equals the camera's
                // type.
                if (regulationType == type) {
                    //得到用户设置的间隔米数
                    int userSetDistance = rules.get(j).getDistance();
                    // The camera must be more than 50 and at most 50 plus the rule distance away:
                    // with distance 300, 200 gives 150 and is queued, while 40 gives -10 and 400
                    // gives 350, both skipped.
                    if ((dispatchDistance - 50) <= userSetDistance  && (dispatchDistance - 50) > 0) {
                        // Once a camera is in edogsHasPlayed, later rules of the same type in this
                        // loop and later calls on the same road skip it, so each camera queues at
                        // most once per road.
                        if (1 == bean1.getAutoPlay() && !edogsHasPlayed.contains(bean)) {
                            //附近100米内没有轮播过同类型的电子狗
                            boolean firstPlay = true;
                            // Playback is suppressed if any camera of the same type already in the
                            // played list lies within 100 of this one.
                            for (int k = 0; k < edogsHasPlayed.size(); k++) {
                                EdogsBeanX beanX = edogsHasPlayed.get(k);
                                if (beanX.getType() == type) {
                                    double dis = MapUtils.calculateLineDistance(Double.parseDouble(beanX.getLat()), Double.parseDouble(beanX.getLon()), Lat, Lon);
                                    if (dis < 100) {
                                        firstPlay = false;
                                    }
                                }
                            }
                            // Added even when firstPlay is false, so a suppressed camera is not
                            // reconsidered on this road either.
                            edogsHasPlayed.add(bean);
                            if (firstPlay) {
                                //表示该电子狗从未轮播过
                                App.getInstance().toSortList = true;
                                LogUtil.setTagI("TEST","地图:"+Lat84+"地图:"+Lon84+"交规:"+Lat+"交规:"+Lon);
                                // The entry carries the rule distance, priority, noRepetition flag
                                // and the position at the moment it was queued.
                                App.getInstance().toPlayBean.add(new RegulationIdBean(KeyConstants.AUTO_PLAY_TYPE, bean1.getRegulationId(), KeyConstants.POINT_TRAFFIC_TYPE, bean, userSetDistance,
                                        bean1.getPriority(), bean1.getNoRepetition(),Lat84,Lon84, bean1.getAlertRuleId()));
                            }
                        }
                    }
                }
            }
        }
        App.getInstance().EDOG_CHECK_STATE = 0;
    }


    public String currentEdogRoad = "xx";

    /**
     * 判断设施是否在时间段内，之后再进行规则轮播
     *
     * @param rules  设施规则
     * @param data   交通设施数据
     * @param Lat84  当前的84坐标纬度
     * @param Lon84  当前的84坐标经度
     */
    public void facilitiesRulePlay(List<TrafficTouchOffRuleBean> rules, List<FacilitiesVersionBean.DataBean.FacilitiesBean> data,
                                   double Lat84, double Lon84) {
        // Same reset as for cameras: a new road name empties the handled-facility ids.
        if (!App.getInstance().roadName.equals(currentFacRoad)) {
            currentFacRoad = App.getInstance().roadName;
            facilitiesIdHasHandler.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            FacilitiesVersionBean.DataBean.FacilitiesBean bean = data.get(i);
            int trafficFacilitiesId = bean.getTrafficFacilitiesId();//当前设施id
            //当前设施有处理过，则跳过
            if (facilitiesIdHasHandler.contains(trafficFacilitiesId)) {
                continue;
            }
            double LatLt = Double.parseDouble(bean.getLatitudeLt());
            double LonLt = Double.parseDouble(bean.getLongitudeLt());
            double LatRd = Double.parseDouble(bean.getLatitudeRd());
            double LonRd = Double.parseDouble(bean.getLongitudeRd());
            ArrayList<LatLng> pointLatLngs = new ArrayList<>();
            LatLng leftBottom = new LatLng(LatLt, LonLt);
            LatLng rightTop = new LatLng(LatRd, LonRd);
            pointLatLngs.add(leftBottom);
            pointLatLngs.add(rightTop);
            //判定是否在矩形内，Lon为横轴，对应经度
            boolean ptInPolygon2 = MapUtils.isInPtInPolygon2(Lon84, Lat84, pointLatLngs);
            if (ptInPolygon2) {
                //如果在规则内，则进行遍历
                for (int j = 0; j < rules.size(); j++) {
                    TrafficTouchOffRuleBean bean1 = rules.get(j);
                    int regulationFacilitiesId = bean1.getTrafficFacilitiesId();//规则对应的设施id
                    //按时间点，定时处理
                    String startTime = rules.get(j).getStartTime();
                    String endTime = rules.get(j).getEndTime();
                    String startTime1 = rules.get(j).getStartTime1();
                    String endTime1 = rules.get(j).getEndTime1();
                    if (regulationFacilitiesId != trafficFacilitiesId) {
                        continue;//规则设施id和当前设施id不一样时跳过
                    }
                    if (1 != bean1.getAutoPlay()) {
                        continue;
                    }
                    //首先看规则设置了没有开始戳和结束戳，若设置了就判断是否在时间范围内
                    if ((startTime != null && endTime != null)) {
                        boolean effectiveTime = AppUtils.isEffectiveTime(startTime, endTime);
                        if (effectiveTime) {
                            // The remaining rules for this facility are still checked in this
                            // pass, because the handled-id check only runs at the top of the outer
                            // loop; two matching rules for one facility both queue.
                            addFacilitiesId(Lat84, Lon84, bean, trafficFacilitiesId, bean1);
                        }
                    } else if ((startTime1 != null && endTime1 != null)) {
                        boolean effectiveTime = AppUtils.isEffectiveTime(startTime1, endTime1);
                        //首先看规则设置了没有开始戳和结束戳，若设置了就判断是否在时间范围内
                        if (effectiveTime) {
                            addFacilitiesId(Lat84, Lon84, bean, trafficFacilitiesId, bean1);
                        }
                    } else {
                        addFacilitiesId(Lat84, Lon84, bean, trafficFacilitiesId, bean1);
                    }
                }
            }
        }
    }

    /**
     * Marks the facility as handled and queues a facilities entry; unlike camera entries, no rule
     * distance is passed.
     */
    private void addFacilitiesId(double Lat84, double Lon84, FacilitiesVersionBean.DataBean.FacilitiesBean bean,
                                 int trafficFacilitiesId, TrafficTouchOffRuleBean bean1) {
        facilitiesIdHasHandler.add(trafficFacilitiesId);//将设施id加入列表，判断标准（一个设施只提醒一次！！）
        App.getInstance().toSortList = true;
        App.getInstance().toPlayBean.add(new RegulationIdBean(KeyConstants.AUTO_PLAY_TYPE, bean1.getRegulationId(), KeyConstants.FACILITIES_TRAFFIC_TYPE, bean, bean1.getPriority(), bean1.getNoRepetition(),Lat84,Lon84,bean1.getAlertRuleId()));
    }

    /**
     * 无限制-开机自驾提醒游戏规则
     *
     * @param data 服务器返回的游戏规则
     */
    public List<RegulationIdBean> powerOnAutoFreeTimeTrafficRulePlay(List<TrafficTouchOffRuleBean> data) {
        List<RegulationIdBean> bean = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            int priority = data.get(i).getPriority();
            int alertRuleId = data.get(i).getAlertRuleId();
            // Rules with an empty regulation id are skipped; every other rule is queued, with no
            // time check.
            if (!data.get(i).getRegulationId().isEmpty()) {
                //规则id不为空时才加入，否则直接跳过该条
                addPowerTraffic(data, bean, i, priority, alertRuleId);
            }
        }
        return bean;
    }

    /**
     * 开机自驾提醒游戏规则
     *
     * @param data 服务器返回的游戏规则
     */
    public List<RegulationIdBean> powerOnTrafficRulePlay(List<TrafficTouchOffRuleBean> data) {
        List<RegulationIdBean> bean = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            int priority = data.get(i).getPriority();
            int alertRuleId = data.get(i).getAlertRuleId();
            if (!data.get(i).getRegulationId().isEmpty()) {
                //规则id不为空时才进行下一步，否则直接跳过该条
                //按时间点，定时处理
                String startTime = data.get(i).getStartTime();
                String endTime = data.get(i).getEndTime();
                String startTime1 = data.get(i).getStartTime1();
                String endTime1 = data.get(i).getEndTime1();
                // Both time windows are tested, and passing either one is enough; the first
                // non-null pair is not given precedence here as in facilitiesRulePlay.
                boolean effectiveTime = AppUtils.isEffectiveTime(startTime, endTime);
                boolean effectiveTime1 = AppUtils.isEffectiveTime(startTime1, endTime1);
                if (effectiveTime || effectiveTime1) {
                    addPowerTraffic(data, bean, i, priority, alertRuleId);
                }
            }
        }
        return bean;
    }

    private void addPowerTraffic(List<TrafficTouchOffRuleBean> data, List<RegulationIdBean> bean, int i, int priority, int alertRuleId) {
        // The power-on entry: an auto-play entry of the power-on traffic type, with no location.
        bean.add(new RegulationIdBean(KeyConstants.AUTO_PLAY_TYPE, data.get(i).getRegulationId(), KeyConstants.POWER_ON_TRAFFIC_TYPE, priority, alertRuleId));
    }

    /**
     * 首次提醒之后定时提醒
     */
    public List<TrafficTouchOffRuleBean> powerOnTrafficRuleInTimePlay() {
        // toPowerOnPlayBean holds the type-1 auto rules with no time fields, which were also added
        // to autoPowerOnPlayRuleBean; removing them leaves only the timed rules.
        List<TrafficTouchOffRuleBean> data = App.getInstance().toPowerOnPlayBean;
        for (int i = 0; i < data.size(); i++) {
            String regulationId = data.get(i).getRegulationId();
            for (int j = 0; j < autoPowerOnPlayRuleBean.size(); j++) {
                // Only the first match is removed per toPowerOnPlayBean entry; e.g. ids [A, B, C]
                // with toPowerOnPlayBean [A] leaves [B, C].
                if (autoPowerOnPlayRuleBean.get(j).getRegulationId().equals(regulationId)) {
                    autoPowerOnPlayRuleBean.remove(j);
                    break;
                }
            }
        }
        // The field itself is returned, not a copy; a second call finds nothing more to remove
        // until getTrafficPlayRules rebuilds the lists.
        return autoPowerOnPlayRuleBean;
    }

    /**
     * Rechecks a queued entry against a newer position: point entries are kept only while the
     * camera is still ahead, facility entries only while the position is inside the rectangle; any
     * other type or failed check returns null.
     */
    public RegulationIdBean filterTrafficDataByLocation(RegulationIdBean bean,double Lat84,double Lon84){
        if (bean.getTrafficType()==KeyConstants.POINT_TRAFFIC_TYPE){
            EdogsBeanX beanX = bean.getBeanX();
            if(AppUtils.isFront(App.getInstance().bearing,Lat84,Lon84, Double.parseDouble(beanX.getLat()), Double.parseDouble(beanX.getLon()))){
                return bean;
            }
        } else if (bean.getTrafficType()==KeyConstants.FACILITIES_TRAFFIC_TYPE){
            FacilitiesVersionBean.DataBean.FacilitiesBean facilitiesBean = bean.getFacilitiesBeans();
            ArrayList<LatLng> pointLatLngs = new ArrayList<>();
            LatLng leftBottom = new LatLng(Double.parseDouble(facilitiesBean.getLatitudeLt()), Double.parseDouble(facilitiesBean.getLongitudeLt()));
            LatLng rightTop = new LatLng(Double.parseDouble(facilitiesBean.getLatitudeRd()), Double.parseDouble(facilitiesBean.getLongitudeRd()));
            pointLatLngs.add(leftBottom);
            pointLatLngs.add(rightTop);
            //判定是否在矩形内，Lon为横轴，对应经度
            boolean ptInPolygon2 = MapUtils.isInPtInPolygon2(Lon84, Lat84, pointLatLngs);
            if(ptInPolygon2){
                return bean;
            }
        }
        return null;
    }

    /**
     * 将规则id以逗号拼接成字符串
     */
    public String getNoAutoPlayRules(List<TrafficTouchOffRuleBean> rules){
        String regulationIds = "";
        StringBuilder message = new StringBuilder();
        for (int j = 0; j < rules.size(); j++) {
            // Every id is followed by a comma, including the last: ids A and B give "A,B,", and an
            // empty list gives "".
            message.append(rules.get(j).getRegulationId() + ",");
        }
        regulationIds = message.toString();
        return regulationIds;
    }
}
