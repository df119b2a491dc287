/*
 * Holds one record with text, media references, coordinates, a keyword, a time string and int
 * codes, all as plain fields with getters and setters. The only constructor fills four fields, and
 * the rest keep their defaults until setters run. The class is Serializable and has no equals or
 * hashCode, so instances compare by identity.
 */
package com.beltatro.adas.component.bean;

import java.io.Serializable;

public class GossipsBean implements Serializable {
    @Override
    public String toString() {
        // The voice field is printed under the label voice_anim, so log output shows that key
        // rather than voice.
        return "GossipsBean{" +
                "gossipId=" + gossipId +
                ", video='" + video + '\'' +
                ", voice_anim='" + voice + '\'' +
                ", photo='" + photo + '\'' +
                ", content='" + content + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", keyword='" + keyword + '\'' +
                ", gossipTime='" + gossipTime + '\'' +
                ", typeId=" + typeId +
                ", fileDuration='" + fileDuration + '\'' +
                ", status=" + status +
                ", phoneticContent='" + phoneticContent + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }

    /**
     * Not set by the constructor, so it stays 0 until setGossipId runs; typeId and status start at
     * 0 in the same way.
     */
    private int gossipId;
    private String video;
    private String voice;
    private String photo;
    private String content;
    /**
     * Coordinates are strings, unlike the double lat and lon in RegulationIdBean, so they must be
     * parsed before any arithmetic.
     */
    private String longitude;
    private String latitude;
    private String keyword;
    private String gossipTime;
    private int typeId;
    /**
     * Kept as text, so nothing here enforces a unit or a format.
     */
    private String fileDuration;
    private int status;
    private String phoneticContent;
    private String nickName;

    /**
     * The argument order is voice, fileDuration, nickName, keyword. All four are Strings, so
     * swapped arguments compile without error.
     */
    public GossipsBean(String voice, String fileDuration, String nickName, String keyword) {
        this.voice = voice;
        this.fileDuration = fileDuration;
        this.nickName = nickName;
        this.keyword = keyword;
    }

    public int getGossipId() {
        return gossipId;
    }

    public void setGossipId(int gossipId) {
        this.gossipId = gossipId;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGossipTime() {
        return gossipTime;
    }

    public void setGossipTime(String gossipTime) {
        this.gossipTime = gossipTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhoneticContent() {
        return phoneticContent;
    }

    public void setPhoneticContent(String phoneticContent) {
        this.phoneticContent = phoneticContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
