/*
 * Serializable record of a gossip already drawn on the map: its id, longitude, latitude and
 * keyword. With no setters, its values are fixed at construction.
 */
package com.beltatro.adas.main.component;

import java.io.Serializable;

/***
 * 已经绘制过的Gossip信息
 */

public class GossipsDrawedBean implements Serializable{

        private int gossipId;
        private String longitude;
        private String latitude;
        private String keyword;

    /**
     * Longitude comes before latitude in the parameter order, so callers must pass them in that
     * order.
     */
    public GossipsDrawedBean(int gossipId,String longitude, String latitude, String keyword) {
        this.gossipId = gossipId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.keyword = keyword;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getGossipId() {
        return gossipId;
    }


    @Override
    public String toString() {
        return "GossipsDrawedBean{" +
                "gossipId=" + gossipId +
                ", longitude='" + longitude + '\'' +
                ", latitude=" + latitude +
                ", keyword=" + keyword +
                '}';
    }
}
