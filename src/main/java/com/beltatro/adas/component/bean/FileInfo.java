package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A media file on the dash-cam or in the local folders. type 1 normal, 2 SOS (name has "SOS");
 * source 1 means a local file; cameraType "1" is the rear camera (RMedia), "0" the front one.
 * Passed in Bundles, so it is Serializable.
 */
public class FileInfo implements Serializable {
    private String name;
    private String path;
    private String createTime; // yyyyMMddHHmmss
    private String cameraType;
    private Calendar startTime;
    private Calendar endTime;
    private int duration;
    private long size;
    private int type;
    private int source;
    private boolean video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
