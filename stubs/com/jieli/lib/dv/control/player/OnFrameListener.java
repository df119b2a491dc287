/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

/**
 * One thumbnail frame (a JPEG picture) received by VideoThumbnail, called on the main thread.
 */
public interface OnFrameListener {
    void onFrame(byte[] data, PictureInfo info);
}
