/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.connect.listener;

/**
 * Control-connection state, called on the main thread with one of DeviceClient.STATE_*:
 * 0 connected, 1 disconnected, 3 connect timeout, 4 connect failed.
 */
public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
