package com.beltatro.adas.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.norvatra.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wi-Fi 工具：扫描记录仪热点、连接/删除网络、取网关（记录仪地址），并把连接结果分发给 OnWifiCallBack。
 * 连接结果由监听系统 Wi-Fi 广播的一方（ConnectService）通过 notifyWifiConnect/notifyWifiError 送进来。
 * 错误码：61168 无网络信息，61169 非 Wi-Fi，61170 无 SSID，61171 密码错误，61172 Wi-Fi 已关闭，
 * 61173 已连在该网络上，61174 网络配置失败。
 */
public class WifiHelper {
    private static final String TAG = "WifiHelper";
    private static WifiHelper instance;

    private final WifiManager mWifiManager;
    private final List<OnWifiCallBack> mCallBacks = new CopyOnWriteArrayList<>();

    private WifiHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    /**
     * 去掉系统给 SSID 加的引号
     */
    public static String formatSSID(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 指定类型（ConnectivityManager.TYPE_*）的网络是否已连接
     */
    public static boolean isNetWorkConnectedType(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    public boolean isWifiOpen() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    public boolean isWifiClosed() {
        return !isWifiOpen();
    }

    public WifiInfo getWifiConnectionInfo() {
        return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
    }

    /**
     * 当前 Wi-Fi 的网关地址（连在记录仪热点上时即记录仪的地址），没有时返回 null
     */
    public String getGateWay(Context context) {
        DhcpInfo dhcpInfo = mWifiManager == null ? null : mWifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int ip = dhcpInfo.gateway;
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * 扫描结果中 SSID 以 prefix 开头的网络（同名只保留一个）；prefix 为空时返回全部
     */
    public List<ScanResult> getSpecifiedSSIDList(String prefix) {
        List<ScanResult> list = new ArrayList<>();
        if (mWifiManager == null) return list;
        mWifiManager.startScan();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null) return list;
        Set<String> names = new HashSet<>();
        for (ScanResult result : results) {
            String ssid = formatSSID(result.SSID);
            if (TextUtils.isEmpty(ssid) || !names.add(ssid)) continue;
            if (TextUtils.isEmpty(prefix) || ssid.startsWith(prefix)) {
                list.add(result);
            }
        }
        return list;
    }

    /**
     * 连接指定 Wi-Fi，password 为空时按开放网络连接。结果经系统广播 → notifyWifiConnect/notifyWifiError 返回。
     */
    public void connectWifi(Context context, String ssid, String password) {
        if (mWifiManager == null || TextUtils.isEmpty(ssid)) return;
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        WifiInfo current = mWifiManager.getConnectionInfo();
        if (current != null && ssid.equals(formatSSID(current.getSSID())) && current.getNetworkId() != -1) {
            notifyWifiError(61173);
            return;
        }
        removeSavedNetWork(ssid);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = mWifiManager.addNetwork(config);
        if (networkId == -1 || !mWifiManager.enableNetwork(networkId, true)) {
            LogUtil.setTagE(TAG, "connect " + ssid + " failed");
            notifyWifiError(61174);
            return;
        }
        mWifiManager.reconnect();
    }

    /**
     * 删除系统中保存的该 SSID 的网络
     */
    public void removeSavedNetWork(String ssid) {
        if (mWifiManager == null || TextUtils.isEmpty(ssid)) return;
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null) return;
        for (WifiConfiguration config : configs) {
            if (ssid.equals(formatSSID(config.SSID))) {
                mWifiManager.removeNetwork(config.networkId);
            }
        }
    }

    /**
     * 断开并删除当前连接的网络
     */
    public void removeCurrentNetwork(Context context) {
        WifiInfo info = getWifiConnectionInfo();
        if (info == null || info.getNetworkId() == -1) return;
        mWifiManager.disableNetwork(info.getNetworkId());
        mWifiManager.removeNetwork(info.getNetworkId());
    }

    public void registerOnWifiCallback(OnWifiCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void unregisterOnWifiCallback(OnWifiCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    public void notifyWifiConnect(WifiInfo info) {
        for (OnWifiCallBack callBack : mCallBacks) {
            callBack.onConnected(info);
        }
    }

    public void notifyWifiError(int errorCode) {
        for (OnWifiCallBack callBack : mCallBacks) {
            callBack.onError(errorCode);
        }
    }
}
