/*
 * Wraps an inner MediaPlayer that the constructor creates and sets to the music stream; every
 * playback method acts on that inner player rather than on the object itself. playUrl resets it,
 * loads a URI with the app's header map and prepares it, and the onPrepared callback registered in
 * the constructor calls start(). A one-second Timer polls the inner player and, while it is
 * playing, posts a message to the main-thread Handler. stop() cancels the timer, then releases the
 * player and nulls it under the same lock, so the instance cannot play again afterwards.
 * getDurationLong is a static helper that reads a media duration in milliseconds.
 */
package com.beltatro.adas.component;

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

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class VoicePlayer extends MediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;
    private Timer mTimer = new Timer();
    /**
     * Runs on the Timer thread and locks on the VoicePlayer, as stop() does, so the null check and
     * isPlaying() cannot run on a player that is being released.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (VoicePlayer.this) {
                if (mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }
    };
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent the
     * message.
     */
    private Handler handleProgress = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) return;
            mediaPlayer.getDuration();
        }
    };

    private static final int NETWORK = 0;
    private static final int LOCAL = 1;

    public VoicePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        //每一秒触发一次
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Type NETWORK (0) opens URL with the app's request headers and LOCAL (1) opens it as a plain
     * path. Any other Type sets no source. A failure is logged and an absent or empty value gives
     * 0, so metadata "2350" returns 2350 ms.
     */
    public static long getDurationLong(String URL, int Type) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            //设置数据源
            if (Type == NETWORK) {
                mmr.setDataSource(URL, CommonUtils.getHeaderMap(App.getInstance()));
            } else if (Type == LOCAL) {
                mmr.setDataSource(URL);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            LogUtil.e("nihao获取音频时长失败");
        } finally {
            // Release runs in finally so the retriever is freed on failure too; its own
            // exception is caught so it cannot replace the result.
            try {
                mmr.release();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                LogUtil.d("nihao释放MediaMetadataRetriever资源失败");
            }
        }

        if (!TextUtils.isEmpty(duration)) {
            return Long.parseLong(duration);
        }
        return 0;
    }

    /**
     * Reset comes first because setDataSource is only valid on an idle player, which also lets a
     * clip replace one already playing. Each call installs a new completion listener that runs the
     * caller's listener and then posts a START_WAKE EventBean. The three exception types are
     * printed and not rethrown, so a bad URL only leaves the player unprepared.
     */
    public void playUrl(Context context, final String videoUrl, final MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                Uri uri = Uri.parse(videoUrl);
                mediaPlayer.setDataSource(context, uri, CommonUtils.getHeaderMap(App.getInstance()));
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        listener.onCompletion(mp);
                        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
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
     * Works like the three-argument playUrl but does not touch the completion listener and catches
     * only IOException.
     */
    public void playUrl(Context context, final String videoUrl) {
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

    @Override
    public void setNextMediaPlayer(MediaPlayer next) {
        super.setNextMediaPlayer(next);
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        mTimer.cancel();
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }
}
