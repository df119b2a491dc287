/*
 * Connects the phone to a device first over the device's Wi-Fi and then through the device client,
 * retrying a limited number of times before giving up. Connection requests arrive as EventBus
 * events. tryToConnectDevice joins the Wi-Fi with the password stored under the SSID, and once a
 * network whose SSID contains IConstant.WIFI_PREFIX is reported, connectDevice opens the client to
 * the gateway address. The client state listener and the main-looper handler share isReConnectDev
 * and reConnectNum to drive the retry cycle. After the device allows access in mode 0, the service
 * sends it a hotspot account, opens the phone's hotspot and stores app_mode 1.
 */
package com.beltatro.adas.device.service;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvatra.base.BaseService;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.IConstant;
import com.beltatro.adas.component.OnWifiCallBack;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.component.bean.DeviceBean;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.EventLastPoint;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * Registered with WifiHelper as its OnWifiCallBack, so onConnected and onError take WifiHelper's
 * reports. The two broadcast receivers below produce those reports from system broadcasts.
 */
public class ConnectService extends BaseService implements OnWifiCallBack {
    /**
     * True only while a retry cycle is running. It makes onConnected schedule another attempt when
     * a non-device network comes up, and it is cleared on success or when the cycle stops.
     */
    private boolean isReConnectDev = false;
    /**
     * Counts retry messages in the current cycle and is reset to 0 on a device connection or when
     * the cycle stops.
     */
    private int reConnectNum;
    public WifiHelper mWifiHelper;
    private BaseWifiBroadcastReceiver mReceiver;
    private static final int MSG_RECONNECTION_DEVICE = 0;
    private static final int MSG_STOP_RECONNECTION_DEVICE = 1;

    /**
     * Bound to the main looper, so retry handling runs on the same thread as the MAIN-mode
     * EventBus subscriber and these unsynchronized fields are only touched there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECTION_DEVICE:
                    // With Wi-Fi off the message is dropped before the counter moves and nothing
                    // new is scheduled, so the cycle simply pauses until something else posts a
                    // retry.
                    boolean isWifiOpen = mWifiHelper.isWifiOpen();
                    if (!isWifiOpen) return;
                    LogUtil.e("reconnecting  ");
                    reConnectNum++;
                    // The counter is raised before this test. The first message makes it 1 and
                    // reconnects, the second makes it 2 and reconnects, and the third makes it 3
                    // and stops the cycle. That gives at most two Wi-Fi attempts per cycle.
                    if (reConnectNum < 3) {
                        String ssid = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
                        // Without a remembered SSID nothing is attempted and isReConnectDev stays
                        // as it was, but the counter still advances toward the stop.
                        if (!TextUtils.isEmpty(ssid)) {
                            isReConnectDev = true;
                            // Passwords are stored with the SSID itself as the preference key.
                            String password = SpUtil.getString(App.getInstance(), ssid);
                            mWifiHelper.connectWifi(App.getInstance(), ssid, password);
                        }
                    } else {
                        LogUtil.e("stop reconnect ");
                        mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                    }
                    break;
                case MSG_STOP_RECONNECTION_DEVICE:
                    // Gives up on the device completely. The counter and flag are reset, the
                    // stored SSID and password are forgotten, the client is closed and the current
                    // network is removed, and the UI is told the device is not connected.
                    reConnectNum = 0;
                    isReConnectDev = false;
                    removeDeviceWifiMsg();
                    switchWifi();
                    showReconnectionDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come before the first sticky post below, and it is paired with the
        // unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
        mWifiHelper.registerOnWifiCallback(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jieli.dv.running2_sdk_upgrade_success");
        filter.addAction("com.jieli.dv.running2_dev_access");
        filter.addAction("com.jieli.dv.running2_account_change");
        filter.addAction("com.jieli.dv.running2_language_change");
        // The four app-defined actions are handled by mainReceiver, and the system Wi-Fi actions
        // go to the separate receiver registered at the end of onCreate.
        registerAppReceiver(getApplicationContext(), mainReceiver, filter);

        // If a car was chosen earlier, a sticky EventLastPoint is posted so that subscribers
        // registering after this point still receive the request for its last point.
        UserCarListBean userCarListBean = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
        if (userCarListBean != null) {
            EventBus.getDefault().postSticky(new EventLastPoint(userCarListBean.getCarId(), "getCarLastPoint"));
        }

        registerBroadCastReceiver();
    }

    /**
     * Runs on the main thread, so connectDevice and tryToConnectDevice share the handler's thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectEvent(EventBean eventBean) {
        switch (eventBean.getCode()) {
            case KeyConstants.CONNECT_DEVICE:
                LogUtil.e("接收到到CONNECT_DEVICE");
                connectDevice(eventBean.getMsg());
                break;
            case KeyConstants.TRY_TO_CONNECT_DEVICE:
                LogUtil.e("接收到到TRY_TO_CONNECT_DEVICE");
                tryToConnectDevice(eventBean.getDeviceBean());
                break;
        }
    }

    /**
     * wifi事件接收器
     */
    private void registerBroadCastReceiver() {
        // The receiver instance is reused if one already exists. onDestroy unregisters it from the
        // same App context it is registered with here.
        if (mReceiver == null) {
            mReceiver = new BaseWifiBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.jieli.dv.running2_emergency_video_state");
        registerAppReceiver(App.getInstance(), mReceiver, intentFilter);
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 on, receivers are registered as not exported, so other apps cannot send them
        // these custom actions, while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Silently does nothing for a null bean.
     */
    public void tryToConnectDevice(DeviceBean deviceBean) {
        if (deviceBean == null)
            return;
        String ssid = deviceBean.getWifiSSID();
        // The SSID is recorded as current before any attempt. Later steps read it back, including
        // retries, the password-error toast, failure cleanup and saveApMsg.
        SpUtil.putString(getApplicationContext(), "current_wifi_ssid", ssid);
        String wifiType = deviceBean.getWifiType();
        // A non-empty type without "WPA" is joined as an open network with a null password. An
        // empty or null type takes the WPA branch. For example, "WPA2" looks up the stored
        // password, and if none is stored no connection is attempted at all.
        if (!TextUtils.isEmpty(wifiType) && !wifiType.contains("WPA")) {
            sendConnectWifiMsg(ssid, null);
        } else {
            String password = SpUtil.getString(getApplicationContext(), ssid, null);
            if (!TextUtils.isEmpty(password)) {
                sendConnectWifiMsg(ssid, password);
            }
        }
    }

    /**
     * Closes the device client now and removes the current Wi-Fi network one second later. The
     * Handler is bound to the calling thread's looper, so callers need a looper thread.
     */
    public void switchWifi() {
        ClientManager.getClient().close();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiHelper.getInstance(App.getInstance()).removeCurrentNetwork(App.getInstance());
            }
        }, 1000);
    }

    /**
     * If the client is already connected, it only asks the UI to refresh video state. Otherwise it
     * asks App to start the connection to the given address and listens for the client's state
     * changes.
     */
    public void connectDevice(String address) {
        if (ClientManager.getClient().isConnected()) {
            LogUtil.setTagE("ConnectService", "connectDevice");
            EventBus.getDefault().post(new EventBean(KeyConstants.CHANGE_VIDEO_STATE));
        } else {
            App.getInstance().sendCommandToService(1, address);
            ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        }
    }

    private void sendConnectWifiMsg(String ssid, String password) {
        mWifiHelper.connectWifi(App.getInstance(), ssid, password);
    }

    /**
     * Removes the password stored under the current SSID and then the current-SSID entry itself.
     * When no SSID is stored, neither key is touched.
     */
    private void removeDeviceWifiMsg() {
        String ssid = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
        if (!TextUtils.isEmpty(ssid)) {
            SpUtil.remove(App.getInstance(), ssid);
            SpUtil.remove(App.getInstance(), "current_wifi_ssid");
        }
    }

    @Override
    public void onConnected(WifiInfo wifiInfo) {
        // Only SSIDs containing IConstant.WIFI_PREFIX count as the device's network. Joining one
        // ends any retry cycle and connects the client to the Wi-Fi gateway address.
        String ssid = WifiHelper.formatSSID(wifiInfo.getSSID());
        if (!TextUtils.isEmpty(ssid) && ssid.contains(IConstant.WIFI_PREFIX)) {
            isReConnectDev = false;
            reConnectNum = 0;
            connectDevice(mWifiHelper.getGateWay(App.getInstance()));
        } else if (isReConnectDev) {
            mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
        }
    }

    @Override
    public void onError(int errorCode) {
        LogUtil.e("onError >>> errCode = " + errorCode);
        // These codes come from the broadcast receiver below. 61171 is raised on an authentication
        // failure, 61172 when Wi-Fi is off with no mobile data, and 61173 is handled by
        // re-checking the active network.
        switch (errorCode) {
            case 61172:
                LogUtil.e("shoudown wifi");

                break;
            case 61171:
                String ssid = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
                // The password toast is shown only when the failed network was a device network.
                if (!TextUtils.isEmpty(ssid) && ssid.contains(IConstant.WIFI_PREFIX)) {
                    ToastUtil.show(App.getInstance(), getString(R.string.pwd_not_match_error));
                }
                break;
            case 61173:
                ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = null;
                if (manager != null) {
                    info = manager.getActiveNetworkInfo();
                }
                // Connects only if the active network is connected and its extra info contains the
                // device prefix. Any other state is ignored.
                if (info != null && info.getExtraInfo() != null && info.getExtraInfo().contains(IConstant.WIFI_PREFIX) && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    connectDevice(mWifiHelper.getGateWay(App.getInstance()));
                }
                break;
        }
    }

    private void showReconnectionDialog() {
        EventBus.getDefault().post(new EventBean(KeyConstants.BACK_NO_CONNECT));
    }

    /**
     * Translates the client's integer states into UI events and retries. It is registered each
     * time connectDevice starts a connection and unregistered in onDestroy.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {

        @Override
        public void onStateChanged(Integer state) {
            switch (state) {
                case -1:
                case 1:
                    EventBus.getDefault().post(new EventBean(KeyConstants.BACK_NO_CONNECT));
                    break;
                case 0: // 连接成功
                    // A device connection cancels both a pending retry and a pending stop, so the
                    // cycle cannot tear down a link that just succeeded.
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.removeMessages(MSG_STOP_RECONNECTION_DEVICE);
                    isReConnectDev = false;
                    // Requests access with the app version. A reply other than 1 is only logged,
                    // and the access result itself arrives later as the dev_access broadcast.
                    ClientManager.getClient().tryToAccessDevice(String.valueOf(App.getInstance().getAppVersion()), new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                LogUtil.e("Send failed!!!");
                            }
                        }
                    });
                    break;
                case 3: // 连接超时，提示后继续重连
                    // There is no break here, so a timeout shows the toast and then falls into
                    // state 4, which schedules a retry.
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.connection_timeout));

                case 4:
                    // Any queued retry is replaced, so repeated state reports within 100 ms
                    // produce only one retry message.
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                    break;
            }
        }
    };

    /**
     * Returns false at once if no WifiManager is available. When enabling, station Wi-Fi is
     * switched off first.
     */
    private boolean setWifiApEnabled(boolean enabled) {
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(getApplicationContext().WIFI_SERVICE);
        if (wifimanager == null) {
            return false;
        }
        if (enabled) {
            if (wifimanager.isWifiEnabled()) {
                wifimanager.setWifiEnabled(false);
            }
        }
        boolean res = false;
        try {
            WifiConfiguration wificonfiguration = new WifiConfiguration();
            String imei = CommonUtils.getIMEI(App.getInstance());
            // The hotspot SSID is "Adas" plus the IMEI, and the key is the random one kept in
            // settings. sendRouterInformation sends the same pair to the device.
            wificonfiguration.SSID = "Adas" + imei;
            wificonfiguration.preSharedKey = CommonUtils.getHotspotPassword(App.getInstance());
            // The key-management bit is looked up by name in KeyMgmt.strings, and 4 is used only
            // if "WPA2_PSK" is not found there.
            int WPA2_PSK = 4;
            for (int i = 0; i < WifiConfiguration.KeyMgmt.strings.length; i++) {
                if (WifiConfiguration.KeyMgmt.strings[i].equals("WPA2_PSK")) {
                    WPA2_PSK = i;
                    break;
                }
            }
            wificonfiguration.allowedKeyManagement.set(WPA2_PSK);
            // WifiManager's setWifiApEnabled is called by reflection. Any failure to find or
            // invoke it lands in the catch below, which gives the same toast and settings fallback
            // as a false result.
            Method method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            res = (Boolean) method.invoke(wifimanager, wificonfiguration, enabled);
            if (res) {
                LogUtil.e("热点开启成功!");
                // On success, HOT_OPEN is posted two seconds later rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.HOT_OPEN));
                    }
                }, 2000);
                return res;
            } else {
                Toast.makeText(App.getInstance(), "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
                openAPUI();
                return res;
            }
        } catch (Exception e) {
            Toast.makeText(App.getInstance(), "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
            openAPUI();
        }
        return res;
    }

    /**
     * Opens the system tether settings screen by explicit component so the user can start the
     * hotspot by hand. NEW_TASK is set because the activity is started from a service. If the
     * screen does not exist, the failure is only logged.
     */
    private void openAPUI() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$TetherSettingsActivity"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no tether settings: " + e.getMessage());
        }
    }

    /**
     * Sends the device the same hotspot SSID and password that the hotspot is then opened with.
     * Only a reply of 1 continues.
     */
    private void sendRouterInformation() {
        String IMEI = CommonUtils.getIMEI(App.getInstance());
        String ssid = "Adas" + IMEI;
        ClientManager.getClient().tryToSetSTAAccount(ssid, CommonUtils.getHotspotPassword(App.getInstance()), true, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer == 1) {
                    // Two seconds after the device accepts, the hotspot is opened by AppUtils
                    // above API 25 or by reflection on older versions. The device client is then
                    // closed, the AP details are saved, and app_mode is set to 1, so the next
                    // access grant takes the mode-1 branch in mainReceiver.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT > 25) {
                                AppUtils.openWifiHotForAndroidO(App.getInstance(), true);
                            } else {
                                setWifiApEnabled(true);
                            }
                            ClientManager.getClient().close();
                            saveApMsg();
                            SpUtil.putInt(App.getInstance(), "app_mode", 1);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Stores the current SSID under the app UUID and writes the SSID's password entry back, which
     * may be null. Nothing is written unless both the SSID and the UUID are present.
     */
    private void saveApMsg() {
        String ssid = SpUtil.getString(App.getInstance(), "current_wifi_ssid", null);
        String uuid = App.getInstance().getUUID();
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(uuid)) {
            String psw = SpUtil.getString(App.getInstance(), ssid, null);
            SpUtil.putString(App.getInstance(), uuid, ssid);
            SpUtil.putString(App.getInstance(), ssid, psw);
        }
    }

    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            switch (action) {
                case "com.jieli.dv.running2_dev_access":
                    boolean isAllow = intent.getBooleanExtra("allow_access", false);
                    LogUtil.w("isAllow : " + isAllow);
                    // With app_mode 1, which is set after the hotspot handoff, access only
                    // refreshes video state. With mode 0 (the default), the hotspot account is
                    // sent once.
                    if (isAllow) {
                        int mode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
                        if (1 == mode) {
                            LogUtil.setTagE("ConnectService", "ACTION_DEV_ACCESS。。。。STA_SEARCH_MODE == mode");
                            EventBus.getDefault().post(new EventBean(KeyConstants.CHANGE_VIDEO_STATE));
                        } else if (mode == 0) {
                            // App.IS_CONNECT is set before sending, so repeated access broadcasts
                            // do not send the router information again while it stays true.
                            if (!App.IS_CONNECT) {
                                App.IS_CONNECT = true;
                                sendRouterInformation();
                            }
                        }
                    }
                    break;
                case "com.jieli.dv.running2_sdk_upgrade_success":
                    LogUtil.setTagE("视频直播", "启动DeviceListFragment进入直播列表");
                    Intent intent1 = new Intent(ConnectService.this,DeviceListActivity.class);
                    startActivity(intent1);
                    break;
                case "com.jieli.dv.running2_account_change":
                    changeAccountAction();
                    break;
                case "com.jieli.dv.running2_language_change":
                    // Registers this service with WifiHelper again as its Wi-Fi callback.
                    mWifiHelper.registerOnWifiCallback(ConnectService.this);
                    break;
            }
        }
    };

    /**
     * Drops the device connection and tells the UI the device is disconnected.
     */
    public void changeAccountAction() {
        LogUtil.e("changeAccountAction");
        ClientManager.getClient().close();
        EventBus.getDefault().post(new EventBean(KeyConstants.BACK_NO_CONNECT));
    }

    @Override
    public void onDestroy() {
        // The teardown order matters: pending retry and stop messages are removed before
        // switchWifi, so a queued stop cannot run after the service is gone. The listener is
        // unregistered before ClientManager.release.
        super.onDestroy();
        if (mReceiver != null) {
            App.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        switchWifi();
        // Unregisters from the same application context that registerAppReceiver used for this
        // receiver in onCreate.
        getApplicationContext().unregisterReceiver(mainReceiver);
        mWifiHelper.unregisterOnWifiCallback(this);
        removeDeviceWifiMsg();
        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        ClientManager.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns system Wi-Fi broadcasts into WifiHelper notifications. Each branch re-fetches
     * WifiHelper if the field is null, so a report can be delivered even if onCreate did not set
     * it.
     */
    private class BaseWifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION: // 网络连接状态改变
                    if (mWifiHelper == null) {
                        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
                    }
                    // Only CONNECTED states are acted on, and disconnecting states pass silently.
                    // The checks run in order: missing network info gives 61168, a non-Wi-Fi
                    // network gives 61169, and missing Wi-Fi info or SSID gives 61170. Only when
                    // all checks pass is the connection reported.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (networkInfo == null) {
                        LogUtil.e("networkInfo is null");
                        mWifiHelper.notifyWifiError(61168);
                        return;
                    }
                    boolean isConnected = networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
                    if (isConnected) {
                        int type = networkInfo.getType();
                        if (type != ConnectivityManager.TYPE_WIFI) {
                            LogUtil.e("networkType is not TYPE_WIFI");
                            mWifiHelper.notifyWifiError(61169);
                            return;
                        }
                        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())) {
                            LogUtil.e("wifiInfo is  empty or ssid is null");
                            mWifiHelper.notifyWifiError(61170);
                            return;
                        }
                        mWifiHelper.notifyWifiConnect(wifiInfo);
                    }
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION: // 密码错误
                    if (mWifiHelper == null) {
                        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
                    }
                    SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    LogUtil.i("supplicantError=" + error + ", state=" + supState);
                    // On an authentication failure, 61171 is raised first, then the saved network,
                    // its stored password and the current SSID are removed, so a bad password is not
                    // reused on retry.
                    if (SupplicantState.DISCONNECTED.equals(supState) && error == WifiManager.ERROR_AUTHENTICATING) { // 认证错误
                        // The SSID is read before the error is raised.
                        String localWifiSSID = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
                        mWifiHelper.notifyWifiError(61171);
                        if (!TextUtils.isEmpty(localWifiSSID)) {
                            mWifiHelper.removeSavedNetWork(localWifiSSID);
                            SpUtil.remove(App.getInstance(), localWifiSSID);
                            SpUtil.remove(App.getInstance(), "current_wifi_ssid");
                        }
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION: // wifi 连接状态改变

                    if (mWifiHelper == null) {
                        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
                    }
                    // This fires only while Wi-Fi is off. If mobile data is connected the code
                    // stays 61169, otherwise it becomes 61172.
                    if (!mWifiHelper.isWifiOpen()) {
                        // 判断当前是否连接了移动网络
                        int code = 61169;
                        if (!WifiHelper.isNetWorkConnectedType(getApplicationContext(), ConnectivityManager.TYPE_MOBILE)) {
                            code = 61172;
                        }
                        mWifiHelper.notifyWifiError(code);
                    }
                    break;
                case "com.jieli.dv.running2_emergency_video_state": // 应急视频状态
                    int videoState = intent.getIntExtra("video_state", -1);
                    int errorCode = intent.getIntExtra("error_code", -1);
                    String remark = intent.getStringExtra("emergency_msg");
                    // An error code of -1 means the broadcast carried no error. In that case only
                    // video state 3 with a non-empty remark produces the success toast, and other
                    // states are ignored.
                    if (errorCode == -1) {
                        if (videoState == 3) { // 录制完成（编码中）
                            if (!TextUtils.isEmpty(remark)) {
                                String messageSuccess = ConnectService.this.getString(R.string.end_crash_video_task, remark);
                                ToastUtil.show(App.getInstance(), messageSuccess);
                            }
                        }
                    } else {
                        // Error 3812 additionally calls App.setAbnormalExitThread(false). Every
                        // error with a remark shows the error toast.
                        if (errorCode == 3812) {
                            App.getInstance().setAbnormalExitThread(false);
                        }
                        if (!TextUtils.isEmpty(remark)) {
                            String messageError = ConnectService.this.getString(R.string.error_crash_video_task, remark);
                            ToastUtil.show(App.getInstance(), messageError);
                        }
                    }
                    break;
            }
        }
    }

}
