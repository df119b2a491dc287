package com.beltatro.adas.component.bean;

import java.util.List;
import java.util.Map;

/**
 * This app as described to the dash-cam: name, version, platform and the device types
 * (dev_type) with their accepted models (dev_list). Filled by AppUtils.parseApplicationMsg.
 */
public class AppInfo {
    private String appName;
    private int appVersion;
    private String appPlatform;
    private List<String> dev_type;
    private Map<String, List<String>> dev_list;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setDev_type(List<String> dev_type) {
        this.dev_type = dev_type;
    }

    public void setDev_list(Map<String, List<String>> dev_list) {
        this.dev_list = dev_list;
    }
}
