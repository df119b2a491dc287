/*
 * Carries two boolean flags; with only the default constructor, both start false and change only
 * through their setters.
 */
package com.beltatro.adas.component.bean;

public class PagerChangeEvent {
    private boolean isSwitchVideo;
    private boolean isAutoRecordVideo;

    public boolean isSwitchVideo() {
        return isSwitchVideo;
    }

    public void setSwitchVideo(boolean switchVideo) {
        isSwitchVideo = switchVideo;
    }

    public boolean isAutoRecordVideo() {
        return isAutoRecordVideo;
    }

    public void setAutoRecordVideo(boolean autoRecordVideo) {
        isAutoRecordVideo = autoRecordVideo;
    }
}
