package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * One playable item of a traffic rule: url of the voice (type 1), video (2) or photo (3)
 * and the rule name; the automatic player also gives the place (WGS-84), the trigger distance
 * and the regulation id. Posted on EventBus and kept in lists stored through SpUtil.
 */
public class RulesBean implements Serializable {
    private String url;
    private int type;
    private String name;
    private double lon;
    private double lat;
    private double distance;
    private String regulationId;
    private String code;

    public RulesBean() {
    }

    public RulesBean(String url, int type, String name) {
        this.url = url;
        this.type = type;
        this.name = name;
    }

    public RulesBean(String url, int type, String name, double lon, double lat, double distance, String regulationId) {
        this.url = url;
        this.type = type;
        this.name = name;
        this.lon = lon;
        this.lat = lat;
        this.distance = distance;
        this.regulationId = regulationId;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getDistance() {
        return distance;
    }

    public String getRegulationId() {
        return regulationId;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
