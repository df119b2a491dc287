package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * 一天的轨迹 (app/track/getHistory): points with WGS-84 text and time in ms.
 */
public class TrackPoints {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PointsBean> points;

        public List<PointsBean> getPoints() {
            return points;
        }

        public static class PointsBean {
            private String lat;
            private String lon;
            private long timestamp;

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            public long getTimestamp() {
                return timestamp;
            }
        }
    }
}
