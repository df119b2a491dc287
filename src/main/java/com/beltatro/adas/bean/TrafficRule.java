/*
 * Models a response made of an int code, a message and a list of DataBean records. Each record
 * describes one regulation by an int id, text, media resource strings, penalty details, three int
 * codes and a start and end time. Both levels are Serializable holders with getters, setters and
 * toString but no equals or hashCode, so instances compare by identity.
 */
package com.beltatro.adas.bean;

import java.io.Serializable;
import java.util.List;

public class TrafficRule implements Serializable {

    private int code;
    private String message;
    /**
     * Null until setData runs or deserialization fills it; toString then prints null, and any loop
     * over it needs a null check first.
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
     * Static nested, so a DataBean needs no enclosing TrafficRule instance and can be built or
     * deserialized on its own.
     */
    public static class DataBean implements Serializable {

        /**
         * An int here, while RegulationIdBean and TrafficTouchOffRuleBean in this package hold
         * regulationId as a String, so matching records across them needs a conversion.
         */
        private int regulationId;
        private String regulationName;
        private String trafficRuleDesc;
        private String voiceRes;
        private String photoRes;
        private int punishPoint;
        private String trafficFine;
        private String detention;
        private String releaseDate;
        private int carType;
        private int suitableCar;
        private int dayType;
        /**
         * startTime and endTime are plain text; nothing here parses or checks their format or
         * order.
         */
        private String startTime;
        private String endTime;
        private String videoRes;



        @Override
        public String toString() {
            // Output order differs from field order: videoRes is printed third, right after
            // trafficRuleDesc.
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
         * Returns the int field boxed as an Integer behind an Object type, while setCarType takes
         * an int. Callers need a cast, such as (Integer) getCarType(), to read it as a number.
         */
        public Object getCarType() {
            return carType;
        }

        /**
         * Same boxing as getCarType: the stored int comes back as an Integer typed as Object.
         */
        public Object getSuitableCar() {
            return suitableCar;
        }

        /**
         * Same boxing as getCarType; cast to Integer before numeric use.
         */
        public Object getDayType() {
            return dayType;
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

        public void setVideoRes(String videoRes) {
            this.videoRes = videoRes;
        }

        public void setPhotoRes(String photoRes) {
            this.photoRes = photoRes;
        }

        public void setCarType(int carType) {
            this.carType = carType;
        }

        public void setSuitableCar(int suitableCar) {
            this.suitableCar = suitableCar;
        }

        public void setDayType(int dayType) {
            this.dayType = dayType;
        }

        public String getVideoRes() {
            return videoRes;
        }
    }
}
