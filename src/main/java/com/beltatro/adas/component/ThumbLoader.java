package com.beltatro.adas.component;

/**
 * 设备视频缩略图加载器（单例）。缩略图经 ThumbnailManager 的 VideoThumbnail 取回、由各列表界面存成文件，
 * 程序只在退出时调用 release() 释放这个单例。
 */
public class ThumbLoader {
    private static ThumbLoader instance;

    private ThumbLoader() {
    }

    public static synchronized ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    public void release() {
        synchronized (ThumbLoader.class) {
            instance = null;
        }
    }
}
