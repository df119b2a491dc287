/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * used only as a type in AMapNaviListener; the stand-in never reports one.
 */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
