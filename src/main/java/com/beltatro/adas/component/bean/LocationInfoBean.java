package com.beltatro.adas.component.bean;

/**
 * One location fix (GCJ-02) posted on EventBus by LocationService; time in ms.
 */
public class LocationInfoBean {
    private String cityCode;
    private String city;
    private double longitude;
    private double latitude;
    private float bearing;
    private float speed;
    private String street;
    private long time;

    public LocationInfoBean(String cityCode, String city, double longitude, double latitude, float bearing, float speed, String street, long time) {
        this.cityCode = cityCode;
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.bearing = bearing;
        this.speed = speed;
        this.street = street;
        this.time = time;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public long getTime() {
        return time;
    }
}
