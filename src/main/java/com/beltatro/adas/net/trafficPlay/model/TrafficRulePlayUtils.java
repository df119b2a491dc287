/*
 * Turns stored announcement trigger rules into RegulationIdBean hit lists, and downloads the rule
 * table, electronic dog points and traffic facilities that those rules are matched against. Each
 * of the three matching methods takes the rule list as an argument and keeps one rule type: 1 at
 * power-on, 2 near a traffic point ahead on the current road, and 3 inside a facility area. Each
 * returns a new list stamped with the current position and time, and none of them reads stored
 * data. The three download methods send a request through the network models, and their onNext
 * callbacks replace lists held by PowerSpUtil, EdogSpUtil, FacilitiesSpUtil and SpUtil. The shared
 * state is the application context, the remembered geohash cells that decide when electronic dog
 * data is fetched again, and the stored city code plus App.isGetTrafficRule, which gate the rule
 * download.
 */
package com.beltatro.adas.net.trafficPlay.model;

import android.content.Context;

import com.norvatra.net.GetHttpDataBean;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.GeoHash;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;
import com.amap.api.location.AMapLocation;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.EDogListBean;
import com.beltatro.adas.bean.EdogBlocksBean;
import com.beltatro.adas.bean.EdogRequestBean;
import com.beltatro.adas.bean.EdogsBeanX;
import com.beltatro.adas.bean.ElectricDogBean;
import com.beltatro.adas.bean.GetTrafficRuleResultBean;
import com.beltatro.adas.bean.RegulationIdBean;
import com.beltatro.adas.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.bean.VersionInfo;
import com.beltatro.adas.net.downLoad.DownLoadElectronDogDataModelImpl;
import com.beltatro.adas.net.submit.NetworkModelImpl;
import com.beltatro.adas.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance keeps one shared instance, created on the first call; later calls ignore their
 * context argument, while the public constructor can still build separate instances.
 */
public class TrafficRulePlayUtils {
    private static final String TAG = "TrafficRulePlayUtils";
    private static TrafficRulePlayUtils instance = null;
    private Context context;
    /**
     * Geohash cells of the last electronic dog request; getElectricDogData skips the network while
     * the current cell is among them, and a JSON parse failure resets this list to empty so the
     * next position update asks again.
     */
    List<String> geoHashList = new ArrayList<>();
    /**
     * Geohash precision read from SpUtil key BLOCK_PRECISION on every getElectricDogData call,
     * defaulting to 6.
     */
    private int geoHashCount;

    public TrafficRulePlayUtils(Context context) {
        // Only the application context is kept, so the long-lived shared instance does not hold on
        // to whatever Activity or Service created it.
        this.context = context.getApplicationContext();
    }

    public static TrafficRulePlayUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficRulePlayUtils(context);
        }
        return instance;
    }

    /**************************************************************
     *
     *
     *                          开机时进行对播报表规则进行处理
     *
     *
     **************************************************************/
    public List<RegulationIdBean> powerOnTrafficRulePlay(List<TrafficTouchOffRuleBean> trafficRuleDBS,
                                                                double mLatitude, double mLongitude) {
        // Picks every rule with ruleType 1 and a non-empty regulationId, so each rule's
        // regulationId must be non-null. Example: rules (type 1, autoPlay 1, R1), (type 1,
        // autoPlay 0, R2) and (type 2, R3) give two beans: (1, R1, 3, …) and (2, R2, 3, …). Source
        // 3 marks power-on hits, and each carries the given position and the current time.
        List<RegulationIdBean> regulationIdBean = new ArrayList<>();
        if (!regulationIdBean.isEmpty()) {
            regulationIdBean.clear();
        }
        //遍历播报表规则
        for (int i = 0; i < trafficRuleDBS.size(); i++) {
            int ruleType = trafficRuleDBS.get(i).getRuleType();//触发点规则
            int priority = trafficRuleDBS.get(i).getPriority();//是否优先播报
            if (ruleType == 1) {//选择开机类型规则
                // autoPlay equal to 1 yields flag 1 in the bean; any other value, not only 0,
                // yields flag 2.
                if (1 == trafficRuleDBS.get(i).getAutoPlay()) {
                    if (!trafficRuleDBS.get(i).getRegulationId().isEmpty()) {//加入规则内容
                        regulationIdBean.add(new RegulationIdBean(1, trafficRuleDBS.get(i).getRegulationId(),
                                3, priority, mLatitude, mLongitude, System.currentTimeMillis()));
                    }
                } else {
                    if (!trafficRuleDBS.get(i).getRegulationId().isEmpty()) {//加入规则内容
                        regulationIdBean.add(new RegulationIdBean(2, trafficRuleDBS.get(i).getRegulationId(),
                                3, priority, mLatitude, mLongitude, System.currentTimeMillis()));
                    }
                }
            }
        }
        return regulationIdBean;
    }

    /**************************************************************
     *
     *
     *                          获取交通点附近播报的规则
     *
     *
     **************************************************************/
    public List<RegulationIdBean> trafficPointRulePlay(List<TrafficTouchOffRuleBean> trafficRuleDBS,
                                                              List<EdogsBeanX> edogsBeanXList,
                                                              double mLatitude, double mLongitude,
                                                              AMapLocation aMapLocation) {
        // One bean is added per matching (traffic point, rule) pair, so a point matched by several
        // rules, or several points matched by one rule, all appear. Each bean has source 1 and
        // carries the point, the rule's distance and noRepetition, the position and the time.
        List<RegulationIdBean> regulationIdBean = new ArrayList<>();
        if (!regulationIdBean.isEmpty()) {
            regulationIdBean.clear();
        }

        //遍历到达交通点，是否需要表中规则进行播报
        for (int j = 0; j < edogsBeanXList.size(); j++) {
            //判断数据库中记录的道路是否包含当前道路
            String roads = edogsBeanXList.get(j).getRoads();
            // A null road name in the location skips every point, so no type 2 rule can fire
            // without one.
            if (roads != null && aMapLocation.getRoad() != null) {
                // This is a plain substring test on the point's roads string. For example, a
                // current road named "Ring Rd" matches a roads value of "North Ring Rd;Main St".
                if (roads.contains(aMapLocation.getRoad())) {
                    //当前交通点经纬度
                    double currentlatitude = Double.parseDouble(edogsBeanXList.get(j).getLat());
                    double currentlongitude = Double.parseDouble(edogsBeanXList.get(j).getLon());
                    //判断是否行进方向前方
                    boolean front = isFront(aMapLocation.getBearing(), mLongitude, mLatitude, currentlongitude, currentlatitude);
                    if (front) {
                        //计算求解直线距离（米）
                        float icon = (float) MapUtils.calculateLineDistance(mLatitude, mLongitude, currentlatitude, currentlongitude);
                        int currentRuleType = edogsBeanXList.get(j).getType();
                        for (int i = 0; i < trafficRuleDBS.size(); i++) {
                            int ruleType = trafficRuleDBS.get(i).getRuleType();//触发点规则
                            if (ruleType == 2) {
                                int trafficType = trafficRuleDBS.get(i).getTrafficType();//交通点类型
                                // Rules are matched to points by equal integer type codes; a rule
                                // whose trafficType matches no point's type never fires here.
                                if (trafficType == currentRuleType) {
                                    int distance = trafficRuleDBS.get(i).getDistance();//提示距离
                                    float limitSpeed = trafficRuleDBS.get(i).getLimitSpeed();//限速值
                                    // Fires when the point is within the rule distance plus 200 m.
                                    // For a rule distance of 500, a point 650 m away gives 450 <=
                                    // 500 and fires; a point 750 m away gives 550 > 500 and does
                                    // not.
                                    if (icon - 200.0f <= distance) {//误差在200以内
                                        // A limitSpeed of 0 means the rule fires regardless of
                                        // speed.
                                        if (limitSpeed == 0) {//判断是否存在限速值
                                            String regulationId = trafficRuleDBS.get(i).getRegulationId();
                                            int priority = trafficRuleDBS.get(i).getPriority();
                                            int autoPlay = trafficRuleDBS.get(i).getAutoPlay();
                                            double noRepetition = trafficRuleDBS.get(i).getNoRepetition();

                                            if (autoPlay == 1) {//选择开机类型规则
                                                //加入规则内容
                                                regulationIdBean.add(new RegulationIdBean(1, regulationId, 1, edogsBeanXList.get(j),
                                                        distance, priority, noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                                            } else {//加入规则内容
                                                regulationIdBean.add(new RegulationIdBean(2, regulationId, 1, edogsBeanXList.get(j),
                                                        distance, priority, noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                                            }
                                        } else if (limitSpeed > 0 && aMapLocation.getSpeed() > limitSpeed) {//存在限速值且大于限速值
                                            String regulationId = trafficRuleDBS.get(i).getRegulationId();
                                            int priority = trafficRuleDBS.get(i).getPriority();
                                            int autoPlay = trafficRuleDBS.get(i).getAutoPlay();

                                            double noRepetition = trafficRuleDBS.get(i).getNoRepetition();

                                            if (autoPlay == 1) {//选择开机类型规则
                                                //加入规则内容
                                                regulationIdBean.add(new RegulationIdBean(1, regulationId, 1, edogsBeanXList.get(j),
                                                        distance, priority, noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                                            } else {//加入规则内容
                                                regulationIdBean.add(new RegulationIdBean(2, regulationId, 1, edogsBeanXList.get(j),
                                                        distance, priority, noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return regulationIdBean;
    }

    /**
     * 判断交通点是否在行驶方向前面
     *
     * @param mBearing
     * @param mLongitude
     * @param mLatitude
     * @param trafficLon
     * @param trafficLat
     */
    private boolean isFront(float mBearing, double mLongitude, double mLatitude,
                            double trafficLon, double trafficLat) {
        // Bearing from the vehicle to the point as given by AppUtils.getAngle, compared below
        // against the location bearing on the same 0–360 scale.
        float angle = (float)AppUtils.getAngle(mLatitude, mLongitude, trafficLat, trafficLon);
        // Raw difference between heading and target bearing, in the range 0 to 360.
        float v = Math.abs(mBearing - angle);
        // Differences over 180 are folded to 360 - v so that the smaller angle is tested. Example:
        // heading 350 and target 20 give v = 330, folded to 30, which counts as ahead.
        if (v > 180) {//夹角大于180°，所得到的夹角的值与360°做差得到的值
            if (360 - v <= 90) {
                return true;
            } else {
                return false;
            }
        } else {
            // Ahead means within 90 degrees either side of the heading, with exactly 90 counting.
            // Example: heading 10 and target 150 give v = 140, so the point is behind.
            if (v <= 90) {//取一条边
                return true;
            } else {
                return false;
            }
        }
    }

    /**************************************************************
     *
     *
     *                         到达设施区域获取播报规则
     *
     *
     **************************************************************/

    public List<RegulationIdBean> facilitiesRulePlay(List<TrafficTouchOffRuleBean> trafficRuleDBS,
                                                            List<VersionInfo.DataBean.FacilitiesBean> facilitiesBeanList,
                                                            double mLatitude, double mLongitude) {
        // For each facility whose area contains the current position, adds a bean for every
        // ruleType 3 rule with the same trafficFacilitiesId. Each bean has source 2 and carries
        // the facility, priority, noRepetition, position and time, so overlapping facilities can
        // each add their own hits.
        List<RegulationIdBean> regulationIdBean = new ArrayList<>();
        if (!regulationIdBean.isEmpty()) {
            regulationIdBean.clear();
        }

        //遍历经过的交通设施，是否需要表中规则进行播报
        for (int j = 0; j < facilitiesBeanList.size(); j++) {
            int currentfacilitiesId = facilitiesBeanList.get(j).getTrafficFacilitiesId();//当前交通设施ID
            //当前交通设施区域经纬度
            double currentlatitudeLt = Double.parseDouble(facilitiesBeanList.get(j).getLatitudeLt());//纬度
            double currentlongitudeLt = Double.parseDouble(facilitiesBeanList.get(j).getLongitudeLt());//经度

            double currentlatitudeRd = Double.parseDouble(facilitiesBeanList.get(j).getLatitudeRd());//纬度
            double currentlongitudeRd = Double.parseDouble(facilitiesBeanList.get(j).getLongitudeRd());//经度

            //判断是否在交通设施多边形区域内
            boolean inPtInPolygon = MapUtils.isInPtInPolygon(mLongitude, mLatitude,//当前点信息
                    currentlongitudeLt, currentlatitudeLt,
                    currentlongitudeRd, currentlatitudeRd);
            if (inPtInPolygon) {
                for (int i = 0; i < trafficRuleDBS.size(); i++) {
                    //遍历所有的规则
                    int ruleType = trafficRuleDBS.get(i).getRuleType();//触发点规则
                    if (ruleType == 3) {//判断是否属于设施类型的规则
                        int trafficFacilitiesId = trafficRuleDBS.get(i).getTrafficFacilitiesId();
                        if (trafficFacilitiesId == currentfacilitiesId) {//交通设施ID一样时
                            String regulationId = trafficRuleDBS.get(i).getRegulationId();//规则Id
                            int priority = trafficRuleDBS.get(i).getPriority();//是否优先播报
                            int autoPlay = trafficRuleDBS.get(i).getAutoPlay();//是否开机规则

                            double noRepetition = trafficRuleDBS.get(i).getNoRepetition();

                            // Same flag rule as elsewhere: autoPlay 1 gives flag 1, and any other
                            // value gives flag 2.
                            if (autoPlay == 1) {//选择开机类型规则
                                //加入规则内容
                                regulationIdBean.add(new RegulationIdBean(1, regulationId, 2, facilitiesBeanList.get(j), priority,
                                        noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                            } else {//加入规则内容
                                regulationIdBean.add(new RegulationIdBean(2, regulationId, 2, facilitiesBeanList.get(j), priority,
                                        noRepetition, mLatitude, mLongitude, System.currentTimeMillis()));
                            }
                        }
                    }
                }
            }
        }
        return regulationIdBean;
    }


    /**************************************************************
     *
     *
     *                                交通播报规则表
     *
     *
     **************************************************************/

    public void getTrafficPlayRules(final String newCityCode) {
        // The request runs only when the city differs from the stored cityCode or the flag is
        // still 0. newCityCode must be non-null, since equals is called on it.
        String oldCityCode = SpUtil.getString(context, "cityCode", "");
        if (!newCityCode.equals(oldCityCode) || App.isGetTrafficRule == 0) {
            SubscriberOnNextListener<GetTrafficRuleResultBean> networkSubscriberOnNextListener = new SubscriberOnNextListener<GetTrafficRuleResultBean>() {
                @Override
                public void onNext(GetTrafficRuleResultBean versionInfo) {
                    LogUtil.i("交规播报规则获取: " + versionInfo.toString());
                    // Only a response code of 0 changes stored state. The city code and flag are
                    // written after the new rules, so a failed or non-zero response leaves them as
                    // they were and the next call retries.
                    if (versionInfo.getCode() == 0) {
                        LogUtil.setTagE(TAG, "播报规则为:" + new Gson().toJson(versionInfo));
                        List<GetTrafficRuleResultBean.DataBean> dataBean = versionInfo.getData();

                        List<TrafficTouchOffRuleBean> trafficRuleDBS = PowerSpUtil.getList(App.getInstance(), "TrafficPlayRulesData");
                        // When a stored rule list exists, PowerSpUtil.clear runs first; the
                        // converted list is then written under TrafficPlayRulesData in either
                        // case.
                        if (trafficRuleDBS != null && !trafficRuleDBS.isEmpty()) {
                            PowerSpUtil.clear(App.getInstance());
                        }

                        List<TrafficTouchOffRuleBean> trafficTouchOffRuleBeans = coverData(dataBean);
                        PowerSpUtil.putList(App.getInstance(), "TrafficPlayRulesData", trafficTouchOffRuleBeans);

                        SpUtil.putString(context, "cityCode", newCityCode);
                        // Setting this flag to 1 stops repeat downloads for the same city; a
                        // different city code still triggers a new request.
                        App.isGetTrafficRule = 1;//规则获取标识
                    }
                }
            };
            NetworkModelImpl.getInstance().getAlertRule(new ProgressSubscriber<GetTrafficRuleResultBean>(networkSubscriberOnNextListener,
                            App.getInstance(), true), newCityCode);
        }
    }

    private List<TrafficTouchOffRuleBean> coverData(List<GetTrafficRuleResultBean.DataBean> dataBean) {
        // Copies each server rule into a TrafficTouchOffRuleBean in the same order, converting the
        // noRepetition string to a double.
        List<TrafficTouchOffRuleBean> dataBeanList = new ArrayList<>();
        for (int i = 0; i < dataBean.size(); i++) {
            GetTrafficRuleResultBean.DataBean dataBean1 = dataBean.get(i);
            String noRepetition = dataBean.get(i).getNoRepetition();
            double minDistance = 0.0f;
            // A null or empty noRepetition becomes 0.0, and "300" becomes 300.0. Non-numeric text
            // makes Double.valueOf throw out of onNext before anything is stored.
            if (noRepetition != null && !noRepetition.isEmpty()) {
                minDistance = Double.valueOf(noRepetition);
            }
            dataBeanList.add(new TrafficTouchOffRuleBean(dataBean1.getAlertRuleId(),
                    dataBean1.getName(), dataBean1.getRegulationId(),
                    dataBean1.getTrafficType(), dataBean1.getTrafficFacilitiesId(),
                    dataBean1.getLocation(), dataBean1.getRuleType(),
                    dataBean1.getDistance(), dataBean1.getAutoPlay(),
                    dataBean1.getPriority(), dataBean1.getVideo(),
                    dataBean1.getVoice(), dataBean1.getPhoto(),
                    minDistance, dataBean1.getLimitSpeed()));
        }
        return dataBeanList;
    }


    /**************************************************************
     *
     *
     *                        电子狗
     *
     *
     **************************************************************/


    public void getElectricDogData(double latitude, double longitude) {
        geoHashCount = SpUtil.getInt(context,"BLOCK_PRECISION",6);
        // Geohash of the current position at the configured precision, compared against the
        // remembered cells.
        String CurGeoHash = GeoHash.fromCoordinates(latitude, longitude, geoHashCount).toString();
        // Substring search on the printed form of the remembered list, so a request goes out only
        // when the current cell is not among the cells last requested.
        if (!geoHashList.toString().contains(CurGeoHash)) {
            // The remembered cells are replaced before the download finishes, so further calls
            // from the same area do not send duplicate requests while one is pending.
            geoHashList = GeoHash.getGeoHash(latitude, longitude, geoHashCount);
            LogUtil.e("交规点的GeoHash值发生变化！");
            getEdogData(geoHashList);
        }
    }

    private void getEdogData(List<String> geoHashList) {
        // Builds one EdogBlocksBean per cell, each with 0 as its second argument, and sends the
        // request serialized by Gson as a JSON string.
        EdogRequestBean edogRequestBean = new EdogRequestBean();
        List<EdogBlocksBean> blocks = new ArrayList<>();
        for (String geoHash : geoHashList) {
            EdogBlocksBean b = new EdogBlocksBean(geoHash, 0);
            blocks.add(b);
        }
        edogRequestBean.setBlocks(blocks);

        SubscriberOnNextListener<GetHttpDataBean> downLoadElectronDogDataResultBeanSubscriberOnNextListener = new
                SubscriberOnNextListener<GetHttpDataBean>() {
                    @Override
                    public void onNext(GetHttpDataBean downLoadElectronDogDataResultBean) {
                        LogUtil.i("电子狗数据获取：" + downLoadElectronDogDataResultBean.toString());
                        Gson gson = null;
                        try {
                            gson = new Gson();
                            // The response data is re-serialized to JSON so it can be walked as a
                            // JSONObject whose keys each map to one ElectricDogBean.
                            String result = gson.toJson(downLoadElectronDogDataResultBean.getData());

                            List<EDogListBean> eDogListBeanList = new ArrayList<>();
                            List<EdogsBeanX> eDogsBeanXList = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Iterator iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    // getString returns the nested value as JSON text, which Gson
                                    // then parses into an ElectricDogBean.
                                    ElectricDogBean electricDogBean = new Gson().fromJson(jsonObject.getString(key), ElectricDogBean.class);
                                    List<EdogsBeanX> edogs = electricDogBean.getEdogs();//获取电子狗地点信息
                                    // Points from all returned keys are merged into one flat list,
                                    // and a matching (version, key) entry is recorded for each
                                    // key.
                                    eDogsBeanXList.addAll(edogs);

                                    long version = electricDogBean.getVersion();//获取版本号
                                    eDogListBeanList.add(new EDogListBean(version, key));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Keep the stored data and let the next position update request the cells again.
                                TrafficRulePlayUtils.this.geoHashList = new ArrayList<>();
                                return;
                            }

                            // If a stored EdogData list exists, EdogSpUtil.clear runs before the
                            // merged list is written; a response with no keys therefore replaces
                            // the stored points with an empty list.
                            List<EdogsBeanX> edogsBeanXList = EdogSpUtil.getList(App.getInstance(), "EdogData");
                            if (edogsBeanXList != null && !edogsBeanXList.isEmpty()) {
                                EdogSpUtil.clear(App.getInstance());
                            }
                            EdogSpUtil.putList(context,"EdogData", eDogsBeanXList);
                            SpUtil.putList(context,"edog_version_Lists", eDogListBeanList);
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }
                    }
                };
        DownLoadElectronDogDataModelImpl.getInstance().downLoadElectronDogData(new ProgressSubscriber<GetHttpDataBean>
                (downLoadElectronDogDataResultBeanSubscriberOnNextListener, App.getInstance(), false), new Gson().toJson(edogRequestBean));
    }

    /**************************************************************
     *
     *
     *                          获取位置下的交通设施
     *
     *
     **************************************************************/
    public void getFacilities(String newCityCode) {
        // Sends the last stored facilities version, 0 when none is stored, along with the city
        // code.
        long oldVersion = SpUtil.getLong(context,"facilitiesVersion", 0);
        SubscriberOnNextListener<VersionInfo> networkSubscriberOnNextListener = new SubscriberOnNextListener<VersionInfo>() {
            @Override
            public void onNext(VersionInfo versionInfo) {
                LogUtil.i("交通设施获取: " + versionInfo.toString());
                // Only a code of 0 with non-null data updates storage; the new version is recorded
                // before the facility list is replaced.
                if (versionInfo.getCode() == 0 && versionInfo.getData() != null) {
                    SpUtil.putLong(context,"facilitiesVersion", versionInfo.getData().getVersion());//记录最新版本号

                    List<VersionInfo.DataBean.FacilitiesBean> facilitiesBeanList = FacilitiesSpUtil.getList(App.getInstance(), "facilitiesList");
                    // If a stored facilitiesList exists, FacilitiesSpUtil.clear runs before the
                    // new list from the response is written.
                    if (facilitiesBeanList != null && !facilitiesBeanList.isEmpty()) {
                        FacilitiesSpUtil.clear(App.getInstance());
                    }
                    FacilitiesSpUtil.putList(context,"facilitiesList", versionInfo.getData().getFacilities());
                }
            }
        };
        NetworkModelImpl.getInstance().getFacilities(new ProgressSubscriber<VersionInfo>(networkSubscriberOnNextListener,
                App.getInstance(), true), newCityCode, oldVersion);
    }
}
