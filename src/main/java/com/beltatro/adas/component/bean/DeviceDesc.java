package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 设备描述 read from the dash-cam's description file (AppUtils.parseDeviceDescTxt); the
 * field names are the file's keys. videoType is the stream transport (0 TCP, 1 UDP).
 */
public class DeviceDesc {
    private String uuid;
    private String product_type;
    private String match_app_type;
    private String firmware_version;
    private String device_type;
    private boolean support_bumping;
    private boolean support_projection;
    private int videoType = 1; // the callers' default when no description is known
    private int netMode;
    private String[] front_support;
    private String[] rear_support;
    private AppListBean app_list;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setMatch_app_type(String match_app_type) {
        this.match_app_type = match_app_type;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setSupport_bumping(boolean support_bumping) {
        this.support_bumping = support_bumping;
    }

    public void setSupport_projection(boolean support_projection) {
        this.support_projection = support_projection;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getNetMode() {
        return netMode;
    }

    public void setFront_support(String[] front_support) {
        this.front_support = front_support;
    }

    public void setRear_support(String[] rear_support) {
        this.rear_support = rear_support;
    }

    public void setApp_list(AppListBean app_list) {
        this.app_list = app_list;
    }

    /**
     * Android app versions the device accepts, newest first.
     */
    public static class AppListBean {
        private List<String> match_android_ver;

        public void setMatch_android_ver(List<String> match_android_ver) {
            this.match_android_ver = match_android_ver;
        }
    }
}
