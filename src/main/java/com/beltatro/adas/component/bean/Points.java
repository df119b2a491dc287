package com.beltatro.adas.component.bean;

/**
 * One track point for app/track/upLocation (WGS-84 text, time in ms). fastjson writes it
 * through the getters.
 */
public class Points {
    private String lat;
    private String lon;
    private long timestamp;

    public Points(String lat, String lon, long timestamp) {
        this.lat = lat;
        this.lon = lon;
        this.timestamp = timestamp;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
