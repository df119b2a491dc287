/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * the kinds of guidance startNavi takes: GPS (the driver's own trip) or EMULATOR (a replay).
 * The stand-in has no positioning, so both replay the chosen route at the emulator speed; only
 * EMULATOR ends with onEndEmulatorNavi.
 */
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
