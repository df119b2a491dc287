/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.player;

/**
 * Frames of the dash-cam's real-time stream (onVideo/onAudio on the receiving thread; type is
 * RealtimeStream.TYPE_VIDEO/TYPE_AUDIO, format 0 JPEG / 1 H.264) and its state (main thread).
 */
public interface OnRealTimeListener {
    void onVideo(int type, int format, byte[] data, long seq, long timestamp);

    void onAudio(int type, int format, byte[] data, long seq, long timestamp);

    void onStateChanged(int state);

    void onError(int code, String message);
}
