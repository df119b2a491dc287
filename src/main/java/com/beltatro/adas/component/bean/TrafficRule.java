/*
 * Models a traffic rule response: an int code and message wrap a list of DataBean rules. Each rule
 * carries an int regulationId, a name, a description, voice, photo and video resource strings,
 * penalty details, and car, day and time-window fields. Dates and times stay as strings, and
 * nothing here parses or checks them. Both levels are Serializable and print through nested
 * toString calls.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

public class TrafficRule implements Serializable {

    private int code;
    private String message;
    /**
     * Null until setData runs; the getter hands back the stored list itself, so changes by a
     * caller change this bean.
     */
    private List<DataBean> data;

    @Override
    public String toString() {
        return "TrafficRule{" +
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable so the data list can be written with the outer bean, provided
     * the List implementation set there is serializable too.
     */
    public static class DataBean implements Serializable {

        /**
         * An int here, while RegulationIdBean keeps regulationId as a String, so matching the two
         * needs a conversion such as String.valueOf.
         */
        private int regulationId;
        private String regulationName;
        private String trafficRuleDesc;
        private String voiceRes;
        private String photoRes;
        /**
         * An int that defaults to 0, so a rule with no points set reads the same as one set to 0.
         */
        private int punishPoint;
        private String trafficFine;
        private String detention;
        private String releaseDate;
        private int carType;
        private int suitableCar;
        private int dayType;
        /**
         * startTime and endTime are free text with no format enforced here, so any comparison must
         * parse them first.
         */
        private String startTime;
        private String endTime;
        private String videoRes;

        @Override
        public String toString() {
            // videoRes prints right after trafficRuleDesc rather than in declaration order; all
            // fifteen fields appear.
            return "DataBean{" +
                    "regulationId=" + regulationId +
                    ", regulationName='" + regulationName + '\'' +
                    ", trafficRuleDesc='" + trafficRuleDesc + '\'' +
                    ", videoRes='" + videoRes + '\'' +
                    ", voiceRes='" + voiceRes + '\'' +
                    ", photoRes='" + photoRes + '\'' +
                    ", punishPoint=" + punishPoint +
                    ", trafficFine='" + trafficFine + '\'' +
                    ", detention='" + detention + '\'' +
                    ", releaseDate='" + releaseDate + '\'' +
                    ", carType=" + carType +
                    ", suitableCar=" + suitableCar +
                    ", dayType=" + dayType +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }

        public int getRegulationId() {
            return regulationId;
        }

        public void setRegulationId(int regulationId) {
            this.regulationId = regulationId;
        }

        public String getRegulationName() {
            return regulationName;
        }

        public void setRegulationName(String regulationName) {
            this.regulationName = regulationName;
        }

        public String getTrafficRuleDesc() {
            return trafficRuleDesc;
        }

        public void setTrafficRuleDesc(String trafficRuleDesc) {
            this.trafficRuleDesc = trafficRuleDesc;
        }

        public String getVoiceRes() {
            return voiceRes;
        }

        public void setVoiceRes(String voiceRes) {
            this.voiceRes = voiceRes;
        }

        public String getPhotoRes() {
            return photoRes;
        }

        public void setPhotoRes(String photoRes) {
            this.photoRes = photoRes;
        }

        public int getPunishPoint() {
            return punishPoint;
        }

        public void setPunishPoint(int punishPoint) {
            this.punishPoint = punishPoint;
        }

        public String getTrafficFine() {
            return trafficFine;
        }

        public void setTrafficFine(String trafficFine) {
            this.trafficFine = trafficFine;
        }

        public String getDetention() {
            return detention;
        }

        public void setDetention(String detention) {
            this.detention = detention;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        /**
         * Returns the int autoboxed as an Integer, so callers must cast or unbox. Comparing two
         * results with == compares references, which the Integer cache makes reliable only from
         * -128 to 127.
         */
        public Object getCarType() {
            return carType;
        }

        public void setCarType(int carType) {
            this.carType = carType;
        }

        /**
         * The same boxing as getCarType applies to this getter and to getDayType; the setters
         * still take an int.
         */
        public Object getSuitableCar() {
            return suitableCar;
        }

        public void setSuitableCar(int suitableCar) {
            this.suitableCar = suitableCar;
        }

        public Object getDayType() {
            return dayType;
        }

        public void setDayType(int dayType) {
            this.dayType = dayType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getVideoRes() {
            return videoRes;
        }

        public void setVideoRes(String videoRes) {
            this.videoRes = videoRes;
        }
    }
}
