package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Traffic-rule response: a status code, a message and a list of rule entries. data is null when
 * the payload has no list.
 */
public class GetTrafficRuleResultBean implements Serializable {

    private int code;
    private String message;
    private List<TrafficTouchOffRuleBean> data;

    @Override
    public String toString() {
        return "GetTrafficRuleResultBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TrafficTouchOffRuleBean> getData() {
        return data;
    }

    public void setData(List<TrafficTouchOffRuleBean> data) {
        this.data = data;
    }
}
