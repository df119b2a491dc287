/*
 * Singleton that moves track, rule and config data between the app and the server.
 * refreshPointData samples GPS fixes into App's shared points list, and upLoadPoint sends a
 * snapshot of that list and drops the sent points once the server answers with code 0.
 * getConfigData stores server settings in SpUtil under the same keys refreshPointData reads its
 * thresholds from, so the defaults apply until it has run. The other methods fetch gossip blocks,
 * keywords, gossip rules and a car's last position and cache each in SpUtil; every request goes
 * through a ProgressSubscriber whose onNext holds the handling.
 */
package com.beltatro.adas.main.component;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.alibaba.fastjson.JSONObject;
import com.beltatro.adas.component.NetworkInfoUpload;
import com.beltatro.adas.component.bean.BlocksBean;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.ConfigData;
import com.beltatro.adas.component.bean.GossipData;
import com.beltatro.adas.component.bean.GossipRuleData;
import com.beltatro.adas.component.bean.LastPointBean;
import com.beltatro.adas.component.bean.Points;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.UploadLocationModelImpl;
import com.beltatro.adas.setting.net.GetConfigModelImpl;
import com.beltatro.adas.setting.net.GetGossipRuleModelImpl;
import com.beltatro.adas.setting.net.GetKeywordModelImpl;
import com.beltatro.adas.setting.net.GetLastLocationModelImpl;
import com.beltatro.adas.setting.net.NetworkModelImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class GossipUtils {
    private static final String TAG = "GossipUtils";
    private static GossipUtils gossipUtils = null;
    //记录上次上传点时间
    private long recordTime;
    /**
     * Milliseconds since the last time-based sample, recomputed on each refreshPointData call.
     */
    private long timeInterval;

    /**
     * Double-checked locking on the class builds one shared instance on first use.
     */
    public static GossipUtils getInstance(){
        if (gossipUtils == null) {
            synchronized (GossipUtils.class) {
                if (gossipUtils == null) {
                    gossipUtils = new GossipUtils();
                }
            }
        }
        return gossipUtils;
    }



    public void refreshPointData(double mFinalWgsLatitude, double mFinalWgsLongitude, float speed, float deltaAngle, long gpsTime){
        NetworkInfoUpload.getIntances().getNetworkInfo(App.getInstance(), App.getInstance().wgs84_Lat, App.getInstance().wgs84_Lon);
        // recordTime starts at 0, so the first call sees the full epoch time as the interval and
        // passes the minimum-interval test.
        timeInterval = System.currentTimeMillis()-recordTime;
        int trackUploadSpeedThreshold = SpUtil.getInt(App.getInstance(),"TARCK_UPLOAD_SPEED_THRESHOLD",5);//上传速度阈值
        // The two interval settings are stored in seconds and multiplied by 1000 to compare with
        // timeInterval.
        int gpsRecordNormal = SpUtil.getInt(App.getInstance(),"gps_record_normal",3)*1000;//3秒
        int gprRecordMinInterval = SpUtil.getInt(App.getInstance(),"GPR_RECORD_MIN_INTERVAL", 30)*1000;//30秒
        float gpsRecordBearing = SpUtil.getInt(App.getInstance(),"gps_record_bearing",20);//角度变化值

        // A point is taken when moving faster than the threshold and past the normal interval, or
        // when the minimum interval has passed. With the defaults, speed 8 after 4 s passes 8 > 5
        // and 4000 > 3000.
        if((speed > trackUploadSpeedThreshold && timeInterval > gpsRecordNormal)
                ||(timeInterval > gprRecordMinInterval)){
            recordTime = System.currentTimeMillis();
            // Coordinates are stored as text by string concatenation of the doubles.
            Points points = new Points(""+mFinalWgsLatitude, ""+mFinalWgsLongitude, gpsTime);

            App.getInstance().points.add(points);
        }else if(deltaAngle > gpsRecordBearing){
            Points points = new Points(""+mFinalWgsLatitude, ""+mFinalWgsLongitude, gpsTime);

            App.getInstance().points.add(points);
        }
    }

    public void getGossipData(List<String> list){

        List<BlocksBean> blocks = new ArrayList<>();
        for(String str:list){

            // Each block key is sent with its last saved version, or 0 if it has never been
            // fetched.
            long version = SpUtil.getLong(App.getInstance(), str, 0L);
            BlocksBean blocksBean = new BlocksBean(str,version);
            blocks.add(blocksBean);
        }
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("blocks",blocks);
        LogUtil.i("获取吐槽接口的上传参数: " + json);

        SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData response) {
                LogUtil.i("获取吐槽数据: " + response.toString());
                // The response data is turned back into JSON text so org.json can walk its keys,
                // which are the block names.
                String data = new Gson().toJson(response.getData());
                try {
                    if (response.getCode() == 0) {
                        StringBuilder s = new StringBuilder();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            s.append("&"+key);
                            String value = jsonObject.getString(key);
                            s.append("="+value);
                            GossipData.DataBean.BlockBean blockBean = new Gson().fromJson(jsonObject.getString(key), GossipData.DataBean.BlockBean.class);
                            // The version is saved before the gossip list, so a failure after this
                            // line still advances the stored version.
                            SpUtil.putLong(App.getInstance(), key, blockBean.getVersion());
                            // 已有缓存则追加，否则直接保存
                            List list1 = SpUtil.getList(App.getInstance(), key + "gossip_data");
                            if(list1 == null){
                                SpUtil.putList(App.getInstance(), key + "gossip_data", blockBean.getGossips());
                            }else{
                                list1.addAll(blockBean.getGossips());
                                SpUtil.putList(App.getInstance(), key + "gossip_data", list1);
                            }
                        }

                        // Runs only after every block has been stored. A JSONException skips it
                        // and any remaining keys.
                        VoicePlayUtils.getInstance().getGossipData();
                    } else {
                        LogUtil.e(response.getMessage());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        NetworkModelImpl.getInstance()
                .getGossipData(new ProgressSubscriber<CodeData>(
                        listener, App.getInstance(), true),json);
    }


    public void getKeyword() {

        SubscriberOnNextListener<CodeData> sub = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData response) {
                LogUtil.i("response:关键字：" + response.toString());
                if (response.getCode() == 0) {
                    List keyword = (List) response.getData();
                    // The raw data list is cached as is under "keyword".
                    SpUtil.putList(App.getInstance(), "keyword", keyword);
                } else {
                    LogUtil.e(response.getMessage());
                }
            }
        };
        GetKeywordModelImpl.getInstance().getKeyword(new ProgressSubscriber<CodeData>(sub, App.getInstance(), true));
    }

    public void getConfigData() {

        SubscriberOnNextListener<ConfigData> sub = new SubscriberOnNextListener<ConfigData>() {
            @Override
            public void onNext(ConfigData response) {
                LogUtil.i("response:基础配置信息：" + response.toString());
                if (response.getCode() == 0) {
                    ConfigData.DataBean data = response.getData();
                    if (data != null) {
                        // Each setting is saved under its own key; four of them, the speed
                        // threshold, both record intervals and the bearing, feed refreshPointData.
                        SpUtil.putInt(App.getInstance(), "BLOCK_PRECISION", data.getBLOCK_PRECISION());
                        SpUtil.putInt(App.getInstance(), "DETECT_PERCISION", data.getDETECT_PERCISION());
                        SpUtil.putInt(App.getInstance(), "GPR_RECORD_MIN_INTERVAL", data.getGPR_RECORD_MIN_INTERVAL());
                        SpUtil.putInt(App.getInstance(), "GOSSIP_STATIC_QUERY_INTERVAL", data.getGOSSIP_STATIC_QUERY_INTERVAL());
                        SpUtil.putInt(App.getInstance(), "GOSSIP_TIME_INTERVAL", data.getGOSSIP_TIME_INTERVAL());
                        SpUtil.putInt(App.getInstance(), "AI_DETECT_REPORT", data.getAI_DETECT_REPORT());
                        SpUtil.putInt(App.getInstance(), "AI_DETECT_UPLOAD_LIMIT", data.getAI_DETECT_UPLOAD_LIMIT());
                        SpUtil.putInt(App.getInstance(), "TARCK_UPLOAD_SPEED_THRESHOLD", data.getTARCK_UPLOAD_SPEED_THRESHOLD());
                        SpUtil.putInt(App.getInstance(), "gps_record_normal", data.getGPS_RECORD_NORMAL_INTERVAL());
                        SpUtil.putInt(App.getInstance(), "record_times", data.getVIDEO_MAX_TIME());//视频记录时间
                        SpUtil.putInt(App.getInstance(), "track_upload_interval", data.getTRACK_UPLOAD_INTERVAL());
                        SpUtil.putInt(App.getInstance(), "gps_record_bearing", data.getGPS_RECORD_BEARING());//角度变化值
                        SpUtil.putInt(App.getInstance(), "button_is_show", data.getBUTTON_IS_SHOW());

                    } else {
                        LogUtil.e(response.getMessage());
                    }
                } else {
                    LogUtil.e("获取配置信息失败！");

                }
            }
        };
        GetConfigModelImpl.getInstance().getConfig(new ProgressSubscriber<ConfigData>(sub, App.getInstance(), true));
    }

    public void getGossip() {
        SubscriberOnNextListener<GossipRuleData> sub = new SubscriberOnNextListener<GossipRuleData>() {
            @Override
            public void onNext(GossipRuleData response) {
                LogUtil.i("response:获取吐槽规则" + response);
                if (response.getCode() == 0) {
                    List<GossipRuleData.DataBean> data = response.getData();
                    // Rules are fetched for App's current cityCode and replace any earlier cached
                    // list.
                    SpUtil.putList(App.getInstance(), "GossipRule", data);
                } else {
                    LogUtil.e(response.getMessage());
                }
            }
        };
        GetGossipRuleModelImpl.getInstance().getGossipRule(new ProgressSubscriber<GossipRuleData>(sub, App.getInstance(), true),App.getInstance().cityCode);
    }


    public void upLoadPoint(List<Points> points) {

        // No upload happens without a chosen car in SpUtil, and none happens for an empty list.
        UserCarListBean carListBean = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
        if(carListBean == null){
            return ;
        }
        int carId = carListBean.getCarId();

        if (points.size() == 0) {
            return;
        }
        // Points sent are snapshotted, so points added to App's list during the request stay
        // queued for the next upload.
        final List<Points> sentPoints = new ArrayList<>(points);
        JSONObject json = new JSONObject();
        json.put("points", sentPoints);

        LogUtil.i("定位数据List：" + json.toJSONString());
        SubscriberOnNextListener<CodeData> sub = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData response) {
                LogUtil.e("定位数据上传返回值：" + response.getMessage());
                // On success, only the points sent in this request leave App's shared point list.
                if (response.getCode() == 0) {
                    App.getInstance().points.removeAll(sentPoints);
                }
            }
        };
        UploadLocationModelImpl.getInstance().uploadLocation(new ProgressSubscriber<CodeData>(sub, App.getInstance(), true), carId, json.toJSONString());

    }

    public void getCurCarLastLocation(int device_id) {
          SubscriberOnNextListener<LastPointBean> sub = new SubscriberOnNextListener<LastPointBean>() {
            @Override
            public void onNext(LastPointBean response) {

                if (response.getCode() == 0&& response.getData() != null) {
                    double latitude = response.getData().getLatitude();
                    double longitude = response.getData().getLongitude();
                    // Coordinates are saved as strings under latLast and lonLast, and only when
                    // the response carries data.
                    SpUtil.putString(App.getInstance(), "latLast", latitude + "");
                    SpUtil.putString(App.getInstance(), "lonLast", longitude + "");
                }
            }
        };
        GetLastLocationModelImpl.getInstance().getLastLocation(new ProgressSubscriber<LastPointBean>(sub, App.getInstance(), true), 2, device_id);
    }

}
