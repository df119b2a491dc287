/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.json.bean;

import java.util.Map;

/**
 * One message from the dash-cam: a topic, an error type (0 = success, else utils.Code) and string params.
 */
public class NotifyInfo {
    private final String topic;
    private final int errorType;
    private final Map<String, String> params;

    public NotifyInfo(String topic, int errorType, Map<String, String> params) {
        this.topic = topic;
        this.errorType = errorType;
        this.params = params;
    }

    public String getTopic() {
        return topic;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * May be null when the message has no params.
     */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + topic + ", errorType=" + errorType + ", params=" + params + "}";
    }
}
