/*
 * Process-wide Application that prepares shared state for the rest of the app. In onCreate it
 * stores itself as the singleton, loads tuning values from SharedPreferences into static fields,
 * starts location setup and configures log4j file logging on the main thread. It then initializes
 * the crash, speech and WeChat SDKs and OkHttpFinal on a thread pool. Other components reach its
 * mutable location, speed and rule lists through getInstance(), and onTerminate stops the services
 * it relates to.
 */
package com.beltatro.adas.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.Part;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.AppForegroundStateManager;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.ThumbLoader;
import com.beltatro.adas.component.bean.DeviceDesc;
import com.beltatro.adas.component.bean.DeviceSettingInfo;
import com.beltatro.adas.component.bean.GossipsBean;
import com.beltatro.adas.component.bean.Points;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.component.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.device.service.ConnectService;
import com.beltatro.adas.main.component.PowerRuleHasPlay;
import com.beltatro.adas.main.service.GossipRuleService;
import com.beltatro.adas.main.service.LocationService;
import com.beltatro.adas.main.service.TrafficRuleService;
import com.beltatro.adas.main.service.VoiceService;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class App extends MultiDexApplication implements AppForegroundStateManager.OnAppForegroundStateChangeListener {
    // 是否处于导航状态
    public static boolean isNavigate;
    public static IWXAPI iwxapi;
    /**
     * Shared tuning values. Those filled by initConfigData that are multiplied by 1000 hold the
     * stored value times 1000; the rest default to 0 until some other code sets them.
     */
    public static int gpsNormal, gpsInterval, gpsBearing, isGetTrafficRule, uploadTime,
            isGetFacilities, firstTrafficRuleService, geoHashCount,
            queryGossipInterval, speedTarget, firstMainService = 0;
    public static int handleAutoPlayTraffic = 1;
    public static int firstGetPowerOnTrafficRule = 0;
    public static int firstGetPowerOnMtTrafficRule = 0;
    public static int firstGetPowerOnAutoTrafficRule = 0;
    public static List<String> geoHashList = new ArrayList<>();
    // 当前的 geoHash
    public static String curGeoHash;
    public static boolean IS_CONNECT = false;
    public static boolean isFactoryMode = false;
    public final String TAG = App.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;
    public double lat_Rule, lon_Rule;
    /**
     * Current position, speed and bearing start at zero until the location code updates them.
     */
    public double lat = 0.0000000, lon = 0.0000000, wgs84_Lat = 0.0000000, wgs84_Lon = 0.0000000;
    public float speed = 0f, bearing = 0f; // 分别是速度和方向
    public long ampTime = 0;
    /**
     * Start as "xx" until location data replaces them.
     */
    public String cityName = "xx", cityCode = "xx", roadName = "xx";
    public int playState = 0, EDOG_CHECK_STATE = 0;
    public boolean GOSSIPS_CHECK_STATE = false;
    public boolean toSortList = false;
    public List<PowerRuleHasPlay> theRuleHasPlayed = new ArrayList<>();
    /**
     * Each single call is synchronized, but iterating the list still needs a synchronized block on
     * the list itself.
     */
    public List<Points> points = Collections.synchronizedList(new ArrayList<Points>());
    public List<GossipsBean> gossipsAutoList = new ArrayList<>();
    // 缓存正在语音播报的数据的 ID
    public List<Integer> theGossipHasPlayingId = new ArrayList<>();
    public List<RegulationIdBean> toPlayBean = new ArrayList<>();
    public List<TrafficTouchOffRuleBean> toPowerOnPlayBean = new ArrayList<>();
    public List<TrafficTouchOffRuleBean> toPowerOnPlayInTimeBean = new ArrayList<>();
    public List<RulesBean> noAutoRules = new ArrayList<>();
    public RulesBean rulesBean = new RulesBean();
    public Logger gLogger;
    private String UUID;          //设备唯一标识
    private String appName;       //程序名称
    private int appVersion;       //程序版本
    private String appVersionName;
    private DeviceDesc deviceDesc;
    private boolean sdcardExist;
    private DeviceSettingInfo deviceSettingInfo;
    private int searchMode;       //设备查询模式
    private boolean isAbnormalExitThread;
    private boolean isUpgrading;


    @Override
    public void onCreate() {
        super.onCreate();
        //监听应用前后台事件
        AppForegroundStateManager.getInstance().addListener(this);
        // Must be set before initConfigData, which passes instance to SpUtil as its Context.
        instance = this;
        //初始化配置信息
        initConfigData();
        // 初始化定位
        initLocation();

        // Log setup writes to external storage and can throw; the error is only logged so start-up
        // continues.
        try {
            // 配置日志文件
            configLog();
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        //异步初始化第三方库
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                initOther();
                initOkHttpFinal();
            }
        });
        AppUtils.setWifiHot(App.getInstance());
    }

    /**
     * 初始化配置信息
     */
    private void initConfigData() {

        // Each value comes from SharedPreferences with a default when the key is absent, e.g. a
        // precision of 6 and a threshold of 5.
        geoHashCount = SpUtil.getInt(instance, "BLOCK_PRECISION", 6);
        speedTarget = SpUtil.getInt(instance, "TARCK_UPLOAD_SPEED_THRESHOLD", 5);

        queryGossipInterval = SpUtil.getInt(instance, "GOSSIP_STATIC_QUERY_INTERVAL", 5);

        // Stored values are scaled by 1000: the default 3 for gps_record_normal gives 3000, and
        // the track upload default of 180 gives 180000.
        gpsNormal = SpUtil.getInt(instance, "gps_record_normal", 3) * 1000;
        // 最小时间间隔
        gpsInterval = SpUtil.getInt(instance, "GPR_RECORD_MIN_INTERVAL", 30) * 1000;
        uploadTime = SpUtil.getInt(instance, "track_upload_interval", 180) * 1000;
        gpsBearing = SpUtil.getInt(instance, "gps_record_bearing", 20);
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState newState) {
        // Only logs the transition; no other state changes.
        if (AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == newState) {
            //前台应用
            LogUtil.setTagE(TAG, "应用在前台");
        } else {
            //后台应用
            LogUtil.setTagE(TAG, "应用在后台");
        }
    }

    private void initLocation() {
        LocationService.getInstance().initLocationInfo();
    }

    /**
     * 获取其他数据
     */
    private void initOther() {
        deviceDesc = new DeviceDesc();
        deviceSettingInfo = new DeviceSettingInfo();
        // A stored name takes priority; when it is null or empty, the application label is used
        // instead.
        appName = SpUtil.getString(instance, "key_root_path_name");
        PackageManager packageManager = getPackageManager();
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationInfo().loadLabel(packageManager).toString();
        }

        // If the package lookup fails, appVersion stays 0 and appVersionName stays null.
        try {
            appVersion = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            appVersionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // crash报告,bugly统计
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        //log开关
        LogUtil.setIsDebug(false);
        //讯飞语音sdk
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        //微信sdk
        registToWX();
    }

    private void registToWX() {
        //第三方登录之Mob
        MobSDK.init(this);
        // The WeChat API is created with signature checking on and then registered under the same
        // app id; the result is kept in the static iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Android calls onTerminate only in emulated processes, not on production devices. Here it
     * stops location, the rule, voice and connection services, stores null under
     * the_rules_has_play, and releases ThumbLoader.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LocationService.getInstance().onCloseLocationService();
        stopService(new Intent(this, TrafficRuleService.class));
        stopService(new Intent(this, GossipRuleService.class));
        stopService(new Intent(this, VoiceService.class));
        SpUtil.putObject(App.getInstance(), "the_rules_has_play", null);
        stopService(new Intent(this, CommunicationService.class));
        stopService(new Intent(this, ConnectService.class));
        ThumbLoader.getInstance().release();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Camera type 2 maps to "RMedia"; any other type maps to "FMedia".
     */
    public String getCameraDir() {
        if (deviceSettingInfo.getCameraType() == 2) {
            return "RMedia";
        }

        return "FMedia";
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getAppName() {
        return appName;
    }


    public DeviceSettingInfo getDeviceSettingInfo() {
        return deviceSettingInfo;
    }

    /**
     * A null argument is ignored and the previous description is kept.
     */
    public void setDeviceDesc(DeviceDesc deviceDesc) {
        if (deviceDesc != null) {
            this.deviceDesc = deviceDesc;
        }
    }


    public DeviceDesc getDeviceDesc() {
        return deviceDesc;
    }


    public int getAppVersion() {
        return appVersion;
    }

    public boolean isSdcardExist() {
        return sdcardExist;
    }

    public void setSdcardExist(boolean sdcardExist) {
        this.sdcardExist = sdcardExist;
    }


    public int getSearchMode() {
        return searchMode;
    }

    /**
     * Every call delivers a new start intent to CommunicationService carrying the command;
     * connect_ip is attached only when it is non-empty.
     */
    public void sendCommandToService(int command, String connect_ip) {
        Intent intent = new Intent(getApplicationContext(), CommunicationService.class);
        intent.putExtra("service_command", command);
        if (!TextUtils.isEmpty(connect_ip))
            intent.putExtra("connect_ip", connect_ip);

        getApplicationContext().startService(intent);
    }


    public boolean isAbnormalExitThread() {
        return isAbnormalExitThread;
    }

    public void setAbnormalExitThread(boolean abnormalExitThread) {
        isAbnormalExitThread = abnormalExitThread;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }

    /**
     * Logs everything from DEBUG up to a text file under the adas folder on external storage,
     * except org.apache loggers, which log only ERROR. gLogger stays null if configure throws.
     */
    public void configLog() {
        LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(Environment.getExternalStorageDirectory()
                + File.separator
                + "/adas/AdasLogInfo" + ".txt");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        logConfigurator.configure();
        gLogger = Logger.getLogger("AdasLog4jLogger");
    }

    //配置默认信息
    private void initOkHttpFinal() {
        //公共参数
        List<Part> baseParams = new ArrayList<>();
        //公共请求头
        Headers commenHeaders = new Headers.Builder().build();

        // Configures OkHttpFinal with no common params or headers, a timeout of 30000, no
        // interceptors and debug mode on.
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration
                .Builder().setCommenParams(baseParams)
                .setCommenHeaders(commenHeaders)
                .setTimeout(30000)
                .setInterceptors(new ArrayList<Interceptor>())
                .setDebug(true);
        OkHttpFinal.getInstance().init(builder.build());
    }
}
