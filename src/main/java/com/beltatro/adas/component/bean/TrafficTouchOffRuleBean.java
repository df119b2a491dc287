/*
 * Serializable value object describing one traffic alert rule: which facility and area it applies
 * to, how it fires, how far and at what speed it warns, which media it captures, and which time
 * windows and holiday flag limit it. Each field has a plain getter and setter that store and
 * return values as given, with no range or null checks. The int flags default to 0 and the strings
 * to null until set, and toString prints every field for logging.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding, removing
 * or retyping a field makes earlier serialized copies unreadable.
 */
public class TrafficTouchOffRuleBean implements Serializable{


    /**
     * Primitive ints cannot express "unset", so a rule read before setAlertRuleId reports id 0.
     */
    private int alertRuleId;          //规则Id
    private String name;                //规则名称
    private String regulationId;        //区域 ID
    /**
     * Nothing enforces the 1 to 3 set; any int passed to setTrafficType is kept.
     */
    private int trafficType;            //交通设施类型（1电警 2卡口 3测速）
    private int trafficFacilitiesId;    //交通设施 ID
    private String location;             //路段位置
    private int ruleType;               //规则类型  1:设备距离触发 2:设备类型触发
    /**
     * Kept as a whole number, so fractional distances must be rounded by the caller before
     * setting.
     */
    private int distance;              //预警范围（米）
    private int limitSpeed;            //预警低速（千米/小时）
    private int noRepetition;          //是否重复 (1:重复 0:不重复)
    private int autoPlay;              //是否自动播放(1:播放 0:不播放)
    private int priority;              //优先级(1:高优先级 0:低优先级)
    private int video;                 //是否采集视频(1:采集  0:不采集)
    private int voice;                 //是否采集音频（1:采集  0:不采集）
    private int photo;                 //是否采集高清截图(1:截图 0:不截图)
    /**
     * Unlike the other yes/no flags, which use 1 and 0, this one uses 1 and 2, so 0 is neither
     * value and means the setter was never called.
     */
    private int isHoliday; //是否仅限节假日(1:否    2:是)
    private int locationLevel; //位置远近 (1:近     2:中     3:远)
    /**
     * The times are plain strings that are never parsed here, so their format is only what the
     * caller supplies.
     */
    private String startTime; //开始时间 24小时制
    private String endTime;   //结束时间 24小时制
    /**
     * A second start and end pair, stored and printed exactly like the first pair.
     */
    private String startTime1;  //开始时间 24小时制
    private String endTime1;   //结束时间 24小时制

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare, so name "A" and
        // distance 500 appear as name='A', distance=500; a null string prints as name='null'.
        return "DataBean{" +
                "alertRuleId=" + alertRuleId +
                ", name='" + name + '\'' +
                ", regulationId='" + regulationId + '\'' +
                ", trafficType=" + trafficType +
                ", trafficFacilitiesId=" + trafficFacilitiesId +
                ", location='" + location + '\'' +
                ", ruleType=" + ruleType +
                ", distance=" + distance +
                ", limitSpeed=" + limitSpeed +
                ", noRepetition=" + noRepetition +
                ", autoPlay=" + autoPlay +
                ", priority=" + priority +
                ", video=" + video +
                ", voice=" + voice +
                ", photo=" + photo +
                ", isHoliday=" + isHoliday +
                ", locationLevel=" + locationLevel +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startTime1='" + startTime1 + '\'' +
                ", endTime1='" + endTime1 + '\'' +
                '}';
    }

    /**
     * Returns whatever was last stored; a value of 0 here means no holiday setting was given.
     */
    public int getIsHoliday() {
        return isHoliday;
    }

    /**
     * Like every setter in this class, it stores the argument without checking it, so
     * setIsHoliday(5) is kept as 5.
     */
    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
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

    /**
     * Negative or zero distances are accepted unchanged.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

    public int getNoRepetition() {
        return noRepetition;
    }

    public void setNoRepetition(int noRepetition) {
        this.noRepetition = noRepetition;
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

    public int getLocationLevel() {
        return locationLevel;
    }

    public void setLocationLevel(int locationLevel) {
        this.locationLevel = locationLevel;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * A null argument is stored as null and later printed as 'null' by toString.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime1() {
        return startTime1;
    }

    public void setStartTime1(String startTime1) {
        this.startTime1 = startTime1;
    }

    public String getEndTime1() {
        return endTime1;
    }

    /**
     * Last of the accessors; the end time and end time 1 setters also accept any string, including
     * null.
     */
    public void setEndTime1(String endTime1) {
        this.endTime1 = endTime1;
    }
}
