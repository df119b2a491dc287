/*
 * Stand-in for the dash-cam SDK's codec result description (com.jieli.media.codec.bean), which is
 * not served: it carries the path the frame was converted for.
 */
package com.jieli.media.codec.bean;

public class MediaMeta {
    private final String path;

    public MediaMeta(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
