/*
 * Event payload that pairs an integer code with a DeviceBean; NoDeviceVideoFragment's search
 * thread posts it with code 41 for each discovered device, and the fragment's onEvent handles it.
 */
package com.beltatro.adas.device.bean;

import com.beltatro.adas.component.bean.DeviceBean;

public class ConnectDeviceBean {

    private int code;
    private DeviceBean deviceBean;

    public ConnectDeviceBean(int code, DeviceBean deviceBean) {
        this.code = code;
        this.deviceBean = deviceBean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}
