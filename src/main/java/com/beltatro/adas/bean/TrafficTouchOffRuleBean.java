/*
 * Holds one alert rule's settings as fifteen fields, all set together by the only constructor and
 * changed one at a time through setters. Most ids and codes are ints; regulationId, name and
 * location are strings, noRepetition is a double and limitSpeed is a float. The class is
 * Serializable and defines no equals, hashCode or toString, so instances compare by identity and
 * print in the default Object form.
 */
package com.beltatro.adas.bean;

import java.io.Serializable;

public class TrafficTouchOffRuleBean implements Serializable {
    private int alertRuleId;
    private String name;
    /**
     * A String, matching the type of RegulationIdBean.regulationId but not the int id in
     * TrafficRule.DataBean.
     */
    private String regulationId;
    private int trafficType;
    private int trafficFacilitiesId;
    private String location;
    private int ruleType;
    private int distance;
    private int autoPlay;
    /**
     * An int like RegulationIdBean.priority; if carried into a RegulationIdBean, higher values
     * sort first under its compare.
     */
    private int priority;
    private int video;
    private int voice;
    private int photo;
    /**
     * A double, so fractional values survive unchanged.
     */
    private double noRepetition;
    /**
     * A float, so values keep only about seven significant decimal digits.
     */
    private float limitSpeed;

    /**
     * Parameters are assigned by position. Ten of them are ints, so swapping two neighbours such
     * as trafficType and trafficFacilitiesId compiles without error and stores the wrong values.
     * No argument is checked, so nulls and any numbers are stored as given.
     */
    public TrafficTouchOffRuleBean(int alertRuleId, String name, String regulationId, int trafficType, int trafficFacilitiesId, String location, int ruleType, int distance, int autoPlay, int priority, int video, int voice, int photo, double noRepetition, float limitSpeed) {
        this.alertRuleId = alertRuleId;
        this.name = name;
        this.regulationId = regulationId;
        this.trafficType = trafficType;
        this.trafficFacilitiesId = trafficFacilitiesId;
        this.location = location;
        this.ruleType = ruleType;
        this.distance = distance;
        this.autoPlay = autoPlay;
        this.priority = priority;
        this.video = video;
        this.voice = voice;
        this.photo = photo;
        this.noRepetition = noRepetition;
        this.limitSpeed = limitSpeed;
    }

    public int getAlertRuleId() {
        return alertRuleId;
    }

    public void setAlertRuleId(int alertRuleId) {
        this.alertRuleId = alertRuleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getTrafficFacilitiesId() {
        return trafficFacilitiesId;
    }

    public void setTrafficFacilitiesId(int trafficFacilitiesId) {
        this.trafficFacilitiesId = trafficFacilitiesId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public double getNoRepetition() {
        return noRepetition;
    }

    public void setNoRepetition(double noRepetition) {
        this.noRepetition = noRepetition;
    }

    public float getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(float limitSpeed) {
        this.limitSpeed = limitSpeed;
    }
}
