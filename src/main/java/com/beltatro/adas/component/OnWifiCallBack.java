package com.beltatro.adas.component;

import android.net.wifi.WifiInfo;

/**
 * WifiHelper 的连接结果回调
 */
public interface OnWifiCallBack {

    /**
     * 已连上 Wi-Fi
     */
    void onConnected(WifiInfo info);

    /**
     * 连接出错，errorCode 为错误码
     */
    void onError(int errorCode);
}
