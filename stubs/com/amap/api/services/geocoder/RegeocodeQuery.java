/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service can't be reached:
 * a reverse-geocoding query, its point. The answer is the nearest place's address whatever the
 * radius and coordinate type.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
