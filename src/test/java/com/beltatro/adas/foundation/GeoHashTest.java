package com.beltatro.adas.foundation;

import com.norvatra.utils.GeoHash;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** GeoHash blocks: the services download data for the current block and its eight neighbours. */
public class GeoHashTest {

    @Test
    public void encodesBlocksAndTheirNeighbours() {
        assertEquals("u4pruydqqvj", GeoHash.fromCoordinates(57.64911, 10.40744, 11));
        assertEquals("wx4g09", GeoHash.fromCoordinates(39.9087, 116.3975, 6));
        // centre, N, NE, E, SE, S, SW, W, NW; neighbours across parent blocks change the earlier characters
        assertEquals(Arrays.asList("wx4g09", "wx4g0d", "wx4g0f", "wx4g0c", "wx4g0b", "wx4g08", "wx4g02", "wx4g03", "wx4g06"),
                GeoHash.getGeoHash(39.9087, 116.3975, 6));
        assertEquals(Arrays.asList("wx4g0", "wx4g2", "wx4g3", "wx4g1", "wx4fc", "wx4fb", "wx4dz", "wx4ep", "wx4er"),
                GeoHash.getGeoHash(39.9087, 116.3975, 5));
        // across the 180th meridian the eastern blocks wrap round to -180
        assertEquals(Arrays.asList("rfpur", "rfpux", "240h8", "240h2", "240h0", "rfpup", "rfpun", "rfpuq", "rfpuw"),
                GeoHash.getGeoHash(-33.0, 179.999, 5));
        // at the pole there is no northern row
        assertEquals(Arrays.asList("upz", "urb", "ur8", "upx", "upw", "upy"), GeoHash.getGeoHash(89.99, 10.0, 3));
    }
}
