package com.beltatro.adas.foundation;

import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.component.LocationConverter.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** WGS-84 (GPS, server data) and GCJ-02 (the map) coordinates. */
public class LocationConverterTest {

    @Test
    public void convertsBetweenWgs84AndGcj02InsideChinaOnly() {
        LatLng gcj = LocationConverter.wgs84ToGcj02(new LatLng(31.1774276, 121.5272106));
        assertEquals(31.17530398364597, gcj.getLatitude(), 1e-9);
        assertEquals(121.531541859215, gcj.getLongitude(), 1e-9);

        LatLng wgs = LocationConverter.gcj02ToWgs84(gcj);
        assertEquals(31.1774276, wgs.getLatitude(), 1e-7);
        assertEquals(121.5272106, wgs.getLongitude(), 1e-7);

        LatLng tokyo = LocationConverter.wgs84ToGcj02(new LatLng(35.6895, 139.6917));
        assertEquals(35.6895, tokyo.getLatitude(), 0);
        assertEquals(139.6917, tokyo.getLongitude(), 0);
        LatLng paris = LocationConverter.gcj02ToWgs84(new LatLng(48.8566, 2.3522));
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }
}
