package com.beltatro.adas.main.view.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 视频播放器：setSurface 指定画面，setMedia 后准备好即自动播放，状态经 MediaEventListener 回调（主线程）
 */
public interface IMediaPlayer {

    void setSurface(SurfaceView surfaceView);

    void clearSurface();

    void setConfig(Config config);

    void setMedia(Media media);

    void setMediaEventListener(MediaEventListener listener);

    boolean isPlaying();

    void stop();

    void release();

    interface MediaEventListener {
        void onReady(int videoWidth, int videoHeight);

        /**
         * 播放进度，单位毫秒
         */
        void onPositionChanged(int position, int buffered, int duration);

        void onBuffering();

        void onPlay();

        void onPause();

        void onComplete();

        void onError(Exception e);

        void onNetWorse();
    }

    class Factory {
        public static IMediaPlayer createMediaPlayer(Context context) {
            return new SystemMediaPlayer(context);
        }
    }
}
