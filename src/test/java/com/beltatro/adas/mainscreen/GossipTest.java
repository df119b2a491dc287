package com.beltatro.adas.mainscreen;

import com.amap.api.maps.model.Marker;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.fragment.DeviceShowFragment;
import com.beltatro.adas.main.fragment.MapShowFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GossipTest extends MainScreenRig {

    /**
     * Driving north on 金田路 toward the road-works report at (22.5401, 114.0612) (data/gossip.json); the report on
     * 深南大道 further north-west stays out of the 500 m reach.
     */
    @Test
    public void trackIsUploadedAndANearbyReportIsMarkedAndPlayed() throws Exception {
        final MainUi ui = openMain();
        final String works = "files/gossip_seed_2.wav";
        double lat = 22.5370;
        for (int i = 0; i < 12 && !Host.heard(works); i++, lat += 0.0001) {
            drive(lat, 114.0612, 0, "金田路");
        }
        assertTrue("report played: " + Host.played, Host.heard(works));
        // the small map marks it with the radar icons (the fragment keeps its one marker)
        MapShowFragment map = ui.findFragment(DeviceShowFragment.class).findChildFragment(MapShowFragment.class);
        Field f = MapShowFragment.class.getDeclaredField("marker");
        f.setAccessible(true);
        Marker marker = (Marker) f.get(map);
        LocationConverter.LatLng gcj = LocationConverter.wgs84ToGcj02(new LocationConverter.LatLng(22.5401, 114.0612));
        assertEquals(gcj.getLatitude(), marker.getPosition().latitude, 1e-6);
        assertEquals(gcj.getLongitude(), marker.getPosition().longitude, 1e-6);
        assertEquals(3, marker.getIcons().size());

        // the track upload runs 5 s after the report service starts, with the cells and Wi-Fi seen
        TestSupport.until("the track upload", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !SignedInUser.get("track/getLastPoint?carId=" + SignedInUser.carId).isJsonNull()
                        && networkInfo() != null;
            }
        }, 8000);
        JsonObject last = SignedInUser.get("track/getLastPoint?carId=" + SignedInUser.carId).getAsJsonObject();
        assertEquals(114.0612, last.get("longitude").getAsDouble(), 0.0001);
        assertEquals(22.5380, last.get("latitude").getAsDouble(), 0.0015);
        JsonObject net = networkInfo();
        assertTrue(net.toString(), net.getAsJsonArray("cells").toString().contains("4130")
                && net.getAsJsonArray("wifis").toString().contains("HomeAP"));
    }

    private static JsonObject networkInfo() {
        for (JsonObject o : TestSupport.server().received("netInfo")) {
            if (SignedInUser.userId.equals(o.get("userId").getAsString())) {
                return o;
            }
        }
        return null;
    }
}
