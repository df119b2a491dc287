package com.beltatro.adas.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.activity.VideoListActivity;
import com.beltatro.adas.bean.DeviceDesc;
import com.beltatro.adas.bean.DeviceSettingInfo;
import com.beltatro.adas.bean.EventBean;
import com.beltatro.adas.service.SDPServer;
import com.beltatro.adas.service.ScreenShotService;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.AudioRecordManager;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.utils.DvrDecode;
import com.beltatro.adas.utils.OnRecordStateListener;
import com.beltatro.adas.utils.ThumbnailManager;
import com.beltatro.adas.utils.VideoCapture;
import com.beltatro.adas.utils.VideoRecord;
import com.beltatro.adas.view.IjkVideoView;
import com.beltatro.adas.view.NotifyDialog;
import com.beltatro.adas.view.PopupMenu;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.intercom.IntercomManager;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Besides the listener fields below, the fragment itself receives thumbnail images through
 * onFrame, microphone buffers through onRecord, and error codes through onError.
 */
public class VideoFragment extends BaseFragment implements OnFrameListener,
        AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {
    /**
     * The view binder fills these fields in bind and nulls them in unbind, so they hold views only
     * between those two calls.
     */
    @Bind(R.id.video_view)
    IjkVideoView mVideoView;
    @Bind(R.id.rts_loading)
    ProgressBar mProgressBarLoading;
    @Bind(R.id.auto_record_flag)
    ImageView autoRecordFlag;
    @Bind(R.id.record_time_style_show)
    LinearLayout recordTimeShow;
    @Bind(R.id.record_flag)
    ImageView ivRecordFlag;
    @Bind(R.id.record_time)
    Chronometer recordTime;
    @Bind(R.id.record_control_view)
    RelativeLayout recordCotrolView;
    @Bind(R.id.record_history)
    ImageView recordHistory;
    @Bind(R.id.record_style)
    ImageView recordStyle;
    public String TAG = this.getClass().getSimpleName();

    /**
     * This is the only message the handler acts on; every send of it ends in requestFileMsgText.
     */
    private static final int MSG_LOAD_DEV_THUMBS = 0x0A02;    //加载设备缩略图
    /**
     * Delay in milliseconds before a thumbnail reload after an activity result or a thumbnail
     * error reply.
     */
    private static final int DELAY_TIME = 100;
    private AudioRecordManager mAudioManager;
    private RealtimeStream mRealtimeStream;
    private IntercomManager intercomManager;
    private VideoRecord mRecordVideo;
    private VideoCapture mVideoCapture;
    private FrameCodec mFrameCodec = null;
    private VideoThumbnail mVideoThumbnail;
    private DvrDecode dvrDecode;

    private PopupMenu popupMenu;

    /**
     * Device-side recording state. It is 0 until known, becomes 1 while the device reports
     * recording (the auto indicator is shown), and becomes 2 when it reports otherwise. Any
     * nonzero error notification turns 0 into 2.
     */
    private int recordStatus;
    private boolean isProjection;
    private boolean isRtVoiceOpen;
    /**
     * Camera type whose media files were last requested. Type 2 selects the rear settings in
     * getCameraLevel and getVideoRate, and any other value selects the front. Changes trigger a
     * thumbnail reload.
     */
    private int mCameraType = 1;
    /**
     * Read from the rtsp_state preference in lazyFetchData. It picks the RTSP branch in openRTS
     * and isPlaying, and makes initPlayer skip the SDPServer.
     */
    private boolean isRtspEnable;
    /**
     * Set by initPlayer and cleared by deinitPlayer. It pairs native_profileBegin with one
     * native_profileEnd, and it lets closeRTS tear down a player that was started but is not yet
     * playing.
     */
    private boolean isIJKPlayerOpen = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Gate for the realtime listener. Buffers reach mRecordVideo only after its onPrepared, and
     * stop as soon as stopLocalRecording clears the flag.
     */
    private boolean isRecordPrepared = false;
    private boolean isCapturePrepared = false;
    private SDPServer mServer;
    /**
     * The SDPServer listens on this port and the player reads RTS_URL over loopback, so both must
     * use the same number.
     */
    private final int mTCPPort = 6789;
    private final String RTS_URL = "tcp://127.0.0.1:" + mTCPPort;
    /**
     * Toggle state of the record-style button. Every stop path clears it, so the next click starts
     * a new recording.
     */
    private boolean isLocalRecord = false;
    private TimeCount timeCount;
    private MyBroadcastReceiver mReceiver;
    private NotifyDialog mErrorDialog;
    private boolean isSwitchCamera;
    /**
     * Set by switchStreamResolution. While it is set, a CLOSE reply with status 1 reopens the
     * stream, and updateResolutionUI may store a new level before it clears the flag. Any error
     * notification also clears it.
     */
    private boolean isAdjustResolution;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Unregistered in onDestroy, so onNoAutoSynEvent keeps receiving events until the fragment
        // is destroyed.
        EventBus.getDefault().register(this);

        mVideoView.setAspectRatio(3);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        // record_times is read as minutes. For example, 3 gives 3*60*1000+1000 = 181000 ms ticking
        // every 1000 ms, and the default 0 gives 1000 ms.
        int time = SpUtil.getInt(getActivity(), "record_times", 0);
        timeCount = new TimeCount(time * 60 * 1000 + 1000, 1000);
    }

    @Override
    protected void lazyFetchData() {
        // Only created here. showAutoVideoUI and showLocalVideoUI acquire it, and the hide methods
        // or onDestroy release it. Because it is not reference counted, one release frees it no
        // matter how many acquires came before.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);
        isRtspEnable = SpUtil.getBoolean(getActivity(), "rtsp_state", false);
        // A response code other than 1 is only logged; the request is not retried.
        ClientManager.getClient().tryToRequestRecordState(new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    LogUtil.setTagE(TAG, "Send failed!!!");
                }
            }
        });
        // Initial thumbnail load, with arg1 0; the handler does not read arg1.
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0));
        }
    }

    /**
     * Called from onStart and undone in onStop, which also nulls mReceiver so the next onStart
     * builds a new one. Registration goes through the application object, so unregistering must go
     * through it too.
     */
    private void registerBroadcast() {
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
        filter.addAction("com.jieli.dv.running2_format_sdcard");
        filter.addAction("com.jieli.dv.running2_emergency_video_state");
        filter.addAction("com.jieli.dv.running2_language_change");
        App.getInstance().registerReceiver(mReceiver, filter);
    }

    /**
     * Refuses to open twice, so callers that switch streams call closeRTS first and reopen after a
     * delay. The RTSP branch only builds a URL from the device address; the other branch sends
     * camera, format, size and frame rate to the device.
     */
    private void openRTS() {
        if (isPlaying()) {
            LogUtil.setTagE(TAG, "rts is playing, please stop it first.");
            return;
        }
        if (isRtspEnable) {
            final String strRtsp = String.format("rtsp://%s:554/264_rt/XXX.sd", ClientManager.getClient().getAddress());
            initPlayer(strRtsp, false);
        } else {
            final int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
            final int level = AppUtils.getStreamResolutionLevel();
            // videoParam holds the width at index 0 and the height at index 1 for the saved stream
            // level.
            final int[] videoParam = AppUtils.getRtsResolution(level);
            final int mRTSType = getRtsFormat();

            LogUtil.setTagI(TAG, "open rts........... front=" + (cameraType == 1) + ", h264 " + (mRTSType == 1));
            ClientManager.getClient().tryToOpenRTStream(cameraType, mRTSType,
                    videoParam[0], videoParam[1], getVideoRate(cameraType), new SendResponse() {
                        @Override
                        public void onResponse(Integer code) {
                            // Only in net mode 0 (TCP) is the stream created right after the
                            // request succeeds, on port 2229. In mode 1, creation waits for the
                            // device's OPEN notification in onNotifyResponse.
                            if (code != 1) {
                                LogUtil.setTagE(TAG, "Send failed!!!");
                            } else {
                                int mode = mApplication.getDeviceDesc().getNetMode();
                                LogUtil.setTagI(TAG, "open rts mode " + mode);
                                if (mode == 0) {
                                    createStream(mode, 2229);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Takes things down in order: the player first, then the device stream, local recording,
     * capture, and finally the stream socket. The stream is closed but kept, so createStream can
     * reuse the same object; onPause is what releases it.
     */
    private void closeRTS() {
        LogUtil.setTagI(TAG, "close rts................");
        if (mVideoView != null && (mVideoView.isPlaying() || isIJKPlayerOpen)) {
            deinitPlayer();
        } else {
            LogUtil.setTagI(TAG, "It is not playing");
        }

        // The device is asked to close only while the stream still counts as playing, so a stream
        // already down gets no close request.
        if (isPlaying()) {
            int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
            LogUtil.setTagI(TAG, "cameraType = " + cameraType);
            ClientManager.getClient().tryToCloseRTStream(cameraType, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        LogUtil.setTagE(TAG, "Send failed!!!");
                    }
                }
            });
        } else {
            LogUtil.setTagI(TAG, "It is not receiving");
        }

        // Local recording lives on incoming frames, so it stops together with the stream, and the
        // button icon resets.
        stopLocalRecording();
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        if (mRealtimeStream != null) {
            mRealtimeStream.close();
        }
        mProgressBarLoading.setVisibility(View.GONE);
    }

    /**
     * RTS:是否在播放
     *
     * @return true：播放中
     */
    private boolean isPlaying() {
        // In stream mode, receiving data counts as playing even before the player has rendered
        // anything.
        return isRtspEnable ? mVideoView.isPlaying() : (mRealtimeStream != null && mRealtimeStream.isReceiving());
    }

    /**
     * isFrontView only chooses whether the SDPServer gets the front or the rear frame and sample
     * rates.
     */
    private void initPlayer(String videoPath, boolean isFrontView) {
        LogUtil.setTagI(TAG, "Init Player. url=" + videoPath + ", isFrontView=" + isFrontView);
        if (mVideoView == null || TextUtils.isEmpty(videoPath)) {
            LogUtil.setTagE(TAG, "init player failed");
            return;
        }
        if (!isRtspEnable) {
            int mRTSType = getRtsFormat();
            // Any previous server is stopped before a replacement starts on the same port.
            if (mServer != null) {
                mServer.stopRunning();
            }
            mServer = new SDPServer(mTCPPort, mRTSType);
            if (isFrontView) {
                mServer.setFrameRate(mApplication.getDeviceSettingInfo().getFrontRate());
                mServer.setSampleRate(mApplication.getDeviceSettingInfo().getFrontSampleRate());
            } else {
                mServer.setFrameRate(mApplication.getDeviceSettingInfo().getRearRate());
                mServer.setSampleRate(mApplication.getDeviceSettingInfo().getRearSampleRate());
            }
            mServer.start();
        }
        Uri uri = Uri.parse(videoPath);
        // Profiling started here is ended once in deinitPlayer, guarded by isIJKPlayerOpen being
        // set on the next line.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
        mVideoView.setRealtime(true);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        LogUtil.setTagI(TAG, "init player success");
    }

    private void deinitPlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        // Because the flag is cleared right after, repeated calls end profiling only once.
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
        if (mServer != null) {
            mServer.stopRunning();
        }
    }

    //Event事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAutoSynEvent(EventBean eventBean) {
        // Code 13 shows the local record controls. Code 14 hides them and also stops any local
        // recording and resets its button. Other codes are ignored.
        int event = eventBean.getCode();
        if (event == 13) {
            recordTimeShow.setVisibility(View.VISIBLE);
            recordCotrolView.setVisibility(View.VISIBLE);
        } else if (event == 14) {
            recordTimeShow.setVisibility(View.GONE);
            recordCotrolView.setVisibility(View.GONE);
            stopLocalRecord();

        }

    }

    /*
        * 使用实时流，TCP连接方式：mode:0
        *
        * 使用实时流，UDP连接方式：mode:1
        * */
    private void createStream(int mode, int port) {
        // Builds the stream once and reuses it afterwards. create is called only while the stream
        // is not receiving, so a repeated OPEN reply does not open a second socket. Mode 0
        // connects to the device's IP on the port; mode 1 is created with the port alone.
        LogUtil.setTagI(TAG, "createStream==========mode=" + mode);
        if (mode != 0 && mode != 1) {
            LogUtil.setTagE(TAG, "Create stream failed!!!");
            return;
        }
        if (mRealtimeStream == null) {
            mRealtimeStream = new RealtimeStream(mode);
            mRealtimeStream.useDeviceTimestamp(true);
            mRealtimeStream.registerStreamListener(realtimePlayerListener);
        }
        LogUtil.setTagI(TAG, "Net mode=" + mode + ", is receiving " + mRealtimeStream.isReceiving());
        if (!mRealtimeStream.isReceiving()) {
            if (mode == 0) {
                mRealtimeStream.useDeviceTimestamp(true);
                mRealtimeStream.create(port, ClientManager.getClient().getConnectedIP());
            } else {
                mRealtimeStream.create(port);
            }
        }
    }

    private final IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The loading spinner stays up from openRTS until the player has prepared the stream.
            mProgressBarLoading.setVisibility(View.GONE);
        }
    };

    private final IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        }
    };

    @OnClick({R.id.record_history, R.id.record_style})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_history:
                // Code 65 goes out on EventBus before recording stops and the video list opens.
                EventBus.getDefault().post(new EventBean(65));
                stopLocalRecord();
                startActivity(VideoListActivity.class);
                break;
            case R.id.record_style:
                // Starting changes the icon and restarts the countdown right away. The blinking
                // dot and the chronometer wait for the recorder's onPrepared. A second click stops
                // recording.
                if (!isLocalRecord) {
                    recordStyle.setImageResource(R.mipmap.lxbk_an_jieslx_mr);
                    timeCount.start();
                    startLocalRecording();
                    isLocalRecord = true;
                } else if (isLocalRecord) {
                    stopLocalRecord();
                }
                break;
        }
    }

    /**
     * Resets the icon directly and then again through stopLocalRecording's posted runnable;
     * isLocalRecord ends false either way.
     */
    private void stopLocalRecord() {
        recordStyle.setImageResource(R.mipmap.lxbk_an_djlx_mr);
        stopLocalRecording();
        isLocalRecord = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4133 and 4135 reload thumbnails DELAY_TIME ms later when an SD card is present;
        // 4135 refreshes the camera type first. Code 4169, on RESULT_OK with data, hands the
        // result to ScreenShotService and sends the screen-shot task with 640, 480 and 30.
        // isProjection is set only when that request returns code 1.
        if (requestCode == 4133) {
            if (mApplication.isSdcardExist() && mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
            }
        } else if (requestCode == 4169) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ScreenShotService.setResultData(data);
                ClientManager.getClient().tryToScreenShotTask(true, 640, 480, 30, new SendResponse() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code == 1) {
                            isProjection = true;
                        }
                    }
                });
            }
        } else if (requestCode == 4135) {
            mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            if (mApplication.isSdcardExist() && mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
            }
        }
    }

    // 加载缩略图
    private void requestFileMsgText() {
        // Without an SD card nothing is requested. The camera type is refreshed first, so the
        // request names the camera currently set in the device settings.
        LogUtil.setTagI(TAG, "-requestFileMsgText-isSdcardExist=" + mApplication.isSdcardExist());
        if (mApplication.isSdcardExist()) {
            mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
            LogUtil.setTagI(TAG, "-requestFileMsgText- CameraType : " + mCameraType);
            ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code != 1) {
                        LogUtil.setTagE(TAG, "Send failed");
                    }
                }
            });
        }
    }

    /*
   * 服务返回的是图片数据，此处需要进行解码和保存
   * */
    @Override
    public void onFrame(byte[] data, PictureInfo mediaInfo) {
        LogUtil.setTagI(TAG, "-onFrame- start! ");
        if (data == null || mediaInfo == null) return;

        // The codec is created on the first frame and destroyed in onStop, so the next frame after
        // a restart builds a fresh one.
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
            mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
        }

        LogUtil.setTagI(TAG, "-convertToJPG- mediaInfo =" + mediaInfo.toString());

        int width = mediaInfo.getWidth();
        int height = mediaInfo.getHeight();
        // Frames with a zero or negative size are skipped. The JPEG goes to the path carried in
        // mediaInfo, and only the success flag is logged.
        if (width > 0 && height > 0){
            boolean ret = mFrameCodec.convertToJPG(data, width, height, mediaInfo.getPath());
            LogUtil.setTagI(TAG, "-convertToJPG- ret=" + ret);
        }

    }

    private void handlerVideoUI() {
        // Only status 1 shows the auto-record indicator; every other value hides it.
        if (recordStatus == 1) {
            showAutoVideoUI();
        } else {
            hideAutoVideoUI();
        }
    }

    private void showAutoVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        autoRecordFlag.setImageResource(R.mipmap.ic_auto_record);
        autoRecordFlag.setVisibility(View.VISIBLE);
        // Fading from 1 to 0 over 500 ms, repeating in reverse without end, gives a one-second
        // blink cycle that lasts until clearAnimation in hideAutoVideoUI.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        autoRecordFlag.startAnimation(alphaAnimation);
    }

    private void showLocalVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // Because the base is reset just before, the elapsed time read on the next line is about
        // 0. Then 0/1000/60 = 0 and the format becomes "00:%s", with the chronometer's own elapsed
        // text replacing %s.
        recordTime.setBase(SystemClock.elapsedRealtime());//计时器清零
        int hour = (int) ((SystemClock.elapsedRealtime() - recordTime.getBase()) / 1000 / 60);
        recordTime.setFormat("0" + String.valueOf(hour) + ":%s");
        recordTime.start();

        LogUtil.setTagE("VideoFragment", "点击开始录像");
        ivRecordFlag.setVisibility(View.VISIBLE);
        // Same one-second blink as the auto indicator, on the local-record dot.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        ivRecordFlag.startAnimation(alphaAnimation);
    }

    /**
     * The indicator stays visible as a grey dot; only the local-record dot is hidden by its own
     * hide method.
     */
    private void hideAutoVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        autoRecordFlag.clearAnimation();
        autoRecordFlag.setImageResource(R.mipmap.ic_gary_dot);
    }

    private void hideLocalVideoUI() {
        recordTime.stop();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        ivRecordFlag.clearAnimation();
        ivRecordFlag.setVisibility(View.GONE);
        LogUtil.setTagE("VideoFragment", "停止录像");
    }

    /**
     * Saves the level and closes a running stream. The device's CLOSE reply then sees
     * isAdjustResolution and calls openRTS, which reads the saved level. When nothing is playing,
     * only the level and the flag change.
     */
    private void switchStreamResolution(int level) {
        isAdjustResolution = true;
        AppUtils.saveStreamResolutionLevel(level);
        if (isPlaying()) {
            closeRTS();
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are ignored once the fragment has no activity. The callback always returns
            // false.
            if (VideoFragment.this.getActivity() == null) return false;
            if (msg == null) return false;
            switch (msg.what) {
                case MSG_LOAD_DEV_THUMBS:
                    requestFileMsgText();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRecord(byte[] data, int dB) {
        // Microphone buffers go straight to the intercom socket. Buffers that arrive before
        // startRecord returned 1 and the intercom manager was created are dropped.
        if (data != null && intercomManager != null) {
            intercomManager.writeData(data);
        }
    }

    @Override
    public void onError(int code) {
        // Stops the sending thread at once. The talk flag is changed through mHandler, on that
        // handler's thread.
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isRtVoiceOpen = false;
                }
            });
        }
    }

    private void syncDeviceState() {
        // Copies recording, projection, talk and camera state from the cached device settings, and
        // does nothing when none are cached. UI and thumbnail work runs only on an actual change,
        // so the repeated calls from onResume and PULL_VIDEO_STATUS repeat nothing when state is
        // unchanged.
        DeviceSettingInfo deviceSettingInfo = mApplication.getDeviceSettingInfo();
        if (deviceSettingInfo != null) {
            if (recordStatus != deviceSettingInfo.getRecordState()) {
                recordStatus = deviceSettingInfo.getRecordState();
                handlerVideoUI();
            }
            if (isProjection != deviceSettingInfo.isOpenProjection()) {
                isProjection = deviceSettingInfo.isOpenProjection();
            }
            if (isRtVoiceOpen != deviceSettingInfo.isRTVoice()) {
                isRtVoiceOpen = deviceSettingInfo.isRTVoice();
            }

            if (mCameraType != deviceSettingInfo.getCameraType()) {
                mCameraType = deviceSettingInfo.getCameraType();
                //更新缩略图
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                }
            }
        }

    }

    private void rotateDeviceMsgLayout() {
        final int cameraType = mApplication.getDeviceSettingInfo().getCameraType();
        // Thumbnails are reloaded only when the settings' camera type differs from mCameraType.
        // Error types 15 and 16 set type 1 before calling this, so a previous type 2 leads to a
        // reload.
        boolean isSwitchCamera = (mCameraType != cameraType);
        if (isSwitchCamera) {
            mCameraType = cameraType;
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
            }
        }
    }

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
            LogUtil.setTagE(TAG, "Error: framework_err=" + framework_err + ",impl_err=" + impl_err);
            // The stream is always closed first. For framework_err -10000 nothing more happens;
            // any other error shows a dialog whose OK button dismisses it and calls onBackPressed.
            closeRTS();
            if (framework_err != -10000) {

                mErrorDialog = NotifyDialog.newInstance(R.string.dialog_tips,
                        R.string.fail_to_play, R.string.dialog_ok, new NotifyDialog.OnConfirmClickListener() {
                            @Override
                            public void onClick() {
                                mErrorDialog.dismiss();
                                VideoFragment.this.getActivity().onBackPressed();
                            }
                        });
                mErrorDialog.show(getActivity().getSupportFragmentManager(), "ViewDialog");
            }
            // Returning true tells the player the error has been handled.
            return true;
        }
    };

    /**
     * @param cameraType 得到录像级别
     * @return 级别
     */
    private int getCameraLevel(int cameraType) {
        DeviceSettingInfo settingInfo = App.getInstance().getDeviceSettingInfo();
        // The level is 1 when no settings are cached. Type 2 reads the rear level and any other
        // type reads the front level.
        int level = 1;
        if (settingInfo != null) {
            if (cameraType == 2) {
                level = settingInfo.getRearLevel();
            } else {
                level = settingInfo.getFrontLevel();
            }
        }
        return level;
    }

    /**
     * @return 获取实时流格式
     */
    private int getRtsFormat() {
        // The format is 1 when no device description is cached; openRTS's log labels 1 as H.264.
        int format = 1;
        DeviceDesc settingInfo = App.getInstance().getDeviceDesc();
        if (settingInfo != null) {
            format = settingInfo.getVideoType();
        }
        return format;
    }

    /**
     * @param cameraType 摄像头类型
     *                   获取帧率
     * @return 帧率
     */
    private int getVideoRate(int cameraType) {
        DeviceSettingInfo settingInfo = App.getInstance().getDeviceSettingInfo();
        // The rate is 30 when no settings are cached. Type 2 reads the rear rate and any other
        // type reads the front rate.
        int rate = 30;
        if (settingInfo != null) {
            if (cameraType == 2) {
                rate = settingInfo.getRearRate();
            } else {
                rate = settingInfo.getFrontRate();
            }
        }
        return rate;
    }

    /**
     * @param isRearCamera 是否后视
     * @param width        宽度
     * @param height       高度
     *                     根据宽高更新分辨率级别
     */
    private void updateResolutionUI(boolean isRearCamera, int width, int height) {
        // Acts at most once per adjustment, because the flag is cleared at the end whether or not
        // a level was stored. The level that AppUtils derives from the width and height is stored
        // for the rear or front camera only if it differs from the current camera's level.
        if (isAdjustResolution) {
            LogUtil.setTagI(TAG, "adjust resolution step 006. isRear " + isRearCamera + ", w " + width + ", h " + height);
            final int rtsLevel = AppUtils.adjustRtsResolution(width, height);
            if (rtsLevel != getCameraLevel(mApplication.getDeviceSettingInfo().getCameraType())) {
                if (isRearCamera) {
                    mApplication.getDeviceSettingInfo().setRearLevel(rtsLevel);
                } else {
                    mApplication.getDeviceSettingInfo().setFrontLevel(rtsLevel);
                }
            }
            isAdjustResolution = false;
        }
    }

    /*
   * 图片解码回调
   * */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] bytes, MediaMeta mediaMeta) {
        }

        @Override
        public void onError(String s) {
            if (mVideoThumbnail != null) {
                LogUtil.setTagI(TAG, "mVideoThumbnail close - 003");
                mVideoThumbnail.close();
                mVideoThumbnail = null;
            }
        }
    };

    /**
     * Registered in onResume and removed in onStop. Keep-alive messages and messages without a
     * topic are dropped; for the rest, the error type picks the branch, and for type 0 the topic
     * does.
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            if (data == null) return;
            String topic = data.getTopic();
            if (TextUtils.isEmpty(topic) || "CTP_KEEP_ALIVE".equals(topic)) {
                return;
            }
            // This runs for every failed reply before the switch, including types 15 to 17.
            if (data.getErrorType() != 0) {
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {//切换分辨率出错之后需要复位
                    isAdjustResolution = false;
                }

            }
            switch (data.getErrorType()) {
                case 0://正确
                    // 2224 stands for the front stream. OPEN_PULL_RT_STREAM changes it to 2225 and
                    // falls through, so both topics share the setup below, and the camera side is
                    // derived from the port.
                    int port = 2224;
                    switch (topic) {
                        case "OPEN_PULL_RT_STREAM":
                            port = 2225;
                            // 后视流与前视流共用以下处理
                        case "OPEN_RT_STREAM":
                            LogUtil.setTagI(TAG, "port : " + port + ", Open result:" + data);
                            // A repeated OPEN reply while the stream is receiving leaves the whole
                            // listener without further work.
                            if (mRealtimeStream != null && mRealtimeStream.isReceiving()) {
                                LogUtil.setTagI(TAG, "Please don't do it again.");
                                return;
                            }
                            if (data.getParams() != null) {

                                boolean isFrontCamera = (port == 2224);
                                int frameWidth = 0;
                                int frameHeight = 0;
                                String width = (String) data.getParams().get("w");
                                String height = (String) data.getParams().get("h");
                                String format = (String) data.getParams().get("format");

                                // Missing or non-numeric sizes stay 0; for example, w "1280" with
                                // h "" gives 1280x0. format defaults to -1, and only format 0
                                // pushes an explicit resolution into the stream.
                                if (!TextUtils.isEmpty(width) && TextUtils.isDigitsOnly(width)) {
                                    frameWidth = Integer.valueOf(width);
                                }
                                if (!TextUtils.isEmpty(height) && TextUtils.isDigitsOnly(height)) {
                                    frameHeight = Integer.valueOf(height);
                                }
                                int mFormat = -1;
                                if (!TextUtils.isEmpty(format) && TextUtils.isDigitsOnly(format)) {
                                    mFormat = Integer.valueOf(format);
                                }
                                int mode = mApplication.getDeviceDesc().getNetMode();
                                // Mode 1 always goes through createStream, which keeps a receiving
                                // stream as it is. In mode 0 a stream is created here only if
                                // openRTS's response has not already made one.
                                if (mode == 1 || mRealtimeStream == null) {
                                    createStream(1, port);
                                }
                                if (mFormat == 0){
                                    mRealtimeStream.setResolution(frameWidth, frameHeight);
                                }
                                if (isFrontCamera) {
                                    mRealtimeStream.setFrameRate(mApplication.getDeviceSettingInfo().getFrontRate());
                                    mRealtimeStream.setSampleRate(mApplication.getDeviceSettingInfo().getFrontSampleRate());
                                } else {
                                    mRealtimeStream.setFrameRate(mApplication.getDeviceSettingInfo().getRearRate());
                                    mRealtimeStream.setSampleRate(mApplication.getDeviceSettingInfo().getRearSampleRate());
                                }
                                // The player reads the loopback server started in initPlayer, not
                                // the device directly.
                                initPlayer(RTS_URL, isFrontCamera);
                                updateResolutionUI((port == 2225), frameWidth, frameHeight);
                                // With a rear view present, thumbnails reload when the camera type
                                // changed; without one, the camera type is just copied.
                                if (mApplication.getDeviceSettingInfo().isExistRearView()) {
                                    rotateDeviceMsgLayout();
                                } else {
                                    mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
                                }
                            }
                            break;
                        case "CLOSE_PULL_RT_STREAM":
                        case "CLOSE_RT_STREAM":
                            if (data.getParams() != null) {
                                // Only status "1" during a resolution switch reopens the stream;
                                // any other close reply is ignored.
                                boolean closeRTS = "1".equals(data.getParams().get("status"));
                                if (closeRTS && isAdjustResolution) {
                                    isAdjustResolution = false;
                                    openRTS();
                                }
                            }
                            break;
                        case "VIDEO_CTRL":
                            if (data.getParams() == null) {
                                LogUtil.setTagE(TAG, "VIDEO_CTRL: param is null");
                                return;
                            }

                            String state = (String) data.getParams().get("status");
                            if (!TextUtils.isEmpty(state)) {
                                boolean isRecord = "1".equals(state);
                                // When the device records at level 2 and the stream is also at
                                // level 2, the stream drops to level 1 through a close-and-reopen.
                                if (isRecord) {
                                    recordStatus = 1;
                                    int currentRecordLevel = getCameraLevel(mApplication.getDeviceSettingInfo().getCameraType());
                                    int currentStreamLevel = AppUtils.getStreamResolutionLevel();
                                    if (currentRecordLevel == 2 &&
                                            currentStreamLevel == 2) {
                                        switchStreamResolution(1);
                                    }

                                } else {
                                    recordStatus = 2;
                                }
                                handlerVideoUI();
                                LogUtil.setTagI(TAG, "state=" + state + ", dir=" + data.getParams().get("path"));
                            } else {
                                LogUtil.setTagE(TAG, "state is empty");
                            }
                            break;
                        case "SD_STATUS":
                            if (data.getParams() == null) {
                                LogUtil.setTagE(TAG, "No param");
                                return;
                            }
                            LogUtil.setTagE(TAG, "TF state:" + data);
                            String online = (String) data.getParams().get("online");
                            // When the card comes online, local recording stops and thumbnails
                            // reload. When it goes away during device recording, only the
                            // indicator turns grey; recordStatus stays 1.
                            if ("1".equals(online)) {
                                LogUtil.setTagE(TAG, "TF state online ");
                                stopLocalRecording();
                                if (mHandler != null) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                                }
                            } else if (recordStatus == 1) {
                                hideAutoVideoUI();
                            }
                            break;
                        case "RT_TALK_CTL":
                            if (data.getParams() == null) return;
                            // Status "1" starts the microphone and, on startRecord result 1, opens
                            // the intercom sender to the connected IP. Any other status stops
                            // both.
                            isRtVoiceOpen = "1".equals(data.getParams().get("status"));
                            if (isRtVoiceOpen) {
                                if (mAudioManager == null) {
                                    mAudioManager = AudioRecordManager.getInstance();
                                    mAudioManager.setRecordListener(VideoFragment.this);
                                }
                                int ret = mAudioManager.startRecord();
                                // Any result other than 1 leaves the listener without creating the
                                // intercom manager.
                                switch (ret) {
                                    case 1:
                                        intercomManager = IntercomManager.getInstance(ClientManager.getClient().getConnectedIP());
                                        intercomManager.initSendThread();
                                        intercomManager.setOnSocketErrorListener(VideoFragment.this);
                                        break;
                                    default:
                                        return;
                                }
                            } else {
                                if (mAudioManager != null) {
                                    mAudioManager.stopRecord();
                                }
                                if (intercomManager != null) {
                                    intercomManager.stopSendDataThread();
                                }
                            }
                            break;
                        case "PULL_VIDEO_STATUS":
                            if (data.getParams() != null) {
                                LogUtil.setTagI(TAG, "PULL_VIDEO_STATUS >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mHandler != null) {
                                    // After 100 ms, without a rear view, a stream still playing
                                    // type 2 is closed and reopened 300 ms later. Device state is
                                    // then synced in every case.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!mApplication.getDeviceSettingInfo().isExistRearView()) {
                                                LogUtil.setTagI(TAG, "is playing " + isPlaying() + ", mCameraType=" + mCameraType);
                                                if (isPlaying() && mCameraType == 2) {
                                                    closeRTS();
                                                    if (mHandler != null) {
                                                        mHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openRTS();
                                                            }
                                                        }, 300);
                                                    }
                                                }
                                            }
                                            syncDeviceState();
                                        }
                                    }, 100);
                                }
                            }
                            break;
                        case "VIDEO_BUMPING":
                            if (data.getParams() != null) {
                                String w = (String) data.getParams().get("w");
                                String h = (String) data.getParams().get("h");
                                String fps = (String) data.getParams().get("fps");
                                String t = (String) data.getParams().get("t");
                                // The running stream is closed only when all four of w, h, fps and
                                // t are non-empty.
                                if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)
                                        && !TextUtils.isEmpty(fps) && !TextUtils.isEmpty(t)) {
                                    if (isPlaying()) {
                                        closeRTS();
                                    }
                                }
                            }
                            break;

                        case "MULTI_COVER_FIGURE":
                            if (data.getParams() != null) {
                                LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- result=" + data.getParams());
                                String status = (String) data.getParams().get("status");
                                // Status "0" opens the thumbnail socket on port 2226 to the
                                // connected IP, and the fragment's onFrame receives the images.
                                if ("0".equals(status)) {
                                    if (mVideoThumbnail == null) {
                                        mVideoThumbnail = ThumbnailManager.getInstance();
                                    }
                                    LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- create socket!");
                                    mVideoThumbnail.create(2226, ClientManager.getClient().getConnectedIP());
                                    mVideoThumbnail.setOnFrameListener(VideoFragment.this);
                                }
                            }
                            break;
                    }
                    break;
                // Type 17 just closes the stream. Types 16 and 15 force camera type 1 and reload
                // thumbnails if that changed mCameraType; type 16 warns only when the device type
                // is "1".
                case 17:
                    closeRTS();
                    break;
                case 16:
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    if ("1".equals(mApplication.getDeviceDesc().getDevice_type())) {
                        ToastUtil.show(App.getInstance(),
                                getResources().getString(R.string.rear_camera_not_supported));
                    }
                    rotateDeviceMsgLayout();
                    break;
                case 15:
                    ToastUtil.show(App.getInstance(),
                            getResources().getString(R.string.rear_camera_offline));
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    rotateDeviceMsgLayout();
                    break;
                default:
                    switch (topic) {
                        case "MULTI_COVER_FIGURE":
                            LogUtil.setTagE(TAG, "data : " + data.toString());
                            if (mVideoThumbnail != null) {
                                LogUtil.setTagI(TAG, "mVideoThumbnail close - 000");
                                mVideoThumbnail.close();
                                // For a thumbnail failure, error type 4 also schedules a reload
                                // after DELAY_TIME with arg1 0. The code's description is logged
                                // for every type that reaches this branch.
                                if (4 == data.getErrorType() && mHandler != null) {
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0), DELAY_TIME);
                                }
                            }
                            break;
                    }
                    LogUtil.setTagE(TAG, Code.getCodeDescription(data.getErrorType()));
                    break;
            }
        }
    };

    /**
     * Each video buffer is sent to the recorder, the capture and the decoder, each gated on its
     * own. Audio goes only to the recorder, and only once the recorder is prepared.
     */
    private OnRealTimeListener realtimePlayerListener = new OnRealTimeListener() {
        @Override
        public void onVideo(int type, int channel, byte[] data, long sequence, long timestamp) {
            if (mRecordVideo != null && isRecordPrepared) {
                // A failed write is only logged, and the next buffer is written as usual.
                if (!mRecordVideo.write(type, data)) {
                    LogUtil.setTagE(TAG, "Write video failed");
                }
            }
            if (mVideoCapture != null && isCapturePrepared) {
                mVideoCapture.capture(data);
            }
            if (data != null){
                if (dvrDecode!=null){
                    // The decoder exists from onResume (1280x720) until onPause releases it and
                    // sets it to null.
                    dvrDecode.startVideoDecode(data);
                }
            }
        }

        @Override
        public void onAudio(int type, int channel, byte[] data, long sequence, long timestamp) {
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(type, data)) {
                    LogUtil.setTagE(TAG, "Write audio failed");
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
            LogUtil.setTagE(TAG, "onStateChanged:state=" + state);
            switch (state) {
                // States 1 and 2 end a camera switch. removeCallbacks before post keeps at most
                // one dismiss runnable pending.
                case 1:
                case 2:
                    if (isSwitchCamera) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(dismissDialogRunnable);
                            mHandler.post(dismissDialogRunnable);
                        }
                        isSwitchCamera = false;
                    }
                    break;
                case 5:
                    // State 5 stops local recording and hides the spinner if it is still showing.
                    stopLocalRecording();
                    if (mProgressBarLoading != null) {
                        if (mProgressBarLoading.getVisibility() == View.VISIBLE) {
                            mProgressBarLoading.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(int code, String message) {
            // Any stream error closes everything through closeRTS; nothing reopens the stream from
            // here.
            LogUtil.setTagE(TAG, "code=" + code + ", message=" + message);
            closeRTS();
        }
    };

    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            VideoFragment.this.isSwitchCamera = false;
        }
    };

    /**
     * Does nothing while a recorder exists. Writing starts only after onPrepared. onError drops
     * the recorder so the next start builds a new one, while onStop leaves it for
     * stopLocalRecording to close.
     */
    private void startLocalRecording() {
        if (mRecordVideo == null) {
            mRecordVideo = new VideoRecord();
            mRecordVideo.prepare(new OnRecordStateListener() {
                @Override
                public void onPrepared() {
                    isRecordPrepared = true;
                    showLocalVideoUI();
                }

                @Override
                public void onStop() {
                    isRecordPrepared = false;
                    hideLocalVideoUI();
                }

                @Override
                public void onError(String error) {
                    LogUtil.setTagE(TAG, "Record error:" + error);
                    mRecordVideo = null;
                    isRecordPrepared = false;
                    hideLocalVideoUI();
                }
            });
        }
    }

    private void stopLocalRecording() {
        if (mRecordVideo != null) {
            // The write gate is cleared before close, so realtime callbacks stop writing into a
            // recorder that is being closed.
            isRecordPrepared = false;
            mRecordVideo.close();
            mRecordVideo = null;
        }
        isLocalRecord = false;
        // Posting through the view runs the icon change on the UI thread, so this can be called
        // from stream callbacks. The flag and icon reset even when no recorder exists.
        recordStyle.post(new Runnable() {
            @Override
            public void run() {
                recordStyle.setImageResource(R.mipmap.lxbk_an_djlx_mr);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delays order the work: state sync and the spinner check at 100 ms, then openRTS at
        // 200 ms. The decoder is created only if onPause has released it.
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncDeviceState();
                    if (isPlaying()) {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                }
            }, 100);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRTS();
                }
            }, 200);
        }
        if (dvrDecode == null){
            dvrDecode = new DvrDecode();
            dvrDecode.initVideoDecode(1280,720);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stream is closed before it is released, because closeRTS still uses it. It is then
        // unregistered, released and set to null, so the next open builds a new one.
        if (isPlaying()) {
            closeRTS();
        }

        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
        // The decoder is released and deinitialized, then set to null so onResume creates a fresh
        // one.
        if (dvrDecode != null){
            dvrDecode.releaseVideoDecode();
        }
        if (dvrDecode != null){
            dvrDecode.deInitialize();
            dvrDecode = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.setTagI(TAG, "--->>> onStop <<<--- \\(TOT)/");
        // Unregisters the receiver, codec, thumbnail socket and notify listener. Only pending
        // thumbnail messages are removed here; other posted runnables remain until onDestroy.
        if (mReceiver != null) {
            App.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mFrameCodec != null) {
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        LogUtil.setTagI(TAG, "mVideoThumbnail close - 002");
        // close reports failure through its return value, which is only logged.
        if (mVideoThumbnail != null && !mVideoThumbnail.close()) {
            LogUtil.setTagI(TAG, "Close Video thumbnail failed");
        }

        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        LogUtil.setTagI(TAG, "--->>> unregisterNotifyListener <<<--- \\(TOT)/");
        mHandler.removeMessages(MSG_LOAD_DEV_THUMBS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.setTagI(TAG, "---------------------->>> onDestroy <<<--- \\('O')/");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
        if (intercomManager != null) {
            intercomManager.release();
            intercomManager = null;
        }
        // When projection is on, command 4 goes to the service and the device is told to stop the
        // screen-shot task with zero values. The response is ignored.
        if (isProjection) {
            mApplication.sendScreenCmdToService(4);
            ClientManager.getClient().tryToScreenShotTask(false, 0, 0, 0, new SendResponse() {
                @Override
                public void onResponse(Integer code) {

                }
            });
            isProjection = false;
        }

        if (isPlaying()) {
            closeRTS();
        }
        if (mHandler != null) {
            // Clears every pending runnable and message, such as delayed openRTS calls, after the
            // stream has been closed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mServer != null) {
            mServer.stopRunning();
        }
        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Countdown that ends a local recording. Ticks do nothing; onFinish resets the icon and stops
     * the recorder.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {//计时完毕时触发
            recordStyle.setImageResource(R.mipmap.lxbk_an_djlx_mr);
            stopLocalRecording();
            isLocalRecord = false;
        }
    }

    /**
     * Acts on projection-status and emergency-video broadcasts; it returns early when the fragment
     * has no activity.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || getActivity() == null) return;
            switch (action) {
                case "com.jieli.dv.running2_projection_status": {
                    boolean isOpen = intent.getBooleanExtra("projection_status", false);
                    if (isOpen != isProjection) {
                        isProjection = isOpen;
                    }
                }
                break;
                case "com.jieli.dv.running2_emergency_video_state": {
                    int videoState = intent.getIntExtra("video_state", -1);
                    int errorCode = intent.getIntExtra("error_code", -1);
                    // Any error code other than -1 reopens the stream 300 ms later without looking
                    // at the state. Otherwise state 1 closes a running stream and state 3 reopens
                    // it after 300 ms.
                    if (errorCode != -1) {
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openRTS();
                                }
                            }, 300);
                        }
                        return;
                    }
                    switch (videoState) {
                        case 1:
                            if (isPlaying()) {
                                closeRTS();
                            }
                            break;
                        case 3:
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openRTS();
                                    }
                                }, 300);
                            }
                            break;
                    }
                }
                break;
            }
        }
    }
}
