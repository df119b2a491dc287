package com.beltatro.adas.phone;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手机录像界面（DeviceShowFragment 收到 EventBean(40) 后加载）。
 * 预览开始即录像，文件存到 getVideoDir()；点击停止键、录满 record_times 秒（另加 1 秒，同设备录像）
 * 或打开相机/录像失败时停止并发 EventBean(39)，MainUi 结束录像、重新显示导航（录像时导航是隐藏的）。
 * MainUi 自己结束录像时先发 EventBean(2)，这里只停止录像。
 */
public class CameraRecordFragment extends LiveVideoInPhoneFragment {

    private MediaRecorder mRecorder;
    private String mVideoPath;
    private View mRecordFlag;
    private Chronometer mRecordTime;
    private Handler mHandler = new Handler();
    /**
     * 录像时长到限或点击停止键：停止并通知 MainUi
     */
    private Runnable mLimitRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecord();
            EventBus.getDefault().post(new EventBean(getStopCode()));
        }
    };

    public static CameraRecordFragment newInstance() {
        return new CameraRecordFragment();
    }

    /**
     * 手机录像保存目录：外部存储 adas/video（与 FileUtil 的 voice/、picture/ 同级）
     */
    public static File getVideoDir() {
        return FileUtil.dir("video");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mRecordFlag = rootView.findViewById(R.id.phone_record_flag);
        mRecordTime = (Chronometer) rootView.findViewById(R.id.phone_record_time);
        rootView.findViewById(R.id.phone_record_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLimitRunnable.run();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * 自己结束录像时通知 MainUi 的事件：小窗口 39，全屏 66
     */
    protected int getStopCode() {
        return 39;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getCode() == KeyConstants.STOP_TAKE_VIDEO) {//MainUi 关闭本地录像
            stopRecord();
        }
    }

    /**
     * 没有摄像头或打开失败时无法录像，通知 MainUi 结束录像
     */
    @Override
    protected void openCamera() {
        super.openCamera();
        if (mCamera == null) {
            EventBus.getDefault().post(new EventBean(getStopCode()));
        }
    }

    @Override
    protected void onPreviewStarted() {
        startRecord();
    }

    private void startRecord() {
        if (mCamera == null || mRecorder != null) return;
        mVideoPath = new File(getVideoDir(), new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date()) + ".mp4").getAbsolutePath();
        try {
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
            mRecorder.setOrientationHint(mOrientation);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtil.setTagE(TAG, "start record failed: " + e);
            ToastUtil.show(App.getInstance(), getString(R.string.phone_record_failed));
            releaseRecorder();
            FileUtil.deleteFile(mVideoPath);
            EventBus.getDefault().post(new EventBean(getStopCode()));
            return;
        }
        LogUtil.setTagE(TAG, "start record: " + mVideoPath);
        int recordTimes = SpUtil.getInt(App.getInstance(), "record_times", 0);
        mHandler.postDelayed(mLimitRunnable, recordTimes * 1000 + 1000);
        mRecordFlag.setVisibility(View.VISIBLE);
        mRecordTime.setBase(SystemClock.elapsedRealtime());
        mRecordTime.start();
    }

    /**
     * 停止录像并保存文件；没有在录像时什么也不做
     */
    protected void stopRecord() {
        mHandler.removeCallbacks(mLimitRunnable);
        if (mRecorder == null) return;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {//录像太短没有数据，文件无效
            LogUtil.setTagE(TAG, "stop record failed: " + e);
            FileUtil.deleteFile(mVideoPath);
        }
        releaseRecorder();
        if (mRecordTime != null) {
            mRecordTime.stop();
            mRecordFlag.setVisibility(View.GONE);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    @Override
    protected void releaseCamera() {
        stopRecord();
        super.releaseCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
