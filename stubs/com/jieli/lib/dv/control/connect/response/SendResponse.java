/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.connect.response;

/**
 * Result of sending a command to the dash-cam (called on the main thread).
 * code 1: the command went out; anything else: it could not be sent (see utils.Code).
 * The dash-cam's answer itself arrives later through OnNotifyListener.
 */
public interface SendResponse {
    void onResponse(Integer code);
}
