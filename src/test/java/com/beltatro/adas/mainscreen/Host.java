package com.beltatro.adas.mainscreen;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.amap.api.location.AMapLocation;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.main.service.LocationService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The phone's part in these runs: a SIM in a GSM cell, a Wi-Fi scan, audio that plays, and GPS fixes. */
final class Host {
    /** What the app handed to the audio player, in order. */
    static final List<String> played = new CopyOnWriteArrayList<String>();

    private Host() {
    }

    static void start() {
        Context ctx = TestSupport.context();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("46000");
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(9763, 4130);
        shadowOf(tm).setCellLocation(cell);
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeAP", "a0:b1:c2:d3:e4:f5", "[WPA2]", -55, 2437)));
        played.clear();
        // every clip plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(name(source));
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** Robolectric's data source holds what the app gave: a URL, a path, or a raw sound's id. */
    private static String name(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean heard(String urlPart) {
        for (String s : played) {
            if (s.contains(urlPart)) {
                return true;
            }
        }
        return false;
    }

    /** A GPS fix as AMap's client hands it to LocationService: WGS-84 in, GCJ-02 reported. */
    static void fix(double wgsLat, double wgsLon, float bearing, String street) {
        LocationConverter.LatLng g = LocationConverter.wgs84ToGcj02(new LocationConverter.LatLng(wgsLat, wgsLon));
        AMapLocation loc = new AMapLocation("gps");
        loc.setErrorCode(0);
        loc.setCityCode("0755");
        loc.setCity("深圳市");
        loc.setStreet(street);
        loc.setLatitude(g.getLatitude());
        loc.setLongitude(g.getLongitude());
        loc.setBearing(bearing);
        loc.setSpeed(12);
        loc.setTime(System.currentTimeMillis());
        LocationService.getInstance().onLocationChanged(loc);
    }
}
