/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * one guidance update: the manoeuvre at the end of the current step (enums.IconType), the road
 * after it and the metres left to it.
 */
package com.amap.api.navi.model;

public class NaviInfo {
    private final int iconType;
    private final String nextRoadName;
    private final int curStepRetainDistance;

    public NaviInfo(int iconType, String nextRoadName, int curStepRetainDistance) {
        this.iconType = iconType;
        this.nextRoadName = nextRoadName;
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getIconType() {
        return iconType;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    @Override
    public String toString() {
        return "NaviInfo{iconType=" + iconType + ", nextRoadName=" + nextRoadName
                + ", curStepRetainDistance=" + curStepRetainDistance + "}";
    }
}
