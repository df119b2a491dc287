/*
 * Main activity that hosts the device list and device show fragments and drives the Wi‑Fi
 * connection to a device. Three inputs steer it: the mainReceiver broadcasts, the OnWifiCallBack
 * methods and deviceConnectStateListener. They share the reconnect counter, the mHandler message
 * loop and two preference entries: "current_wifi_ssid" holds the chosen SSID, and that SSID is
 * itself the key of its saved password. initView registers EventBus, the Wi‑Fi callback and the
 * receiver, and onDestroy undoes each of them. On start it also fetches advert data, and ShareTask
 * downloads the images, committing the advert cache only after every download finishes.
 */
package com.beltatro.adas.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.AdviseBean;
import com.beltatro.adas.bean.DeviceBean;
import com.beltatro.adas.bean.DeviceInitBean;
import com.beltatro.adas.bean.EventBean;
import com.beltatro.adas.bean.EventLastPoint;
import com.beltatro.adas.bean.ImageBean;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.fragment.DeviceListFragment;
import com.beltatro.adas.fragment.DeviceShowFragment;
import com.beltatro.adas.net.downLoad.GetAdvertModelImpl;
import com.beltatro.adas.service.CommunicationService;
import com.beltatro.adas.service.ScreenShotService;
import com.beltatro.adas.service.TrafficRuleService;
import com.beltatro.adas.service.VoiceService;
import com.beltatro.adas.utils.AdvUtil;
import com.beltatro.adas.utils.AppUpdateManger;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.utils.IConstant;
import com.beltatro.adas.utils.OnWifiCallBack;
import com.beltatro.adas.utils.ThumbLoader;
import com.beltatro.adas.utils.WifiHelper;
import com.beltatro.adas.view.InputPasswordDialog;
import com.beltatro.adas.view.NotifyDialog;
import com.beltatro.adas.view.WaitingDialog;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainUi extends BaseActivity implements OnWifiCallBack {
    /**
     * Upgrade prompt, created lazily by showNotifyDialog and set back to null when either button
     * closes it, so the next prompt builds a fresh dialog.
     */
    private NotifyDialog upgradeNotifyDialog;
    private NotifyDialog reconnectionDialog;
    private WaitingDialog waitingDialog;
    /**
     * Extras bundle of the last upgrade broadcast whose description was shown, kept while the
     * prompt is open.
     */
    private Bundle mBundle;


    private static final int MSG_RECONNECTION_DEVICE = 0;
    private static final int MSG_STOP_RECONNECTION_DEVICE = 1;
    /**
     * Count of reconnect messages handled while Wi‑Fi is on. It is reset to 0 by a stop message or
     * by joining an SSID that contains the device prefix.
     */
    private int reConnectNum;

    /**
     * Advert images to download, rebuilt by initAdviseInfo. It is written as the JSON cache only
     * when every ShareTask succeeds.
     */
    private ArrayList<ImageBean> imageCache = new ArrayList<>();

    /**
     * Time stamp written to the advert time cache on success. initAdviseInfo sets it to the stored
     * time plus one before any download starts.
     */
    private int HttpImageTime = 20160704;
    /**
     * Number of ShareTask results to wait for. currentTarget counts finished tasks and
     * imageLoadFailed records whether any returned null.
     */
    private int HttpImageCount = 3;
    private boolean imageLoadFailed = false;
    private int currentTarget = 0;
    /**
     * True while the handler's reconnect loop is active. It lets onConnected keep retrying when
     * the phone joins a network that is not a device network.
     */
    private boolean isReConnectDev = false;

    /**
     * Built on the main looper, so reconnect and stop steps run on the UI thread and can show
     * dialogs directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECTION_DEVICE: //重连
                    // While Wi‑Fi is off the message is dropped and the counter stays the same.
                    // Example: the counter goes 1 and then 2, each retrying the saved SSID, and
                    // the third message reaches 3 and posts the stop message instead.
                    if (mWifiHelper.isWifiOpen()) {
                        LogUtil.e("reconnecting  ");
                        reConnectNum++;
                        if (reConnectNum < 3) {
                            String saveSSID = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
                            // A retry needs a saved SSID. With none, the counter has still gone
                            // up, but nothing is sent and no further message is scheduled here.
                            if (!TextUtils.isEmpty(saveSSID)) {
                                isReConnectDev = true;
                                String savePwd = SpUtil.getString(App.getInstance(), saveSSID);
                                showWaitingDialog(0);
                                connectDeviceWifi(saveSSID, savePwd);
                            }
                        } else {
                            LogUtil.e("stop reconnect ");
                            mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                        }
                    }
                    break;
                case MSG_STOP_RECONNECTION_DEVICE: // 停止重连
                    // Stopping clears the loop state and also deletes the saved SSID and its
                    // password. The next tryToConnectDevice on a WPA network therefore asks for
                    // the password again.
                    reConnectNum = 0;
                    isReConnectDev = false;
                    removeDeviceWifiMsg();
                    switchWifi();
                    showReconnectionDialog();
                    break;
            }
        }
    };



    /**
     * Sticky subscription: a code 800 event posted before register still arrives when initView
     * registers, and it closes the connecting dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getLocation(EventBean eventBean) {
        if (eventBean != null) {
            if (eventBean.getCode() == 800) {
                dismissWaitingDialog();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the activity starts the service again; onDestroy
        // stops it.
        Intent intentCommunicationService = new Intent(this, CommunicationService.class);
        startService(intentCommunicationService);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_ui_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering here triggers delivery of any stored sticky EventBean to getLocation at
        // once. initData then starts the advert request.
        EventBus.getDefault().register(this);
        SpUtil.putBoolean(context, "actActivity_isexist", true);
        mWifiHelper.registerOnWifiCallback(this);
        initData();
        // The extra chooses the root fragment: true opens the device show screen, false or absent
        // opens the device list. The findFragment checks skip loading when the fragment already
        // exists, for example after recreation.
        boolean haveNoConnect = getIntent().getBooleanExtra("haveNoConnect", false);
        DeviceListFragment fragment = findFragment(DeviceListFragment.class);
        DeviceShowFragment deviceShowFragment = findFragment(DeviceShowFragment.class);
        if (haveNoConnect) {
            if (deviceShowFragment == null) {
                loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance(new DeviceInitBean(true, true)));
            }
        } else {
            if (fragment == null) {
                loadRootFragment(R.id.view_fragment, DeviceListFragment.newInstance());
            }
        }
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_upgrade_file");
        intentFilter.addAction("com.jieli.dv.running2_sdk_upgrade_success");
        intentFilter.addAction("com.jieli.dv.running2_dev_access");
        intentFilter.addAction("com.jieli.dv.running2_account_change");
        intentFilter.addAction("com.jieli.dv.running2_language_change");
        // Registered on the application context, so onDestroy must unregister on the same context,
        // as it does.
        getApplicationContext().registerReceiver(mainReceiver, intentFilter);

        // When a car was chosen earlier, its id is posted so that a subscriber can fetch that
        // car's last position.
        UserCarListBean userCarListBean = (UserCarListBean) SpUtil.getObject(context, "chose_car");
        if (userCarListBean != null) {
            EventBus.getDefault().post(new EventLastPoint(userCarListBean.getCarId(),"getCarLastPoint"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Teardown stops the four services, clears pending handler messages so no reconnect step
        // runs after destruction, and drops the saved Wi‑Fi entries. It unregisters the device
        // listener before ClientManager.release.
        stopService(new Intent(this, TrafficRuleService.class));
        stopService(new Intent(this, VoiceService.class));
        releaseUI();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        switchWifi();
        Intent intentCommunicationService = new Intent(this, CommunicationService.class);
        stopService(intentCommunicationService);

        Intent intentScreenShotService = new Intent(this, ScreenShotService.class);
        stopService(intentScreenShotService);

        releaseUI();
        removeDeviceWifiMsg();
        getApplicationContext().unregisterReceiver(mainReceiver);
        mWifiHelper.unregisterOnWifiCallback(this);
        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        ClientManager.release();
        ThumbLoader.getInstance().release();
    }

    /**
     * Stores the SSID as current before connecting, because the handler, onError and
     * removeDeviceWifiMsg read it back. A non-empty type without "WPA" is treated as open and sent
     * with no password. An empty type takes the password path: the saved password is used, or the
     * dialog asks for one and saves it under the SSID.
     */
    public void tryToConnectDevice(DeviceBean deviceBean) {
        if (deviceBean != null) {
            final String selectedSSID = deviceBean.getWifiSSID();
            SpUtil.putString(getApplicationContext(), "current_wifi_ssid", selectedSSID);
            String wifiType = deviceBean.getWifiType();
            if (!TextUtils.isEmpty(wifiType) && !wifiType.contains("WPA")) {
                sendConnectWifiMsg(selectedSSID, null);
            } else {
                final String savePwd = SpUtil.getString(getApplicationContext(), selectedSSID, null);
                if (!TextUtils.isEmpty(savePwd)) {
                    sendConnectWifiMsg(selectedSSID, savePwd);
                } else {
                    LogUtil.w("Please input PWD");
                    final InputPasswordDialog inputPasswordDialog = InputPasswordDialog.newInstance(selectedSSID);
                    inputPasswordDialog.show(getSupportFragmentManager(), InputPasswordDialog.class.getSimpleName());
                    inputPasswordDialog.setOnInputCompletionListener(new InputPasswordDialog.OnInputCompletionListener() {
                        @Override
                        public void onCompletion(String ssid, String password) {
                            inputPasswordDialog.dismiss();
                            sendConnectWifiMsg(ssid, password);
                            SpUtil.putString(getApplicationContext(), ssid, password);
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the app to send command 1 to the service, with the IP when one is given. It then
     * registers deviceConnectStateListener, whose codes decide what follows.
     */
    public void connectDevice(String ip) {
        if (!ClientManager.getClient().isConnected()) {
            if (TextUtils.isEmpty(ip)) {
                mApplication.sendCommandToService(1);
            } else {
                mApplication.sendCommandToService(1, ip);
            }
            ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        } else if (mApplication.getTopActivity() instanceof MainUi) {
            SpUtil.getInt(App.getInstance(), "app_mode", 0);
        }

    }

    /**
     * The connect request goes out as a broadcast with SSID and password extras (the password may
     * be null) and shows the default connecting dialog. The outcome returns through onConnected,
     * onError or the state listener.
     */
    private void sendConnectWifiMsg(String ssid, String pwd) {
        Intent intent = new Intent("com.jieli.dv.running2_connect_device");
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_pwd", pwd);
        sendBroadcast(intent);

        showWaitingDialog(0);
    }

    /**
     * Deletes both the password stored under the current SSID and the "current_wifi_ssid" pointer.
     * It does nothing when no SSID is saved.
     */
    private void removeDeviceWifiMsg() {
        String saveSSID = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
        if (!TextUtils.isEmpty(saveSSID)) {
            SpUtil.remove(App.getInstance(), saveSSID);
            SpUtil.remove(App.getInstance(), "current_wifi_ssid");
        }
    }

    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null input and intents without an action; the switch then matches the exact
            // action strings registered in initView.
            if (context == null || intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.jieli.dv.running2_account_change":
                    changeAccountAction();
                    break;
                case "com.jieli.dv.running2_upgrade_file":
                    Bundle bundle = intent.getBundleExtra("key_data");
                    if (null != bundle) {
                        ArrayList<String> pathList = bundle.getStringArrayList("update_path");
                        if (pathList != null && pathList.size() > 0) {
                            // For type 1 the description is read from the second path, so a
                            // single-path list gives no text. Any other type uses the fixed
                            // firmware tip. The prompt shows only when there is text.
                            int updateType = bundle.getInt("update_type");
                            String descTxt = null;
                            if (updateType == 1) {
                                if (pathList.size() > 1) {
                                    descTxt = AppUtils.readTxtFile(pathList.get(1));
                                }
                            } else {
                                descTxt = getString(R.string.firmware_upgrade_tip);
                            }
                            if (!TextUtils.isEmpty(descTxt)) {
                                mBundle = bundle;
                                showNotifyDialog(descTxt);
                            }
                        }
                    }
                    break;
                case "com.jieli.dv.running2_sdk_upgrade_success":
                    // After an SDK upgrade the device list is loaded again as the root fragment.
                    loadRootFragment(R.id.view_fragment, DeviceListFragment.newInstance());
                    break;
                case "com.jieli.dv.running2_dev_access":
                    boolean isAllow = intent.getBooleanExtra("allow_access", false);
                    LogUtil.w("isAllow : " + isAllow);
                    if (isAllow) {
                        // Mode 1 selects camera type 1 and opens the show fragment. Mode 0 runs at
                        // most once, guarded by the global IS_CONNECT flag. It builds the hotspot
                        // SSID from the "Adas" prefix and the IMEI. On Android O and later it
                        // hands off to DeviceHotConnectActivity; otherwise it sends the SSID and
                        // password to the device itself.
                        int mode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
                        if (1 == mode) {
                            mApplication.getDeviceSettingInfo().setCameraType(1);
                            loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance(new DeviceInitBean(true, false)));
                        } else if (mode == 0) {
                            if (!KeyConstants.IS_CONNECT) {
                                KeyConstants.IS_CONNECT = true;
                                String imei = CommonUtils.getIMEI(App.getInstance());
                                final String mSSID = "Adas" + imei;
                                final String pass = CommonUtils.getHotspotPassword(App.getInstance());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivity(new Intent(MainUi.this, DeviceHotConnectActivity.class));
                                } else {
                                    sendRouterInformation(mSSID, pass);
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(App.getInstance(), getString(R.string.dev_refused_access));
                    }
                    break;
                case "com.jieli.dv.running2_language_change":
                    // A language change only registers this activity as the Wi‑Fi callback again.
                    mWifiHelper.registerOnWifiCallback(MainUi.this);
                    break;
            }
        }
    };

    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {

        @Override
        public void onStateChanged(Integer code) {
            switch (code) {
                case 0: //Socket连接成功
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.removeMessages(MSG_STOP_RECONNECTION_DEVICE);
                    isReConnectDev = false;
                    ClientManager.getClient().tryToAccessDevice(String.valueOf(mApplication.getAppVersion()), new SendResponse() {
                        @Override
                        public void onResponse(Integer code) {
                            if (code.intValue() != 1) {
                                LogUtil.e("Send failed!!!");
                            }
                        }
                    });
                    break;
                case 3: //连接超时
                    // No break here: code 3 shows the timeout toast and then falls into code 4.
                    // Both replace any pending reconnect message with one due after 100 ms, which
                    // starts or continues the handler's retry count.
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.connection_timeout));
                case 4:
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                    break;
                case -1:
                case 1:
                    // Codes -1 and 1 return to the device list, loading it only when it is not
                    // already present.
                    DeviceListFragment fragment = findFragment(DeviceListFragment.class);
                    if (fragment == null) {
                        loadRootFragment(R.id.view_fragment, DeviceListFragment.newInstance());
                    }
                    break;
            }
        }
    };

    @Override
    public void onConnected(WifiInfo info) {
        // Joining a device network, where the SSID contains the prefix, resets the retry state and
        // opens the socket. Joining any other network during a reconnect schedules the next retry
        // after 100 ms. Otherwise nothing happens.
        String ssid = WifiHelper.formatSSID(info.getSSID());
        if (!TextUtils.isEmpty(ssid) && ssid.contains(IConstant.WIFI_PREFIX)) {
            isReConnectDev = false;
            reConnectNum = 0;
            connectDevice(null);
        } else {
            if (isReConnectDev) {
                mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
            }
        }
    }

    @Override
    public void onError(int errCode) {
        LogUtil.e("onError >>> errCode = " + errCode);
        switch (errCode) {
            case 61171:  //密码错误
                // The password toast shows only when the current saved SSID is a device network.
                String ssid = SpUtil.getString(App.getInstance(), "current_wifi_ssid");
                if (!TextUtils.isEmpty(ssid) && ssid.contains(IConstant.WIFI_PREFIX)) {
                    ToastUtil.show(this, getString(R.string.pwd_not_match_error));
                }
                break;
            case 61172: //wifi 断开
                LogUtil.e("shoudown wifi");
                // The response is ignored; only the keep-alive request is sent.
                ClientManager.getClient().tryToKeepAlive(new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {

                    }
                });
                break;
            case 61173://wifi 连接
                // Opens the socket only when the active network's extra info names a device
                // network and its state is fully CONNECTED. A missing ConnectivityManager leaves
                // networkInfo null and skips the connect.
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                if (networkInfo != null && networkInfo.getExtraInfo() != null
                        && networkInfo.getExtraInfo().contains(IConstant.WIFI_PREFIX) &&
                        networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    connectDevice(null);
                }
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Calls onStateNotSaved before the default back handling.
        onStateNotSaved();
        super.onBackPressedSupport();
    }

    /**
     * Turns Wi‑Fi off first when enabling, then calls the hidden setWifiApEnabled through
     * reflection. The hotspot uses the "Adas"+IMEI SSID and the hotspot password. On a false
     * result or any exception it shows a toast and opens the tether settings page. On success it
     * posts EventBean(132) two seconds later on a Handler for the calling thread's looper. It
     * returns the reflected call's result, or false when WifiManager is null or the call threw.
     */
    private boolean setWifiApEnabled(boolean enabled) {
        boolean result = false;
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifimanager == null) result = false;
        else {
            if (enabled && wifimanager.isWifiEnabled()) wifimanager.setWifiEnabled(false);
            Method method = null;
            try {
                WifiConfiguration wifiConfiguration;
                wifiConfiguration = new WifiConfiguration();
                String imei = CommonUtils.getIMEI(App.getInstance());
                final String mSSID = "Adas" + imei;
                final String pass = CommonUtils.getHotspotPassword(App.getInstance());
                wifiConfiguration.SSID = mSSID;
                wifiConfiguration.preSharedKey = pass;
                // Index 4 is used unless the WPA2_PSK name is found in KeyMgmt.strings, in which
                // case the index found there is set in allowedKeyManagement.
                int indexOfWPA2_PSK = 4;
                for (int i = 0; i < WifiConfiguration.KeyMgmt.strings.length; i++) {
                    if (WifiConfiguration.KeyMgmt.strings[i].equals("WPA2_PSK")) {
                        indexOfWPA2_PSK = i;
                        break;
                    }
                }
                wifiConfiguration.allowedKeyManagement.set(indexOfWPA2_PSK);
                method = wifimanager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                result = (boolean) method.invoke(wifimanager, wifiConfiguration, enabled);
                if (!result) {
                    Toast.makeText(this, "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
                    openAPUI();
                } else {
                    LogUtil.e("热点开启成功!");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBean(132));
                        }
                    }, 2 * 1000);
                }
            } catch (Exception e) {
                Toast.makeText(this, "热点创建失败，请手动创建！", Toast.LENGTH_SHORT).show();
                openAPUI();
            }
        }
        return result;
    }

    private void openAPUI() {
        // NEW_TASK plus an explicit component for the system tether settings screen. When that
        // screen is absent, ActivityNotFoundException is caught and only logged.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity");
        intent.setComponent(comp);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no tether settings: " + e.getMessage());
        }
    }

    /**
     * Always true below API 23. From API 23 it returns true only when the app may write system
     * settings. Otherwise it opens the write-settings screen, or the app details screen if that
     * cannot resolve, and returns false.
     */
    private boolean isHasPermissions() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                Toast.makeText(this, "打开热点需要启用“修改系统设置”权限，请手动开启", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    private void sendRouterInformation(String ssid, String pass) {
        // An empty SSID shows a tip and sends nothing.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.show(App.getInstance(), getResources().getString(R.string.wifi_ssid_empty_tip));
        } else {
            ClientManager.getClient().tryToSetSTAAccount(ssid, pass, true, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    // Only a response of 1 continues. It shows the phone-connect waiting text,
                    // drops the device socket, saves the SSID and password, and switches the mode
                    // to 1. It then opens the hotspot last, so the mode is already 1 when the
                    // dev_access broadcast is handled again.
                    if (code.intValue() == 1) {
                        showWaitingDialog(R.string.conect_phone);
                        LogUtil.setTagI("BaseActivity", "send set sta cmd ok");
                        ClientManager.getClient().disconnect(); // 断开连接
                        saveApMsg();
                        SpUtil.putInt(App.getInstance(), "app_mode", 1);
                        setWifiApEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * 保存热点信息
     *
     */
    private void saveApMsg() {
        // Maps the app UUID to the current SSID and writes the SSID's password back under the
        // SSID. It does nothing if either the SSID or the UUID is empty.
        String saveSSID = SpUtil.getString(App.getInstance(), "current_wifi_ssid", null);
        String uuid = App.getInstance().getUUID();
        if (!TextUtils.isEmpty(saveSSID) && !TextUtils.isEmpty(uuid)) {
            String savePwd = SpUtil.getString(App.getInstance(), saveSSID, null);
            SpUtil.putString(App.getInstance(), uuid, saveSSID);
            SpUtil.putString(App.getInstance(), saveSSID, savePwd);


        }
    }

    public void changeAccountAction() {
        LogUtil.e("changeAccountAction");
        // Drops the device socket and resets the root fragment to the device list.
        ClientManager.getClient().disconnect();
        loadRootFragment(R.id.view_fragment, DeviceListFragment.newInstance());
    }


    /**
     * 显示等待对话框
     *
     * @param msg 等待提示信息
     */
    private void showWaitingDialog(int msg) {
        // The text is set only when the dialog is created, with 0 meaning the default connecting
        // text. A call while a dialog object exists keeps its earlier text and only shows it if
        // hidden.
        if (null == waitingDialog) {
            waitingDialog = new WaitingDialog();
            if (msg == 0) {
                waitingDialog.setNotifyContent(getString(R.string.connecting));
            } else {
                waitingDialog.setNotifyContent(getString(msg));
            }
            waitingDialog.setCancelable(false);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {
                }
            });
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show(getSupportFragmentManager(), "waiting_dialog");
        }
    }

    public void dismissWaitingDialog() {
        // Nulled only when it was showing, so the next showWaitingDialog builds a new dialog with
        // the requested text.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;

        }
    }

    private void showReconnectionDialog() {
        // Shown on the top activity's fragment manager, so it appears even when another screen is
        // in front. Confirming finishes that screen if it is not this activity, then brings the
        // device list to the front, loading it when absent.
        if (reconnectionDialog == null) {
            reconnectionDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.connection_timeout, R.string.comfirm, new NotifyDialog.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    if (!(mApplication.getTopActivity() instanceof MainUi)) {
                        mApplication.getTopActivity().finish();
                    }
                    DeviceListFragment fragment = findFragment(DeviceListFragment.class);
                    if (fragment == null) {
                        loadRootFragment(R.id.view_fragment, DeviceListFragment.newInstance());
                    } else {
                        start(fragment, 2);
                    }
                    reconnectionDialog.dismiss();
                }
            });
        }
        if (!reconnectionDialog.isShowing()) {
            reconnectionDialog.show(mApplication.getTopActivity().getSupportFragmentManager(), "re_connection");
        }
    }

    private void showNotifyDialog(String content) {
        // Both buttons only dismiss and clear the dialog. Passing content again while the dialog
        // exists replaces its text when the content is not empty.
        if (upgradeNotifyDialog == null) {
            upgradeNotifyDialog = NotifyDialog.newInstance(getString(R.string.upgrade_desc), content, R.string.dialog_cancel, R.string.dialog_confirm,
                    new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            upgradeNotifyDialog.dismiss();
                            upgradeNotifyDialog = null;

                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            upgradeNotifyDialog.dismiss();
                            upgradeNotifyDialog = null;

                        }
                    });
            upgradeNotifyDialog.setContentTextLeft(true);
        }
        if (!TextUtils.isEmpty(content)) {
            upgradeNotifyDialog.setContent(content);
        }
        if (!upgradeNotifyDialog.isShowing()) {
            upgradeNotifyDialog.show(getSupportFragmentManager(), "notify_dialog");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 runs the app update check when the first permission is granted, and shows
        // a toast otherwise.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUpdateManger.getIntances().getHttpUpdateApp(this);
            } else {
                showToast("没权限...");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Dismisses and releases both prompts. Either may be null, and each is dismissed only if
     * showing.
     */
    private void releaseUI() {
        if (upgradeNotifyDialog != null) {
            if (upgradeNotifyDialog.isShowing()) {
                upgradeNotifyDialog.dismiss();
            }
            upgradeNotifyDialog = null;
        }


        if (reconnectionDialog != null) {
            if (reconnectionDialog.isShowing()) {
                reconnectionDialog.dismiss();
            }

            reconnectionDialog = null;
        }
    }

    private void loadImageCache(int time) {
        // The stored cache time must parse as an int or parseInt throws. When called from
        // initAdviseInfo, time is that value plus one, so one ShareTask starts for each cached
        // image.
        int cacheTime = Integer.parseInt(AdvUtil.getAdvertisementTimeCache(App.getInstance()));
        if (time > cacheTime) {
            for (ImageBean bean : imageCache) {
                new ShareTask(this).execute(new String[]{bean.getImg_thumb()});
            }
        }
    }

    private void initData() {
        // Advert data is applied only for code "0" with non-null data and a version that differs
        // from the stored one, which defaults to "0". Example: stored "3", server "4": "4" is
        // saved and the images load. A failed download removes the stored version, so the next
        // launch compares against "0" and tries again.
        SubscriberOnNextListener<AdviseBean> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<AdviseBean>() {
            @Override
            public void onNext(AdviseBean adviseBean) {
                String code = adviseBean.getCode();
                LogUtil.i("广告页下载数据：" + adviseBean.toString());
                if (code.equals("0")) {
                    AdviseBean.DataBean data = adviseBean.getData();
                    if (data != null) {
                        String localVersion = SpUtil.getString(App.getInstance(), "advise_code", "0");
                        String version = data.getVersion();
                        if (!localVersion.equals(version)) {
                            SpUtil.putString(App.getInstance(), "advise_code", version);
                            List<AdviseBean.DataBean.AdvertDetailListBean> advertDetailList = data.getAdvertDetailList();
                            initAdviseInfo(advertDetailList);
                        }
                    }
                }
            }
        };
        GetAdvertModelImpl.getInstance().getAdvert(new ProgressSubscriber<>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true), "1.0");
    }


    // 初始化广告牌
    private void initAdviseInfo(List<AdviseBean.DataBean.AdvertDetailListBean> advertDetailList) {
        // An empty list changes nothing. Otherwise it resets the counters, sets the expected count
        // to the list size and queues every image URL before the downloads start.
        if (!advertDetailList.isEmpty()) {
            imageCache.clear();
            currentTarget = 0;
            imageLoadFailed = false;
            HttpImageCount = advertDetailList.size();
            for (int i = 0; i < advertDetailList.size(); i++) {
                ImageBean imageBean = new ImageBean();
                imageBean.setImg_thumb(advertDetailList.get(i).getImgUrl());
                imageCache.add(imageBean);
            }
            HttpImageTime = Integer.parseInt(AdvUtil.getAdvertisementTimeCache(App.getInstance())) + 1;
            loadImageCache(HttpImageTime);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class ShareTask extends AsyncTask<String, Void, File> {
        private final Context context;

        ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first URL is used; one task is started for each image.
            String url = params[0];

            File file;
            try {
                Map<String, String> headerMap = CommonUtils.getHeaderMap(App.getInstance());

                GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("accessToken", headerMap.get("accessToken"))
                        .addHeader("userId", headerMap.get("userId"))
                        .build());

                // Blocks on the download in the background thread. Any exception is logged and
                // returns null, which marks the batch as failed.
                file = Glide.with(context)
                        .load(glideUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                LogUtil.e("advert image download error: " + e.getMessage());
                return null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // Runs on the UI thread, so the shared counter and flag change one task at a time. The
            // last of HttpImageCount results decides the batch: all non-null saves the list, the
            // time and the cache flag, and any null removes the stored version instead.
            currentTarget++;
            if (result == null) {
                imageLoadFailed = true;
            }
            if (currentTarget == HttpImageCount) {
                if (!imageLoadFailed) {
                    AdvUtil.setAdvertisementJsonCache(App.getInstance(), imageCache);
                    AdvUtil.setAdvertisementTimeCache(App.getInstance(), HttpImageTime + "");
                    AdvUtil.setAdvertisementCache(App.getInstance(), true);
                } else {
                    SpUtil.remove(App.getInstance(), "advise_code");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press, without repeats, is consumed and passed to AppUtils.exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppUtils.exit(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait and landscape both rebuild the show fragment as the root.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initContentFragment();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initContentFragment();
        }

    }

    private void initContentFragment() {
        boolean isShow;
        // Reads "isShowFragment", default true, and passes it into a new DeviceInitBean for a
        // fresh DeviceShowFragment that replaces the root.
        isShow = SpUtil.getBoolean(App.getInstance(), "isShowFragment", true);
        DeviceShowFragment deviceShowFragment = DeviceShowFragment.newInstance(new DeviceInitBean(true, isShow));
        loadRootFragment(R.id.view_fragment,deviceShowFragment);
    }
}
