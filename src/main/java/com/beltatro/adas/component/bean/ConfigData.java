/*
 * Models a response envelope: an int code, a message string and a nested DataBean holding fourteen
 * int settings, each with a getter and setter named after its field. Nothing here validates or
 * converts a value, and every setting is a plain int, so one never set reads as 0 and a caller
 * cannot tell absent from zero. Both the outer class and DataBean implement Serializable, and
 * toString nests DataBean's own toString, so one call prints the whole tree.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;

/**
 * Neither class declares a serialVersionUID, so Java derives one from the class shape; adding,
 * removing or retyping a field changes it, and copies serialized earlier no longer deserialize.
 */
public class ConfigData implements Serializable {

    /**
     * Status code from whoever fills the bean; it defaults to 0 when never set, and nothing here
     * checks its value.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called; toString then prints data=null rather than throwing.
     */
    private DataBean data;

    @Override
    public String toString() {
        // String concatenation calls String.valueOf on data, so a null DataBean prints as null and
        // a present one expands through DataBean.toString.
        return "ConfigData{" +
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing ConfigData instance.
     * It must stay Serializable because the outer class holds it as a field; otherwise writing a
     * ConfigData throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        @Override
        public String toString() {
            return "DataBean{" +
                    "TARCK_UPLOAD_SPEED_THRESHOLD=" + TARCK_UPLOAD_SPEED_THRESHOLD +
                    ", AI_DETECT_REPORT=" + AI_DETECT_REPORT +
                    ", TRACK_UPLOAD_INTERVAL=" + TRACK_UPLOAD_INTERVAL +
                    ", GPR_RECORD_MIN_INTERVAL=" + GPR_RECORD_MIN_INTERVAL +
                    ", GPS_RECORD_BEARING=" + GPS_RECORD_BEARING +
                    ", GOSSIP_STATIC_QUERY_INTERVAL=" + GOSSIP_STATIC_QUERY_INTERVAL +
                    ", GOSSIP_TIME_INTERVAL=" + GOSSIP_TIME_INTERVAL +
                    ", AI_DETECT_UPLOAD_LIMIT=" + AI_DETECT_UPLOAD_LIMIT +
                    ", BLOCK_PRECISION=" + BLOCK_PRECISION +
                    ", VIDEO_MAX_TIME=" + VIDEO_MAX_TIME +
                    ", GPS_RECORD_NORMAL_INTERVAL=" + GPS_RECORD_NORMAL_INTERVAL +
                    ", DETECT_PERCISION=" + DETECT_PERCISION +
                    ", NAVIGATION_IS_SHOW=" + NAVIGATION_IS_SHOW +
                    ", BUTTON_IS_SHOW=" + BUTTON_IS_SHOW +
                    '}';
        }

        /**
         * Every setting is an unbounded int with no unit or range enforced in this class, so a
         * caller reading one must apply its own limits.
         */
        private int TARCK_UPLOAD_SPEED_THRESHOLD;
        private int AI_DETECT_REPORT;
        private int TRACK_UPLOAD_INTERVAL;
        private int GPR_RECORD_MIN_INTERVAL;
        private int GPS_RECORD_BEARING;
        private int GOSSIP_STATIC_QUERY_INTERVAL;
        private int GOSSIP_TIME_INTERVAL;
        private int AI_DETECT_UPLOAD_LIMIT;
        private int BLOCK_PRECISION;
        private int VIDEO_MAX_TIME;
        private int GPS_RECORD_NORMAL_INTERVAL;
        private int DETECT_PERCISION;
        /**
         * These two are ints rather than booleans, and this class gives no mapping from values to
         * shown or hidden, so callers decide how any nonzero value is read.
         */
        private int NAVIGATION_IS_SHOW;
        private int BUTTON_IS_SHOW;

        public int getNAVIGATION_IS_SHOW() {
            return NAVIGATION_IS_SHOW;
        }

        public void setNAVIGATION_IS_SHOW(int NAVIGATION_IS_SHOW) {
            this.NAVIGATION_IS_SHOW = NAVIGATION_IS_SHOW;
        }

        public int getBUTTON_IS_SHOW() {
            return BUTTON_IS_SHOW;
        }

        public void setBUTTON_IS_SHOW(int BUTTON_IS_SHOW) {
            this.BUTTON_IS_SHOW = BUTTON_IS_SHOW;
        }

        public int getTARCK_UPLOAD_SPEED_THRESHOLD() {
            return TARCK_UPLOAD_SPEED_THRESHOLD;
        }

        public void setTARCK_UPLOAD_SPEED_THRESHOLD(int TARCK_UPLOAD_SPEED_THRESHOLD) {
            this.TARCK_UPLOAD_SPEED_THRESHOLD = TARCK_UPLOAD_SPEED_THRESHOLD;
        }

        public int getAI_DETECT_REPORT() {
            return AI_DETECT_REPORT;
        }

        public void setAI_DETECT_REPORT(int AI_DETECT_REPORT) {
            this.AI_DETECT_REPORT = AI_DETECT_REPORT;
        }

        public int getTRACK_UPLOAD_INTERVAL() {
            return TRACK_UPLOAD_INTERVAL;
        }

        public void setTRACK_UPLOAD_INTERVAL(int TRACK_UPLOAD_INTERVAL) {
            this.TRACK_UPLOAD_INTERVAL = TRACK_UPLOAD_INTERVAL;
        }

        public int getGPR_RECORD_MIN_INTERVAL() {
            return GPR_RECORD_MIN_INTERVAL;
        }

        public void setGPR_RECORD_MIN_INTERVAL(int GPR_RECORD_MIN_INTERVAL) {
            this.GPR_RECORD_MIN_INTERVAL = GPR_RECORD_MIN_INTERVAL;
        }

        public int getGPS_RECORD_BEARING() {
            return GPS_RECORD_BEARING;
        }

        public void setGPS_RECORD_BEARING(int GPS_RECORD_BEARING) {
            this.GPS_RECORD_BEARING = GPS_RECORD_BEARING;
        }

        public int getGOSSIP_STATIC_QUERY_INTERVAL() {
            return GOSSIP_STATIC_QUERY_INTERVAL;
        }

        public void setGOSSIP_STATIC_QUERY_INTERVAL(int GOSSIP_STATIC_QUERY_INTERVAL) {
            this.GOSSIP_STATIC_QUERY_INTERVAL = GOSSIP_STATIC_QUERY_INTERVAL;
        }

        public int getGOSSIP_TIME_INTERVAL() {
            return GOSSIP_TIME_INTERVAL;
        }

        public void setGOSSIP_TIME_INTERVAL(int GOSSIP_TIME_INTERVAL) {
            this.GOSSIP_TIME_INTERVAL = GOSSIP_TIME_INTERVAL;
        }

        public int getAI_DETECT_UPLOAD_LIMIT() {
            return AI_DETECT_UPLOAD_LIMIT;
        }

        public void setAI_DETECT_UPLOAD_LIMIT(int AI_DETECT_UPLOAD_LIMIT) {
            this.AI_DETECT_UPLOAD_LIMIT = AI_DETECT_UPLOAD_LIMIT;
        }

        public int getBLOCK_PRECISION() {
            return BLOCK_PRECISION;
        }

        public void setBLOCK_PRECISION(int BLOCK_PRECISION) {
            this.BLOCK_PRECISION = BLOCK_PRECISION;
        }

        public int getVIDEO_MAX_TIME() {
            return VIDEO_MAX_TIME;
        }

        public void setVIDEO_MAX_TIME(int VIDEO_MAX_TIME) {
            this.VIDEO_MAX_TIME = VIDEO_MAX_TIME;
        }

        public int getGPS_RECORD_NORMAL_INTERVAL() {
            return GPS_RECORD_NORMAL_INTERVAL;
        }

        public void setGPS_RECORD_NORMAL_INTERVAL(int GPS_RECORD_NORMAL_INTERVAL) {
            this.GPS_RECORD_NORMAL_INTERVAL = GPS_RECORD_NORMAL_INTERVAL;
        }

        public int getDETECT_PERCISION() {
            return DETECT_PERCISION;
        }

        public void setDETECT_PERCISION(int DETECT_PERCISION) {
            this.DETECT_PERCISION = DETECT_PERCISION;
        }
    }
}
