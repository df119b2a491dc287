/*
 * Models a response made of an int code, a message and a single DataBean, which carries a long
 * version, a location string and a list of FacilitiesBean records. Each FacilitiesBean names one
 * facility by int ids and holds two coordinate pairs as strings. RegulationIdBean can hold a
 * FacilitiesBean reference, so the innermost type is used outside this response too. All three
 * levels are Serializable holders without equals or hashCode.
 */
package com.beltatro.adas.bean;

import java.io.Serializable;
import java.util.List;

public class VersionInfo implements Serializable {

    private int code;
    private String message;
    /**
     * A single object, unlike TrafficRule, whose data is a list; it is null until set.
     */
    private DataBean data;

    @Override
    public String toString() {
        return "VersionInfo{" +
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
     * Static nested and distinct from TrafficRule.DataBean despite the same simple name; write
     * VersionInfo.DataBean where both are in scope.
     */
    public static class DataBean implements Serializable {

        /**
         * A long, so values beyond the int range are kept.
         */
        private long version;
        private String location;
        /**
         * The list reference is stored and returned as is, so changes made through getFacilities
         * alter this bean; it is null until set.
         */
        private List<FacilitiesBean> facilities;

        @Override
        public String toString() {
            return "DataBean{" +
                    "version=" + version +
                    ", location='" + location + '\'' +
                    ", facilities=" + facilities +
                    '}';
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public List<FacilitiesBean> getFacilities() {
            return facilities;
        }

        public void setFacilities(List<FacilitiesBean> facilities) {
            this.facilities = facilities;
        }

        /**
         * Has no equals or hashCode override, so RegulationIdBean treats two FacilitiesBean
         * objects as equal only when they are the same instance.
         */
        public static class FacilitiesBean implements Serializable {

            private int trafficFacilitiesId;
            private String trafficFacilitiesName;
            private int trafficTypeId;
            private int addrsId;
            /**
             * Coordinates are kept as text, so numeric use needs parsing, such as
             * Double.parseDouble, which throws NullPointerException on null and
             * NumberFormatException on malformed text.
             */
            private String longitudeLt;
            private String latitudeLt;
            private String longitudeRd;
            private String latitudeRd;

            @Override
            public String toString() {
                return "FacilitiesBean{" +
                        "trafficFacilitiesId=" + trafficFacilitiesId +
                        ", trafficFacilitiesName='" + trafficFacilitiesName + '\'' +
                        ", trafficTypeId=" + trafficTypeId +
                        ", addrsId=" + addrsId +
                        ", longitudeLt='" + longitudeLt + '\'' +
                        ", latitudeLt='" + latitudeLt + '\'' +
                        ", longitudeRd='" + longitudeRd + '\'' +
                        ", latitudeRd='" + latitudeRd + '\'' +
                        '}';
            }

            public int getTrafficFacilitiesId() {
                return trafficFacilitiesId;
            }

            public void setTrafficFacilitiesId(int trafficFacilitiesId) {
                this.trafficFacilitiesId = trafficFacilitiesId;
            }

            public String getTrafficFacilitiesName() {
                return trafficFacilitiesName;
            }

            public void setTrafficFacilitiesName(String trafficFacilitiesName) {
                this.trafficFacilitiesName = trafficFacilitiesName;
            }

            public int getTrafficTypeId() {
                return trafficTypeId;
            }

            public void setTrafficTypeId(int trafficTypeId) {
                this.trafficTypeId = trafficTypeId;
            }

            public int getAddrsId() {
                return addrsId;
            }

            public void setAddrsId(int addrsId) {
                this.addrsId = addrsId;
            }

            public String getLongitudeLt() {
                return longitudeLt;
            }

            public void setLongitudeLt(String longitudeLt) {
                this.longitudeLt = longitudeLt;
            }

            public String getLatitudeLt() {
                return latitudeLt;
            }

            public void setLatitudeLt(String latitudeLt) {
                this.latitudeLt = latitudeLt;
            }

            public String getLongitudeRd() {
                return longitudeRd;
            }

            public void setLongitudeRd(String longitudeRd) {
                this.longitudeRd = longitudeRd;
            }

            public String getLatitudeRd() {
                return latitudeRd;
            }

            public void setLatitudeRd(String latitudeRd) {
                this.latitudeRd = latitudeRd;
            }
        }
    }
}
