package com.beltatro.adas.component.bean;

/**
 * One run log for app/system/runLogUp. Longitude comes before latitude, as in the request.
 */
public class RunLogUpBean {
    private int modelType;
    private String lon;
    private String lat;
    private String upContent;
    private String logDesc;
    private String userId;

    public RunLogUpBean(int modelType, String lon, String lat, String upContent, String logDesc, String userId) {
        this.modelType = modelType;
        this.lon = lon;
        this.lat = lat;
        this.upContent = upContent;
        this.logDesc = logDesc;
        this.userId = userId;
    }

    public int getModelType() {
        return modelType;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getUpContent() {
        return upContent;
    }

    public String getLogDesc() {
        return logDesc;
    }

    public String getUserId() {
        return userId;
    }
}
