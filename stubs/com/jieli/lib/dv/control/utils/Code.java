/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.utils;

/**
 * Result and error codes of the dash-cam SDK stand-in (SendResponse codes and NotifyInfo error types).
 */
public class Code {
    public static final int SUCCESS = 0;
    public static final int SEND_SUCCESS = 1;
    public static final int SEND_FAILED = 2;
    public static final int NOT_CONNECTED = 3;
    public static final int UNKNOWN_COMMAND = 5;
    public static final int NO_ACCESS = 6;
    public static final int SD_OFFLINE = 7;
    public static final int FILE_NOT_FOUND = 8;
    public static final int STREAM_OPEN = 9;
    public static final int REAR_CAMERA_OFFLINE = 15;

    public static String getCodeDescription(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case SEND_SUCCESS:
                return "sent";
            case SEND_FAILED:
                return "send failed";
            case NOT_CONNECTED:
                return "not connected";
            case UNKNOWN_COMMAND:
                return "unknown command";
            case NO_ACCESS:
                return "access not granted";
            case SD_OFFLINE:
                return "SD card offline";
            case FILE_NOT_FOUND:
                return "file not found";
            case STREAM_OPEN:
                return "stream already open";
            case REAR_CAMERA_OFFLINE:
                return "rear camera offline";
            default:
                return "unknown error " + code;
        }
    }
}
