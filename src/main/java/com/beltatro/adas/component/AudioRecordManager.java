package com.beltatro.adas.component;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.norvatra.utils.LogUtil;

import java.util.Arrays;

/**
 * 手机麦克风录音（实时对讲）：PCM 16 位单声道 8000Hz，录到的数据通过 RecorderListener 回调，
 * 由调用者经 IntercomManager 发给设备。回调在录音线程中执行。
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";
    private static final int SAMPLE_RATE = 8000;
    private static AudioRecordManager instance;

    private RecorderListener mListener;
    private RecordThread mRecordThread;

    public interface RecorderListener {
        void onRecord(byte[] data, int length);

        void onError(int errorCode);
    }

    private AudioRecordManager() {
    }

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setRecordListener(RecorderListener listener) {
        mListener = listener;
    }

    /**
     * @return 1 开始录音；0 已经在录音；-1 麦克风不可用（无权限或被占用）
     */
    public synchronized int startRecord() {
        if (mRecordThread != null && mRecordThread.running) {
            return 0;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            LogUtil.setTagE(TAG, "min buffer size error " + bufferSize);
            return -1;
        }
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                LogUtil.setTagE(TAG, "AudioRecord not initialized");
                return -1;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            LogUtil.setTagE(TAG, "start record failed: " + e);
            return -1;
        }
        mRecordThread = new RecordThread(record, bufferSize);
        mRecordThread.start();
        return 1;
    }

    public synchronized void stopRecord() {
        if (mRecordThread != null) {
            mRecordThread.running = false;
            mRecordThread = null;
        }
    }

    public void release() {
        stopRecord();
        mListener = null;
        synchronized (AudioRecordManager.class) {
            instance = null;
        }
    }

    /**
     * 读取麦克风数据直到 stopRecord，结束时停止并释放 AudioRecord
     */
    private class RecordThread extends Thread {
        private final AudioRecord record;
        private final int bufferSize;
        private volatile boolean running = true;

        RecordThread(AudioRecord record, int bufferSize) {
            super(TAG);
            this.record = record;
            this.bufferSize = bufferSize;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[bufferSize];
            while (running) {
                int len = record.read(buffer, 0, buffer.length);
                RecorderListener listener = mListener;
                if (len > 0) {
                    if (listener != null) {
                        listener.onRecord(Arrays.copyOf(buffer, len), len);
                    }
                } else if (len < 0) {
                    LogUtil.setTagE(TAG, "read error " + len);
                    running = false;
                    if (listener != null) {
                        listener.onError(len);
                    }
                }
            }
            try {
                record.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            record.release();
        }
    }
}
