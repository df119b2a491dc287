/*
 * Holds an image as either an int localImage or an img_thumb string; whichever is not set stays 0
 * or null, which is the only way to tell which one was used.
 */
package com.beltatro.adas.component.bean;

public class ImageBean {
    private int localImage;
    private String img_thumb;

    public ImageBean() {
    }

    public ImageBean(int localImage) {
        this.localImage = localImage;
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }
}
