/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version
 * that fits: draws a planned route (AMapNaviPath) as a real Polyline on an AMap of the served
 * 3dmap jar. With the traffic line on, the route is drawn in the free-flow colour (the stand-in
 * has no traffic data), otherwise in the plain route colour.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private static final int ROUTE_COLOR = Color.rgb(0x33, 0x77, 0xff);
    private static final int FREE_FLOW_COLOR = Color.rgb(0x22, 0xaa, 0x44);
    private static final int SPAN_PADDING = 100;

    private final AMap aMap;
    private final AMapNaviPath path;
    private Polyline polyline;
    private float width = 20f;
    private float transparency = 1f;
    private float zIndex;
    private boolean trafficLine;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public void setWidth(float width) throws AMapNaviException {
        if (width <= 0) {
            throw new AMapNaviException("route width must be positive: " + width);
        }
        this.width = width;
        if (polyline != null) {
            polyline.setWidth(width);
        }
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
        if (polyline != null) {
            polyline.setColor(color());
        }
    }

    private int color() {
        return trafficLine ? FREE_FLOW_COLOR : ROUTE_COLOR;
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng p : path.getCoordList()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return points;
    }

    public void addToMap() {
        if (polyline == null) {
            polyline = aMap.addPolyline(new PolylineOptions().addAll(points()).width(width)
                    .color(color()).transparency(transparency).zIndex(zIndex));
        }
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void destroy() {
        removeFromMap();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (polyline != null) {
            polyline.setTransparency(transparency);
        }
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }

    /** Moves the camera so that the whole route is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng p : points()) {
            bounds.include(p);
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    /** The drawn line, or null while the route is not on the map. */
    public Polyline getPolyline() {
        return polyline;
    }
}
