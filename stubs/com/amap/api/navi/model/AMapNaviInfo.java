/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * what is left of the whole route: metres and seconds.
 */
package com.amap.api.navi.model;

public class AMapNaviInfo {
    private final int pathRemainDistance;
    private final int pathRemainTime;

    public AMapNaviInfo(int pathRemainDistance, int pathRemainTime) {
        this.pathRemainDistance = pathRemainDistance;
        this.pathRemainTime = pathRemainTime;
    }

    public int getPathRemainDistance() {
        return pathRemainDistance;
    }

    public int getPathRemainTime() {
        return pathRemainTime;
    }

    @Override
    public String toString() {
        return "AMapNaviInfo{pathRemainDistance=" + pathRemainDistance + ", pathRemainTime=" + pathRemainTime + "}";
    }
}
