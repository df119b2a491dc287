/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * the manoeuvre kinds the stand-in reports in NaviInfo.getIconType(). Its routes are straight
 * legs, so a step ends in a left or right turn, goes on straight, or arrives.
 */
package com.amap.api.navi.enums;

public class IconType {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int STRAIGHT = 3;
    public static final int ARRIVED_DESTINATION = 4;
}
