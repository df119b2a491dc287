package com.beltatro.adas.component.bean;

import android.graphics.Bitmap;

/**
 * A FileInfo shown in the thumbnail list: where its cover picture is saved and whether
 * the user selected it.
 */
public class ThumbnailInfo extends FileInfo {
    private String saveUrl;
    private transient Bitmap bitmap;
    private boolean selected;

    public String getSaveUrl() {
        return saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
