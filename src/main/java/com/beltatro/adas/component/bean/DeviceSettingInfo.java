package com.beltatro.adas.component.bean;

/**
 * Current state of the connected dash-cam, held by App. cameraType 1 is the front camera,
 * 2 the rear one. Level and rate start at the values the screens fall back to without settings.
 */
public class DeviceSettingInfo {
    private int cameraType = 1;
    private int frontLevel = 1;
    private int rearLevel = 1;
    private int frontRate = 30;
    private int rearRate = 30;
    private int frontSampleRate = 8000; // 音频采样率: no screen names a fallback, 8 kHz assumed
    private int rearSampleRate = 8000;
    private int frontFormat;
    private int rearFormat;
    private int recordState; // 1: recording
    private boolean existRearView;
    private boolean openProjection;
    private boolean RTVoice;

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getFrontLevel() {
        return frontLevel;
    }

    public void setFrontLevel(int frontLevel) {
        this.frontLevel = frontLevel;
    }

    public int getRearLevel() {
        return rearLevel;
    }

    public void setRearLevel(int rearLevel) {
        this.rearLevel = rearLevel;
    }

    public int getFrontRate() {
        return frontRate;
    }

    public void setFrontRate(int frontRate) {
        this.frontRate = frontRate;
    }

    public int getRearRate() {
        return rearRate;
    }

    public void setRearRate(int rearRate) {
        this.rearRate = rearRate;
    }

    public int getFrontSampleRate() {
        return frontSampleRate;
    }

    public void setFrontSampleRate(int frontSampleRate) {
        this.frontSampleRate = frontSampleRate;
    }

    public int getRearSampleRate() {
        return rearSampleRate;
    }

    public void setRearSampleRate(int rearSampleRate) {
        this.rearSampleRate = rearSampleRate;
    }

    public int getFrontFormat() {
        return frontFormat;
    }

    public void setFrontFormat(int frontFormat) {
        this.frontFormat = frontFormat;
    }

    public int getRearFormat() {
        return rearFormat;
    }

    public void setRearFormat(int rearFormat) {
        this.rearFormat = rearFormat;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public boolean isExistRearView() {
        return existRearView;
    }

    public void setExistRearView(boolean existRearView) {
        this.existRearView = existRearView;
    }

    public boolean isOpenProjection() {
        return openProjection;
    }

    public void setOpenProjection(boolean openProjection) {
        this.openProjection = openProjection;
    }

    public boolean isRTVoice() {
        return RTVoice;
    }

    public void setRTVoice(boolean RTVoice) {
        this.RTVoice = RTVoice;
    }
}
