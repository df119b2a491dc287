package com.beltatro.adas.component.bean;

/**
 * Content of a "rule played" run log, sent as JSON text (upContent).
 */
public class UpContentBean {
    private double lat;
    private double lon;
    private int eventId;
    private String name;

    public UpContentBean(double lat, double lon, int eventId, String name) {
        this.lat = lat;
        this.lon = lon;
        this.eventId = eventId;
        this.name = name;
    }
}
