package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * One day of recordings: data is the day (yyyyMMdd), time its 24 hours.
 */
public class VideoDataBean {
    private String data;
    private List<TimeBean> time;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    /**
     * One hour ("HH:00"); type is non-zero when the hour has recordings.
     */
    public static class TimeBean {
        private String hours;
        private int type;

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
