package com.beltatro.adas.main.component;

import java.io.Serializable;

/***
 * wifi列表：扫描到的热点（名称、mac、信号强度）和扫描时的位置
 */
public class WifiList implements Serializable {

    private double lat;
    private double lon;
    private String name;
    private String mac;
    private String strength;

    public WifiList(double lat, double lon, String name, String mac, String strength) {
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.mac = mac;
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "WifiList{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", strength='" + strength + '\'' +
                '}';
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getStrength() {
        return strength;
    }
}
