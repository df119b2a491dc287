package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * A dash-cam found by a scan. mode 0: found by Wi-Fi SSID (wifiType holds the scan
 * capabilities); mode 1: found by IP on the phone hotspot (wifiSSID then holds the IP too).
 */
public class DeviceBean implements Serializable {
    private String wifiSSID;
    private String wifiType;
    private String wifiIP;
    private int mode;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiIP() {
        return wifiIP;
    }

    public void setWifiIP(String wifiIP) {
        this.wifiIP = wifiIP;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "DeviceBean{wifiSSID='" + wifiSSID + "', wifiType='" + wifiType + "', wifiIP='" + wifiIP
                + "', mode=" + mode + '}';
    }
}
