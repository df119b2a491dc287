/*
 * Holds one traffic-rule response as a status code, a message and a list of
 * TrafficTouchOffRuleBean entries, plus a nested DataBean describing a single rule with alert,
 * location and media settings. Both classes are plain holders with paired getters and setters and
 * no validation, filled by whatever builds them and read back through the getters. Both implement
 * Serializable without declaring a serialVersionUID, so Java computes one from the class shape,
 * and adding or removing a field changes it for already-serialized copies.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Traffic-rule response: a status code, a message and a list of rule entries. data is null when
 * the payload has no list.
 */
public class GetTrafficRuleResultBean implements Serializable {

    /**
     * An int, so a response built without setting it reports 0 rather than an absent value.
     */
    private int code;
    private String message;
    /**
     * The setter stores the caller's list reference and the getter hands that same reference back,
     * so changes made to the list elsewhere show up here too.
     */
    private List<TrafficTouchOffRuleBean> data;

    @Override
    public String toString() {
        // Each entry of data is printed through its own toString; a null message prints as 'null'
        // inside the quotes, and a null list prints as data=null.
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

    /**
     * One traffic-rule entry. Numeric fields default to 0 and strings to null when absent.
     * noRepetition is kept as a string, not a boolean.
     */
    public static class DataBean implements Serializable {
        private String noRepetition;
        /**
         * Kept as a float, so a limit of 60 is printed as 60.0.
         */
        private float limitSpeed;
        /**
         * Printed first by toString even though it is declared after noRepetition and limitSpeed.
         */
        private int alertRuleId;
        private String name;
        private String regulationId;
        private String location;
        private int ruleType;
        private int distance;
        private int autoPlay;
        private int priority;
        private int voice;
        private int trafficType;
        private int trafficFacilitiesId;
        private int video;
        private int photo;

        public String getNoRepetition() {
            return noRepetition;
        }

        public void setNoRepetition(String noRepetition) {
            this.noRepetition = noRepetition;
        }

        public float getLimitSpeed() {
            return limitSpeed;
        }

        /**
         * Any float is stored as given, including negative values or NaN, which toString prints as
         * limitSpeed=NaN.
         */
        public void setLimitSpeed(float limitSpeed) {
            this.limitSpeed = limitSpeed;
        }

        /**
         * Prints the fields in a different order from their declaration, with noRepetition and
         * limitSpeed last. A new field must be added here as well to show up in logs.
         */
        @Override
        public String toString() {
            // Each string field is wrapped in single quotes, so a null name prints as name='null'
            // and stays distinguishable from an empty name, which prints as name=''.
            return "DataBean{" +
                    "alertRuleId=" + alertRuleId +
                    ", name='" + name + '\'' +
                    ", regulationId='" + regulationId + '\'' +
                    ", trafficType=" + trafficType +
                    ", trafficFacilitiesId=" + trafficFacilitiesId +
                    ", location='" + location + '\'' +
                    ", ruleType=" + ruleType +
                    ", distance=" + distance +
                    ", autoPlay=" + autoPlay +
                    ", priority=" + priority +
                    ", video=" + video +
                    ", voice=" + voice +
                    ", photo=" + photo +
                    ", noRepetition='" + noRepetition + '\'' +
                    ", limitSpeed=" + limitSpeed +
                    '}';
        }

        public int getAlertRuleId() {
            return alertRuleId;
        }

        /**
         * No range or uniqueness check is made here, so two entries can carry the same id.
         */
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
         * Stored unchecked: setDistance(-5) keeps -5 and toString prints distance=-5.
         */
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

        /**
         * Kept as a plain int; nothing in this class orders or compares entries by it.
         */
        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getVoice() {
            return voice;
        }

        public void setVoice(int voice) {
            this.voice = voice;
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

        public int getVideo() {
            return video;
        }

        /**
         * Like voice and photo, any int is accepted; a value never set stays 0.
         */
        public void setVideo(int video) {
            this.video = video;
        }

        public int getPhoto() {
            return photo;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

    }
}
