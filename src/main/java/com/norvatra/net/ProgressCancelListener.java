package com.norvatra.net;

/**
 * 进度框被取消时的回调
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
