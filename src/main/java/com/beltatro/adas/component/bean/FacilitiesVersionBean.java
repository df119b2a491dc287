/*
 * Models a versioned facilities response: an int code and message wrap a DataBean holding a long
 * version, a location string and a list of FacilitiesBean entries. Each entry carries int ids, a
 * name and four coordinate values kept as strings with Lt and Rd suffixes, so any numeric use must
 * parse them first. All three levels implement Serializable and print through nested toString
 * calls, so one call on the outer bean renders the whole tree.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

public class FacilitiesVersionBean implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    @Override
    public String toString() {
        // Output starts with VersionInfo rather than the class name, so logs must be searched for
        // that prefix.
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
     * Static nested, so it serializes on its own. Whatever List implementation is passed to
     * setFacilities must also be serializable, or writing the bean throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private long version;
        private String location;

        @Override
        public String toString() {
            // The facilities list prints through List.toString, which calls each
            // FacilitiesBean.toString; a null list prints as null.
            return "DataBean{" +
                    "version=" + version +
                    ", location='" + location + '\'' +
                    ", facilities=" + facilities +
                    '}';
        }

        private List<FacilitiesBean> facilities;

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

        /**
         * Returns the stored list itself, so changes a caller makes to it also change this bean.
         */
        public List<FacilitiesBean> getFacilities() {
            return facilities;
        }

        public void setFacilities(List<FacilitiesBean> facilities) {
            this.facilities = facilities;
        }

        public static class FacilitiesBean implements Serializable {

            /**
             * Ids default to 0 when never set, so 0 cannot mark a real id apart from a missing
             * one.
             */
            private int trafficFacilitiesId;
            private String trafficFacilitiesName;
            private int trafficTypeId;
            private int addrsId;
            /**
             * Coordinate held as text, so bad values surface only when a caller parses it:
             * Double.parseDouble throws NullPointerException on null and NumberFormatException on
             * non-numeric text.
             */
            private String longitudeLt;

            @Override
            public String toString() {
                // Includes the latitude and longitude fields declared below this method; where a
                // field sits in the source does not affect what toString can read.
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

            private String latitudeLt;
            private String longitudeRd;
            private String latitudeRd;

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
