package com.beltatro.adas.component;

/**
 * 本地录像（VideoRecord）状态回调
 */
public interface OnRecordStateListener {

    /**
     * 录像已准备好，开始写入
     */
    void onPrepared();

    /**
     * 录像已停止
     */
    void onStop();

    /**
     * 录像出错
     */
    void onError(String message);
}
