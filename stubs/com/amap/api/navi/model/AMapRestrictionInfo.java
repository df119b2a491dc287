/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * the driving restriction on a route. The stand-in has no restriction data, so the title is
 * empty.
 */
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
    private final String restrictionTitle;

    public AMapRestrictionInfo(String restrictionTitle) {
        this.restrictionTitle = restrictionTitle;
    }

    public String getRestrictionTitle() {
        return restrictionTitle;
    }
}
