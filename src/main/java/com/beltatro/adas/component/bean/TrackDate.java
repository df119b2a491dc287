package com.beltatro.adas.component.bean;

/**
 * A day that has a track (app/track/getUserTrackDay).
 */
public class TrackDate {
    private String day;

    public String getDay() {
        return day;
    }
}
