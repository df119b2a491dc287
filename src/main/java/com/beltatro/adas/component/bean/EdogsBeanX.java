package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * One electronic-dog point (camera). lat/lon are WGS-84 text, roads the road names it
 * belongs to, type its kind (matched with a rule's trafficType).
 */
public class EdogsBeanX implements Serializable {
    private String lat;
    private String lon;
    private String roads;
    private int type;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getRoads() {
        return roads;
    }

    public int getType() {
        return type;
    }
}
