package com.beltatro.adas.component;

/**
 * 坐标转换：WGS-84（GPS、服务器数据）与 GCJ-02（高德地图）互转。中国境外的坐标不偏移，原样返回。
 */
public class LocationConverter {

    /*长半轴*/
    private static final double A = 6378245.0;
    /*偏心率平方*/
    private static final double EE = 0.00669342162296594323;

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

    }

    /**
     * WGS-84 -> GCJ-02
     */
    public static LatLng wgs84ToGcj02(LatLng wgs) {
        if (outOfChina(wgs.getLatitude(), wgs.getLongitude())) {
            return new LatLng(wgs.getLatitude(), wgs.getLongitude());
        }
        double[] d = delta(wgs.getLatitude(), wgs.getLongitude());
        return new LatLng(wgs.getLatitude() + d[0], wgs.getLongitude() + d[1]);
    }

    /**
     * GCJ-02 -> WGS-84：反复修正，直到正算结果与输入相差不到 1e-9 度
     */
    public static LatLng gcj02ToWgs84(LatLng gcj) {
        double lat = gcj.getLatitude();
        double lon = gcj.getLongitude();
        if (outOfChina(lat, lon)) {
            return new LatLng(lat, lon);
        }
        double wgsLat = lat;
        double wgsLon = lon;
        for (int i = 0; i < 10; i++) {
            LatLng back = wgs84ToGcj02(new LatLng(wgsLat, wgsLon));
            double dLat = back.getLatitude() - lat;
            double dLon = back.getLongitude() - lon;
            wgsLat -= dLat;
            wgsLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new LatLng(wgsLat, wgsLon);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * 在 (lat, lon) 处 GCJ-02 相对 WGS-84 的偏移 {dLat, dLon}，单位度
     */
    private static double[] delta(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
