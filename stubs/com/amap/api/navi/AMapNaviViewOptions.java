/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version
 * that fits: display options of AMapNaviView. The stand-in's view draws no guidance layout or
 * traffic bar of its own, so these are only kept.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;
    private boolean trafficBarEnabled = true;

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setTrafficBarEnabled(boolean trafficBarEnabled) {
        this.trafficBarEnabled = trafficBarEnabled;
    }

    public boolean isTrafficBarEnabled() {
        return trafficBarEnabled;
    }
}
