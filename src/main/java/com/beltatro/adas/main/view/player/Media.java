package com.beltatro.adas.main.view.player;

/**
 * 要播放的媒体（地址）
 */
public class Media {
    private final String url;

    public Media(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
