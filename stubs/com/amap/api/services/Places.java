/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service can't be reached:
 * the places it answers from, read from places.json beside this class (well-known places of
 * Shenzhen, the city of the server replacement's data: name, address and GCJ-02 point).
 */
package com.amap.api.services;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final Places DATA = new Gson().fromJson(new InputStreamReader(
            Places.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8), Places.class);

    private String region;
    private List<Tip> places;

    /** The places whose name or address contains the text, in the file's order; none for an empty text. */
    public static List<Tip> matching(String text) {
        List<Tip> found = new ArrayList<Tip>();
        for (Tip tip : DATA.places) {
            if (!text.isEmpty() && (tip.getName().contains(text) || tip.getAddress().contains(text))) {
                found.add(tip);
            }
        }
        return found;
    }

    /** The formatted address (province, city, address) of the place nearest to the point. */
    public static String nearestAddress(LatLonPoint point) {
        Tip nearest = null;
        double best = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(point.getLatitude()));
        for (Tip tip : DATA.places) {
            double dLat = tip.getPoint().getLatitude() - point.getLatitude();
            double dLon = (tip.getPoint().getLongitude() - point.getLongitude()) * cos;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = tip;
            }
        }
        return DATA.region + nearest.getAddress();
    }
}
