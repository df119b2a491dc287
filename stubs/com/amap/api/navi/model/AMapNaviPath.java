/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * a planned route. Without AMap's route server the stand-in's routes are straight legs between
 * the given points: the length is the sum of the great-circle (haversine) leg lengths, the time
 * is that length at a nominal 36 km/h (10 m/s), there are no known traffic lights and no
 * restriction.
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    /** Nominal speed of the time estimate, metres per second. */
    public static final double NOMINAL_SPEED = 10;
    private static final double EARTH_RADIUS = 6371000;

    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = Collections.unmodifiableList(new ArrayList<NaviLatLng>(coordList));
        double length = 0;
        for (int i = 1; i < coordList.size(); i++) {
            length += distance(coordList.get(i - 1), coordList.get(i));
        }
        allLength = (int) Math.round(length);
        allTime = (int) Math.round(length / NOMINAL_SPEED);
    }

    /** Great-circle distance in metres. */
    public static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b in degrees, 0 = north, clockwise. */
    public static double bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    /** Metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Traffic lights on the route: none are known without AMap's road data. */
    public List<NaviLatLng> getLightList() {
        return new ArrayList<NaviLatLng>();
    }

    public AMapRestrictionInfo getRestrictionInfo() {
        return new AMapRestrictionInfo("");
    }
}
