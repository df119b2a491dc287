package com.beltatro.adas.component;

import android.os.Handler;
import android.os.Looper;

import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.norvatra.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本地录像：把实时流收到的视频帧（H.264 原始码流）依次写入文件
 * 应用目录/设备UUID/FMedia(或 RMedia)/REC_时间.h264，音频帧不写入。
 * 录像时长由调用者控制（record_times 计时结束时 close）。状态回调在主线程。
 */
public class VideoRecord {
    private static final String TAG = "VideoRecord";
    private static final int STATE_PREPARED = 0, STATE_STOP = 1, STATE_ERROR = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRecordStateListener mListener;
    private OutputStream mOutput;

    public synchronized void prepare(OnRecordStateListener listener) {
        mListener = listener;
        App app = App.getInstance();
        String dir = AppUtils.splicingFilePath(app.getAppName(), app.getUUID(), app.getCameraDir(), null);
        File file = new File(dir, "REC_" + System.currentTimeMillis() + ".h264");
        try {
            mOutput = new BufferedOutputStream(new FileOutputStream(file));
            LogUtil.setTagI(TAG, "record to " + file.getPath());
            notifyState(STATE_PREPARED, null);
        } catch (IOException e) {
            notifyState(STATE_ERROR, "can't create " + file.getPath() + ": " + e.getMessage());
        }
    }

    /**
     * @param type 帧类型（RealtimeStream.TYPE_VIDEO / TYPE_AUDIO）
     * @return 未准备好或写入失败时返回 false
     */
    public synchronized boolean write(int type, byte[] data) {
        if (mOutput == null || data == null) {
            return false;
        }
        if (type != RealtimeStream.TYPE_VIDEO) {
            return true;
        }
        try {
            mOutput.write(data);
            return true;
        } catch (IOException e) {
            closeOutput();
            notifyState(STATE_ERROR, e.getMessage());
            return false;
        }
    }

    public synchronized void close() {
        if (mOutput != null) {
            closeOutput();
            notifyState(STATE_STOP, null);
        }
    }

    private void closeOutput() {
        try {
            mOutput.close();
        } catch (IOException e) {
            LogUtil.setTagE(TAG, "close: " + e.getMessage());
        }
        mOutput = null;
    }

    private void notifyState(final int state, final String msg) {
        final OnRecordStateListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_PREPARED) {
                    listener.onPrepared();
                } else if (state == STATE_STOP) {
                    listener.onStop();
                } else {
                    listener.onError(msg);
                }
            }
        });
    }
}
