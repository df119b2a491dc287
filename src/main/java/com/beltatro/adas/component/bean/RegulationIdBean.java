/*
 * Describes one matched regulation entry: a ruleId, a type, a string regulationId, trafficType,
 * priority, position and two distances, plus either an EdogsBeanX or a FacilitiesBean as its
 * source record. Several constructors fill different subsets of these fields, and any field a
 * constructor skips stays 0, 0.0 or null. Instances order by priority through compareTo, highest
 * first, so sorting a list of them puts the highest-priority entry at its head.
 */
package com.beltatro.adas.component.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class RegulationIdBean implements Serializable,Comparable<RegulationIdBean> {
    private long ruleId;

    private int type;
    private String regulationId;
    private int trafficType;
    private EdogsBeanX beanX;

    @Override
    public String toString() {
        // Prints both payload fields, so beanX and facilitiesBeans each show their own toString or
        // null.
        return "RegulationIdBean{" +
                "ruleId=" + ruleId +
                ", type=" + type +
                ", regulationId='" + regulationId + '\'' +
                ", distance=" + distance +
                ", trafficType=" + trafficType +
                ", beanX=" + beanX +
                ", facilitiesBeans=" + facilitiesBeans +
                ", priority=" + priority +
                ", lat=" + lat +
                ", lon=" + lon +
                ", ruleDistance=" + ruleDistance +
                '}';
    }

    private FacilitiesVersionBean.DataBean.FacilitiesBean facilitiesBeans;
    /**
     * distance is an int set only by the EdogsBeanX constructor, while ruleDistance is a double
     * set by both full constructors; the FacilitiesBean constructor leaves distance at 0.
     */
    private int distance;
    private int priority;
    private double lat;
    private double lon;
    private double ruleDistance;
    public RegulationIdBean() {
    }

    public RegulationIdBean(String regulationId,double lat,double lon) {
        this.regulationId = regulationId;
        this.lat = lat;
        this.lon = lon;
    }

    public RegulationIdBean(String regulationId) {
        this.regulationId = regulationId;
    }

    public RegulationIdBean(int type, String regulationId) {
        this.type = type;
        this.regulationId = regulationId;
    }

    /**
     * Leaves lat, lon, distance and ruleDistance at 0 and both payloads null.
     */
    public RegulationIdBean(int type, String regulationId, int trafficType, int priority,long ruleId) {
        this.type=type;
        this.regulationId=regulationId;
        this.trafficType=trafficType;
        this.priority=priority;
        this.ruleId = ruleId;
    }

    /**
     * Sets beanX and leaves facilitiesBeans null, while the next constructor does the reverse, so
     * at most one payload is set unless a setter adds the other.
     */
    public RegulationIdBean(int type, String regulationId, int trafficType, EdogsBeanX beanX, int distance, int priority,double ruleDistance,double lat,double lon,long ruleId) {
        this.type = type;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.beanX = beanX;
        this.distance = distance;
        this.priority = priority;
        this.ruleDistance = ruleDistance;
        this.lat = lat;
        this.lon = lon;
        this.ruleId = ruleId;
    }

    public RegulationIdBean(int type, String regulationId, int trafficType,  FacilitiesVersionBean.DataBean.FacilitiesBean facilitiesBeans, int priority,double ruleDistance,double lat,double lon,long ruleId) {
        this.type = type;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.facilitiesBeans = facilitiesBeans;
        this.priority = priority;
        this.ruleDistance = ruleDistance;
        this.lat = lat;
        this.lon = lon;
        this.ruleId = ruleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegulationId() {
        return regulationId;
    }

    public void setRegulationId(String regulationId) {
        this.regulationId = regulationId;
    }

    public int getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(int trafficType) {
        this.trafficType = trafficType;
    }

    public EdogsBeanX getBeanX() {
        return beanX;
    }

    public void setBeanX(EdogsBeanX beanX) {
        this.beanX = beanX;
    }

    public FacilitiesVersionBean.DataBean.FacilitiesBean getFacilitiesBeans() {
        return facilitiesBeans;
    }

    public void setFacilitiesBeans(FacilitiesVersionBean.DataBean.FacilitiesBean facilitiesBeans) {
        this.facilitiesBeans = facilitiesBeans;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(@NonNull RegulationIdBean regulationIdBean) {
        return regulationIdBean.getPriority()-priority;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getRuleDistance() {
        return ruleDistance;
    }

    public void setRuleDistance(double ruleDistance) {
        this.ruleDistance = ruleDistance;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }
}
