/*
 * Holds a response made of an integer code, a message and a nested block of integer settings. Both
 * the outer and nested classes are plain mutable beans with a getter and a setter per field. Both
 * are Serializable, so a whole ConfigData can pass through Java serialization. The toString
 * methods print every field for logging.
 */
package com.beltatro.adas.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class structure, so adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class ConfigData implements Serializable {

    private int code;
    private String message;
    /**
     * May be null, in which case getData returns null and toString prints data=null.
     */
    private DataBean data;

    /**
     * Quotes the message and nests DataBean's own string, giving for example ConfigData{code=0,
     * message='ok', data=DataBean{...}}. A null message prints as 'null'.
     */
    @Override
    public String toString() {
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
     * Must itself be Serializable because ConfigData holds it as a field, and serializing a
     * non-serializable field throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * All twelve fields are ints that default to 0 when never set. Their names, including the
         * TARCK and PERCISION spellings, are used as they stand.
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
         * Lists the twelve fields in declaration order as NAME=value pairs inside DataBean{...}.
         */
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
                    '}';
        }

        /**
         * Each getter and setter name repeats its field name letter for letter, so renaming a
         * field means renaming its pair as well.
         */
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
