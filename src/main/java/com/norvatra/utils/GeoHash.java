package com.norvatra.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * GeoHash 编码(base32)。数据按 GeoHash 块下载: 当前块加周围 8 块。
 */
public class GeoHash {

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    /**
     * 坐标所在块的 GeoHash 字符串，precision 为字符数
     */
    public static String fromCoordinates(double lat, double lon, int precision) {
        double[] latRange = {-90.0, 90.0};
        double[] lonRange = {-180.0, 180.0};
        StringBuilder hash = new StringBuilder();
        boolean evenBit = true; // 偶数位是经度
        int bit = 0;
        int ch = 0;
        while (hash.length() < precision) {
            double[] range = evenBit ? lonRange : latRange;
            double value = evenBit ? lon : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            evenBit = !evenBit;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    /**
     * 当前块和周围 8 块(中, 北, 东北, 东, 东南, 南, 西南, 西, 西北)，靠近两极时去掉重复和越界的块
     */
    public static List<String> getGeoHash(double lat, double lon, int precision) {
        int lonBits = (5 * precision + 1) / 2;
        int latBits = 5 * precision / 2;
        double latSize = 180.0 / Math.pow(2, latBits);
        double lonSize = 360.0 / Math.pow(2, lonBits);
        // 块中心
        double centerLat = (Math.floor((lat + 90.0) / latSize) + 0.5) * latSize - 90.0;
        double centerLon = (Math.floor((lon + 180.0) / lonSize) + 0.5) * lonSize - 180.0;
        if (centerLat > 90.0) centerLat -= latSize;     // lat == 90
        if (centerLon > 180.0) centerLon -= lonSize;    // lon == 180

        int[][] offsets = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};
        Set<String> hashes = new LinkedHashSet<>();
        for (int[] offset : offsets) {
            double nLat = centerLat + offset[0] * latSize;
            if (nLat > 90.0 || nLat < -90.0) {
                continue;
            }
            double nLon = centerLon + offset[1] * lonSize;
            if (nLon >= 180.0) nLon -= 360.0;
            if (nLon < -180.0) nLon += 360.0;
            hashes.add(fromCoordinates(nLat, nLon, precision));
        }
        return new ArrayList<>(hashes);
    }
}
