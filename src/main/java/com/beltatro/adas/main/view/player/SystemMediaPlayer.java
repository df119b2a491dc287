package com.beltatro.adas.main.view.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.norvatra.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * IMediaPlayer 的实现，基于系统 MediaPlayer。缓存设置（Config.setCache）不起作用：系统播放器直接读网络流。
 */
class SystemMediaPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
    private static final String TAG = "SystemMediaPlayer";
    /**
     * 进度回调间隔（毫秒）
     */
    private static final int POSITION_INTERVAL = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder holder;
    private Config config = new Config();
    private MediaEventListener listener;
    private Media media;
    private boolean prepared;
    private int bufferedPercent;

    SystemMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder h) {
            if (player != null) {
                player.setDisplay(h);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            if (player != null) {
                player.setDisplay(null);
            }
        }
    };

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                int duration = player.getDuration();
                if (listener != null) {
                    listener.onPositionChanged(player.getCurrentPosition(), duration * bufferedPercent / 100, duration);
                }
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    @Override
    public void setSurface(SurfaceView surfaceView) {
        clearSurface();
        if (surfaceView == null) {
            return;
        }
        holder = surfaceView.getHolder();
        holder.addCallback(surfaceCallback);
        if (player != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void clearSurface() {
        if (holder != null) {
            holder.removeCallback(surfaceCallback);
            holder = null;
        }
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    public void setConfig(Config config) {
        this.config = config != null ? config : new Config();
    }

    @Override
    public void setMedia(Media media) {
        stop();
        this.media = media;
        if (media == null || TextUtils.isEmpty(media.getUrl())) {
            error(new IOException("no media url"));
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
        }
        bufferedPercent = media.getUrl().startsWith("http") ? 0 : 100;
        try {
            // a stopped or finished player takes a new source only after reset
            player.reset();
            Map<String, String> headers = new HashMap<>();
            if (config.getApplicationId() != null) {
                headers.put("User-Agent", config.getApplicationId());
            }
            player.setDataSource(context, Uri.parse(media.getUrl()), headers);
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
            if (listener != null) {
                listener.onBuffering();
            }
        } catch (IOException | RuntimeException e) {
            player.reset();
            error(e);
        }
    }

    @Override
    public void setMediaEventListener(MediaEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            // 准备中不能 stop，只能 reset
            if (prepared) {
                player.stop();
            } else {
                player.reset();
            }
            prepared = false;
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(positionTask);
        clearSurface();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        if (listener != null) {
            listener.onReady(mp.getVideoWidth(), mp.getVideoHeight());
            listener.onPlay();
        }
        handler.post(positionTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(positionTask);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        handler.removeCallbacks(positionTask);
        error(new IOException("MediaPlayer error what=" + what + ", extra=" + extra));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onBuffering();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onPlay();
            }
        }
        return false;
    }

    private void error(Exception e) {
        String tag = media != null ? media.getUrl() : null;
        LogUtil.setTagE(TAG, "play " + tag + " failed: " + e);
        ErrorReporter reporter = config.getErrorReporter();
        if (reporter != null) {
            reporter.report(tag, e instanceof IOException
                    ? ExoPlaybackException.createForSource((IOException) e)
                    : ExoPlaybackException.createForUnexpected((RuntimeException) e));
        }
        if (listener != null) {
            listener.onError(e);
        }
    }
}
