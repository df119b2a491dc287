package com.beltatro.adas.main.view.player;

/**
 * 播放器配置
 */
public class Config {
    private String applicationId;
    private boolean cache;
    private String cachePath;
    private ErrorReporter errorReporter;

    /**
     * 作为网络请求的 User-Agent
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /**
     * 是否缓存网络媒体（缓存目录 cachePath）；系统播放器（SystemMediaPlayer）不做缓存，只记录设置
     */
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * 播放出错时的上报
     */
    public void setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }
}
