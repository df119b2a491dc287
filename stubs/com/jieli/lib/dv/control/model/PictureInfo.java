/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.model;

/**
 * Describes one thumbnail frame received from the dash-cam: the video it belongs to, its size and the
 * video's start time (ms).
 */
public class PictureInfo {
    private final String path;
    private final int width;
    private final int height;
    private final long time;

    public PictureInfo(String path, int width, int height, long time) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "PictureInfo{path=" + path + ", " + width + "x" + height + ", time=" + time + "}";
    }
}
