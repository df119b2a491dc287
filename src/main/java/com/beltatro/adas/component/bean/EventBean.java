/*
 * Serializable event with an int code and at most one payload, picked by the constructor used: a
 * message, a DeviceBean or a rule id. Whatever a constructor leaves out stays null or 0, so a
 * reader must know from the code which payload an event carries.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;

public class EventBean implements Serializable {
    private int code;
    private DeviceBean deviceBean;
    private long ruleId;
    private String msg;

    public EventBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public EventBean(int code) {
        this.code = code;
    }

    public EventBean(int code, DeviceBean deviceBean) {
        this.code = code;
        this.deviceBean = deviceBean;
    }

    /**
     * ruleId is a long and stays 0 under every other constructor, so a value of 0 cannot be told
     * apart from an unset id.
     */
    public EventBean(int code, long ruleId) {
        this.code = code;
        this.ruleId = ruleId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }
}
