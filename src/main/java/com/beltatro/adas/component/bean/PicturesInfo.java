package com.beltatro.adas.component.bean;

/**
 * A picture in the grid: file path and the time text shown under it.
 */
public class PicturesInfo {
    private String path;
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
