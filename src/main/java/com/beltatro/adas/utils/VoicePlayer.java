/*
 * Plays audio from a URL through an inner MediaPlayer that this subclass wraps and controls with
 * the usual MediaPlayer method names. The constructor builds that player, registers itself for its
 * buffering and prepared callbacks, and starts a one-second timer. playUrl resets, sets the source
 * and prepares, onPrepared starts playback, and stop releases the player and cancels the timer.
 * The timer task and stop share the instance lock.
 */
package com.beltatro.adas.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.voice.VoiceTask;
import com.beltatro.adas.App;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayer extends MediaPlayer implements android.media.MediaPlayer.OnBufferingUpdateListener,
        android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnPreparedListener {
    /**
     * Source kinds for getDurationLong: NETWORK also sends the app's header map, LOCAL opens the
     * path directly.
     */
    private final static int NETWORK = 0;
    private final static int LOCAL = 1;
    public MediaPlayer mediaPlayer;
    private Timer mTimer = new Timer();


    public VoicePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // Ticks at once and then every 1000 ms; mTimerTask and handleProgress are field
        // initializers, so they already exist here although declared below.
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    /**
     * Ignores all three arguments and starts whatever source the inner player last prepared.
     */
    public void play(VoiceTask task, Runnable run, Context context) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns the metadata duration in milliseconds, or 0 if reading fails or the value is empty;
     * a value of "3500" gives 3500L.
     */
    public static long getDurationLong(String path, int type) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (type == NETWORK) {
                // 第二个参数是可选的，可以用来发送一些自定义的HTTP头部
                mmr.setDataSource(path, CommonUtils.getHeaderMap(App.getInstance()));
            } else if (type == LOCAL) {
                mmr.setDataSource(path);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
            LogUtil.e("nihao获取音频时长失败");
        } finally {
            // The retriever is released whether or not reading succeeded; a failure while
            // releasing is only logged.
            try {
                mmr.release();
            } catch (RuntimeException ex) {
                LogUtil.e(ex.getMessage());
                LogUtil.d("nihao释放MediaMetadataRetriever资源失败");
            }
        }
        return !TextUtils.isEmpty(duration) ? Long.parseLong(duration) : 0;
    }

    /**
     * prepare is synchronous, so the caller blocks until the source is ready; the completion
     * callback is set only after prepare succeeds. Argument, state and I/O errors are printed, not
     * thrown.
     */
    public void playUrl(Context context, String videoUrl, final MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                Uri uri = Uri.parse(videoUrl);
                mediaPlayer.setDataSource(context, uri, CommonUtils.getHeaderMap(App.getInstance()));
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        listener.onCompletion(mediaPlayer);
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the form above but sets no completion listener and catches only IOException, so an
     * IllegalStateException reaches the caller.
     */
    public void playUrl(Context context, String videoUrl) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            Uri uri = Uri.parse(videoUrl);
            try {
                mediaPlayer.setDataSource(context, uri, CommonUtils.getHeaderMap(App.getInstance()));
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    // Posts a progress tick to the main thread once a second while playing
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Holds the same lock as stop, so the player cannot be released between the null check
            // and isPlaying.
            synchronized (VoicePlayer.this) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Uses the main looper, so each tick is handled on the main thread rather than the timer
     * thread.
     */
    private Handler handleProgress = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null) {
                mediaPlayer.getDuration();
            }
        }
    };

    public void setPlayer() {

    }


    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        super.setNextMediaPlayer(next);
    }


    boolean isPlay = false;

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // A cancelled Timer cannot be scheduled again, and with the player now null, later play
        // and playUrl calls do nothing.
        mTimer.cancel();

    }


    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

    }

    /**
     * Starts playback once the inner player reports it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.e("mediaPlayer", "onCompletion");
    }
}
