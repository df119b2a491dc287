package com.norvatra.utils;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

/**
 * 地图几何: 两点距离(米)、点是否在区域内。
 */
public class MapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 两点球面距离(米)，参数为纬度、经度、纬度、经度
     */
    public static double calculateLineDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * 两点在 WGS-84 椭球面上的距离(米)，参数为纬度、经度、纬度、经度
     */
    public static double calculateLineDistanceGeo(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * 点(x=经度, y=纬度)是否在两个对角点围成的矩形内(含边界)
     */
    public static boolean isInPtInPolygon(double x, double y, double x1, double y1, double x2, double y2) {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2)
                && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    /**
     * 点(x=经度, y=纬度)是否在区域内: 两个点时为对角矩形，三个点以上为多边形(射线法)
     */
    public static boolean isInPtInPolygon2(double x, double y, ArrayList<LatLng> points) {
        if (points == null || points.size() < 2) {
            return false;
        }
        if (points.size() == 2) {
            LatLng a = points.get(0);
            LatLng b = points.get(1);
            return isInPtInPolygon(x, y, a.longitude, a.latitude, b.longitude, b.latitude);
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double xi = points.get(i).longitude, yi = points.get(i).latitude;
            double xj = points.get(j).longitude, yj = points.get(j).latitude;
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
