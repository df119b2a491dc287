/*
 * Shows a connected device's live video in a fragment and keeps the screen in step with the
 * device's notifications. When the rtsp preference is set, the IjkVideoView plays an RTSP URL
 * directly. Otherwise the fragment asks the device through ClientManager to open a realtime stream
 * and receives it in RealtimeStream. A local SDPServer relays the stream on a loopback TCP port,
 * and the player reads from that port. Each video frame also goes to DvrDecode, and while a local
 * recording is prepared, frames are written to VideoRecord. Lifecycle callbacks open the stream
 * after short delays, and releaseVideo tears down every resource.
 */
package com.beltatro.adas.device.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.AudioRecordManager;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.DvrDecode;
import com.beltatro.adas.component.OnRecordStateListener;
import com.beltatro.adas.component.ThumbnailManager;
import com.beltatro.adas.component.VideoRecord;
import com.beltatro.adas.component.bean.DeviceDesc;
import com.beltatro.adas.component.bean.DeviceSettingInfo;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.service.SDPServer;
import com.beltatro.adas.device.view.IjkVideoView;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.view.PopupMenu;
import com.beltatro.adas.setting.view.NotifyDialog;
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
 * 设备内 直播界面
 */

public class LiveVideoInDeviceFragment extends MySupportFragment implements
        OnFrameListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {
    /**
     * Used as the log tag and as the wake lock's tag.
     */
    public String TAG = this.getClass().getSimpleName();

    /**
     * Delay in milliseconds for the posted state syncs and the thumbnail-load messages.
     */
    private static final int DELAY_TIME = 100;
    /**
     * The message code queued on mHandler. Callers pass arg1 as 1 from the SD-online,
     * camera-change and activity-result paths, and as 0 from lazyFetchData and the cover-figure
     * error path.
     */
    private static final int MSG_LOAD_DEV_THUMBS = 0x0A02;
    /**
     * Created on the first video frame with the preview size known at that moment. Released and
     * nulled in releaseVideo.
     */
    private DvrDecode dvrDecode;
    private ProgressBar mProgressBarLoading;
    private ImageView autoRecordFlag;
    private LinearLayout recordTimeShow;
    private ImageView ivRecordFlag;
    private Chronometer recordTime;
    private RelativeLayout recordCotrolView;
    private ImageView recordStyle;

    private VideoRecord mRecordVideo;
    private IjkVideoView mVideoView;
    /**
     * isRtspEnable is read once in lazyFetchData and picks how openRTS and isPlaying work.
     * isRtVoiceOpen and isProjection only mirror the device state from notifications, broadcasts
     * and syncDeviceState.
     */
    private boolean isRtspEnable,
            isRtVoiceOpen, isProjection;
    private VideoThumbnail mVideoThumbnail;

    private FrameCodec mFrameCodec = null;
    /**
     * Device-side recording state. 0 is the initial value, 1 is set by a VIDEO_CTRL status of "1",
     * and 2 is set by any other status or by an error while still 0. Only 1 shows the blinking
     * auto-record flag.
     */
    private int recordStatus;
    /**
     * Last camera type seen. rotateDeviceMsgLayout and syncDeviceState compare it with the device
     * setting, and they queue a thumbnail message only when the type changes.
     */
    private int mCameraType = 1;
    private MyBroadcastReceiver mReceiver;
    private AudioRecordManager mAudioManager;
    private SDPServer mServer;
    /**
     * Set in initPlayer before playback starts and cleared in deinitPlayer. This lets closeRTS
     * tear down a player that does not yet report isPlaying.
     */
    private boolean isIJKPlayerOpen = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Gates every frame write in realtimePlayerListener. Only VideoRecord's onPrepared sets it, so
     * frames that arrive before preparation are not recorded.
     */
    private boolean isRecordPrepared = false;
    private  boolean isLocalRecord;
    private boolean isSwitchCamera;
    /**
     * Marks a close-then-reopen cycle started by switchStreamResolution. It is cleared by the
     * CLOSE notification that reopens the stream, by updateResolutionUI after reopening, or by any
     * notification that carries an error.
     */
    private boolean isAdjustResolution;
    /**
     * Filled from the w and h parameters of OPEN_RT_STREAM. They stay 0 if DvrDecode is created
     * before the first open notification.
     */
    private int mPreviewWidth = 0, mPreviewHeight = 0;
    /**
     * Caps the length of a local recording, using the record_times preference read in initView.
     */
    private TimeCount timeCount;
    private Handler mHandler = new Handler();
    private NotifyDialog mErrorDialog;
    private PopupMenu popupMenu;
    /**
     * Hides the loading spinner that initPlayer shows, once ijkplayer has prepared the source.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mProgressBarLoading != null) {
                mProgressBarLoading.setVisibility(View.GONE);
            }
        }
    };
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
        }
    };
    /**
     * Returning true tells ijkplayer the error is handled. Closing the stream also tears down the
     * player and any local recording.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            LogUtil.setTagE(TAG, "Error: framework_err=" + framework_err + ",impl_err=" + impl_err);
            closeRTS();
            return true;
        }
    };
    private IntercomManager intercomManager;
    /**
     * Only clears the camera-switch flag. It is posted when the stream reaches state 1 or 2.
     */
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            isSwitchCamera = false;
        }
    };
    private final int mTCPPort = 6789;
    /**
     * Loopback address on the same port that initPlayer hands to the SDPServer. In non-RTSP mode
     * the player reads the relayed stream from here.
     */
    private final String RTS_URL = "tcp://127.0.0.1:" + mTCPPort;

    private RealtimeStream mRealtimeStream;

    /**
     * Handles every device notification. A nonzero error type ends processing after the first
     * switch, so only error type 0 reaches the topic switch that updates streaming, recording,
     * thumbnails and intercom.
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if (null == info) return;
            String topic = info.getTopic();
            // Keep-alive notifications carry no state and are dropped before any flag is touched.
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) return;
            // On any error, a recording state still at 0 becomes 2, and a pending resolution cycle
            // is abandoned so the next CLOSE notification does not reopen the stream.
            if (info.getErrorType() != 0) {
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                }
            }
            // Error types 15 and 16 fall back to camera type 1 and let rotateDeviceMsgLayout queue
            // a reload if the type changed. Type 15 also shows the rear-camera-offline toast. Type
            // 17 closes the stream.
            switch (info.getErrorType()) {
                case 15:
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.rear_camera_offline));
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    rotateDeviceMsgLayout();
                    return;
                case 16:
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    boolean isSingleCamera = "1".equals(App.getInstance().getDeviceDesc().getDevice_type());
                    rotateDeviceMsgLayout();
                    return;
                case 17:
                    closeRTS();
                    return;
                case 0:
                    break;
                // Any other nonzero error is logged with its description. For the cover-figure
                // topic, the thumbnail socket is closed, and error type 4 schedules a thumbnail
                // message after DELAY_TIME.
                default:
                    if ("MULTI_COVER_FIGURE".equals(topic)) {
                        LogUtil.setTagE(TAG, "data : " + info.toString());
                        if (mVideoThumbnail != null) {
                            LogUtil.setTagI(TAG, "mVideoThumbnail close - 000");
                            mVideoThumbnail.close();
                            if (4 == info.getErrorType() && mHandler != null) {
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0), DELAY_TIME);
                            }
                        }
                    }
                    LogUtil.setTagE(TAG, Code.getCodeDescription(info.getErrorType()));
                    return;
            }
            // Reached only with error type 0.
            switch (topic) {
                case "VIDEO_CTRL":
                    if (null == info.getParams()) {
                        LogUtil.setTagE(TAG, "VIDEO_CTRL: param is null");
                        return;
                    }
                    String status = (String) info.getParams().get("status");
                    if (!TextUtils.isEmpty(status)) {
                        // Status "1" means the device is recording. Example: with the camera level
                        // at 2 and the saved stream level at 2, switchStreamResolution(1) saves
                        // level 1 and closes the stream. The CLOSE notification then reopens it at
                        // the lower level.
                        if ("1".equals(status)) {
                            recordStatus = 1;
                            int level = getCameraLevel(App.getInstance().getDeviceSettingInfo().getCameraType());
                            int streamLevel = AppUtils.getStreamResolutionLevel();
                            if (level == 2 && streamLevel == 2) { // 录像时降低实时流分辨率
                                switchStreamResolution(1);
                            }
                        } else {
                            recordStatus = 2;
                        }
                        handlerVideoUI();
                        LogUtil.setTagI(TAG, "state=" + status + ", dir=" + info.getParams().get("path"));
                    } else {
                        LogUtil.setTagE(TAG, "state is empty");
                    }
                    break;
                case "OPEN_PULL_RT_STREAM":
                case "OPEN_RT_STREAM":
                    // The open topic selects port 2224 and the pull topic selects 2225. Port 2225
                    // is treated as the rear view when choosing rates and the resolution level.
                    int port = topic.equals("OPEN_RT_STREAM") ? 2224 : 2225;
                    LogUtil.setTagI(TAG, "port : " + port + ", Open result:" + info);

                    // A second open notification while the stream is already receiving is ignored,
                    // so the player and SDPServer are not restarted.
                    if (mRealtimeStream != null && mRealtimeStream.isReceiving()) {
                        LogUtil.setTagI(TAG, "Please don't do it again.");
                        return;
                    }
                    if (info.getParams() != null) {
                        boolean isRear = port == 2225;
                        String sw = (String) info.getParams().get("w");
                        String sh = (String) info.getParams().get("h");
                        String sformat = (String) info.getParams().get("format");
                        // Parameters that are missing or not all digits keep these defaults.
                        // Example: w "1280" gives 1280, while w "" leaves 0 and leaves
                        // mPreviewWidth unchanged.
                        int w = 0, h = 0, format = -1;
                        if (!TextUtils.isEmpty(sw) && TextUtils.isDigitsOnly(sw)) {
                            w = Integer.valueOf(sw);
                            mPreviewWidth = w;
                        }
                        if (!TextUtils.isEmpty(sh) && TextUtils.isDigitsOnly(sh)) {
                            h = Integer.valueOf(sh);
                            mPreviewHeight = h;
                        }
                        if (!TextUtils.isEmpty(sformat) && TextUtils.isDigitsOnly(sformat)) {
                            format = Integer.valueOf(sformat);
                        }
                        int netMode = App.getInstance().getDeviceDesc().getNetMode();
                        // Net mode 1 always calls createStream on the notified port. In mode 0 an
                        // existing stream, created by openRTS on port 2229, is reused, and
                        // createStream does nothing while that stream is receiving.
                        if ((netMode == 1) || mRealtimeStream == null) {
                            createStream(1, port);
                        }
                        // The frame size is passed to the stream only when the device reports
                        // format 0.
                        if (format == 0) {
                            mRealtimeStream.setResolution(w, h);
                        }
                        // Front and rear use separate frame and sample rates from the device
                        // settings. The same choice is repeated for the SDPServer inside
                        // initPlayer.
                        if (!isRear) {
                            mRealtimeStream.setFrameRate(App.getInstance().getDeviceSettingInfo().getFrontRate());
                            mRealtimeStream.setSampleRate(App.getInstance().getDeviceSettingInfo().getFrontSampleRate());
                        } else {
                            mRealtimeStream.setFrameRate(App.getInstance().getDeviceSettingInfo().getRearRate());
                            mRealtimeStream.setSampleRate(App.getInstance().getDeviceSettingInfo().getRearSampleRate());
                        }
                        //开启视图控件
                        initPlayer(RTS_URL, !isRear);
                        // Stores the new resolution level only when this open ends a
                        // resolution-adjust cycle.
                        updateResolutionUI(isRear, w, h);
                        boolean hasRearView = App.getInstance().getDeviceSettingInfo().isExistRearView();
                        // With a rear view, rotateDeviceMsgLayout updates mCameraType and queues a
                        // reload on change. Otherwise the type is copied without queuing a
                        // message.
                        if (hasRearView) {
                            rotateDeviceMsgLayout();
                        } else {
                            mCameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
                        }

                    }
                    break;
                case "CLOSE_PULL_RT_STREAM":
                case "CLOSE_RT_STREAM":
                    // A confirmed close (status "1") during a resolution cycle reopens the stream.
                    // openRTS then reads the level that switchStreamResolution just saved.
                    if (info.getParams() != null && "1".equals(info.getParams().get("status"))) {
                        if (isAdjustResolution) {//调整码率
                            isAdjustResolution = false;
                            openRTS();
                        }
                    }
                    break;
                case "PULL_VIDEO_STATUS":
                    if (info.getParams() != null) {
                        LogUtil.setTagI(TAG, "PULL_VIDEO_STATUS >>>>>>>>>>>>>>>>>>>>>>>");
                        if (mHandler == null) break;
                        // Deferred by DELAY_TIME and run on mHandler's thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //如果是前后摄像头，需要检查下是否在播放前后摄像头，然后做切换
                                if (!App.getInstance().getDeviceSettingInfo().isExistRearView()) { // 单焦
                                    LogUtil.setTagI(TAG, "is playing " + isPlaying() + ", mCameraType=" + mCameraType);
                                    // On a single-camera device that is still marked as type 2
                                    // while playing, the stream is closed and reopened 250 ms
                                    // later, so openRTS requests the current camera type.
                                    if (isPlaying() && mCameraType == 2) {
                                        closeRTS();
                                        if (mHandler != null) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openRTS();
                                                }
                                            }, 250);
                                        }
                                    }
                                }
                                syncDeviceState();
                            }
                        }, DELAY_TIME);
                    }
                    break;
                case "MULTI_COVER_FIGURE":
                    if (info.getParams() == null) return;
                    LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- result=" + info.getParams());
                    // Status "0" opens the thumbnail socket on port 2226 at the device address.
                    // Received frames come back through onFrame.
                    if ("0".equals(info.getParams().get("status"))) {
                        if (mVideoThumbnail == null) {
                            mVideoThumbnail = ThumbnailManager.getInstance();
                        }

                        LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- create socket!");
                        mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
                        mVideoThumbnail.setOnFrameListener(LiveVideoInDeviceFragment.this);
                    }
                    break;
                case "SD_STATUS":
                    if (null == info.getParams()) {
                        LogUtil.setTagE(TAG, "No param");
                        return;
                    }
                    LogUtil.setTagE(TAG, "TF state:" + info);
                    // An SD card going online queues a thumbnail message with arg1 1. Going
                    // offline while the device records only hides the indicator, and recordStatus
                    // keeps its value.
                    if ("1".equals(info.getParams().get("online"))) {
                        LogUtil.setTagE(TAG, "TF state online ");
                        if (mHandler != null){
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS,1,0));
                        }
                    } else {
                        if (recordStatus == 1) {
                            hideAutoVideoUI();
                        }
                    }
                    break;
                case "RT_TALK_CTL":
                    if (null != info.getParams()) {
                        // Status "1" starts microphone capture. Any other status stops capture and
                        // the intercom sender.
                        isRtVoiceOpen = ("1").equals(info.getParams().get("status"));//openIntercom
                        if (isRtVoiceOpen) {
                            if (mAudioManager == null) {
                                mAudioManager = AudioRecordManager.getInstance();
                                mAudioManager.setRecordListener(LiveVideoInDeviceFragment.this);
                            }
                            // Only a return of 1 sets up the intercom sender that onRecord writes
                            // microphone data into. A return of -1 leaves intercom unset.
                            int ret = mAudioManager.startRecord();
                            if (ret == -1) { // error

                            } else if (ret == 1) {
                                intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                                intercomManager.initSendThread();
                                intercomManager.setOnSocketErrorListener(LiveVideoInDeviceFragment.this);
                            }
                        } else {
                            if (mAudioManager != null) {
                                mAudioManager.stopRecord();
                            }
                            if (intercomManager != null) {
                                intercomManager.stopSendDataThread();
                            }
                        }
                    }
                    break;
                case "VIDEO_BUMPING":
                    if (info.getParams() != null) {
                        String w = (String) info.getParams().get("w");
                        String h = (String) info.getParams().get("h");
                        String fps = (String) info.getParams().get("fps");
                        String t = (String) info.getParams().get("t");
                        // Closes the stream only when all four parameters are present and the
                        // stream is playing.
                        if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h) && !TextUtils.isEmpty(fps) && !TextUtils.isEmpty(t) && isPlaying()) {
                            closeRTS();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reuses one receiver and registers it on the application context. releaseVideo unregisters
     * it. onReceive acts on only the projection and emergency-video actions.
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
     * Does nothing while already playing. Callers that reopen must close first, as the resolution
     * and camera-switch paths do.
     */
    private void openRTS() {
        if (isPlaying()) {
            LogUtil.setTagE(TAG, "rts is playing, please stop it first.");
            return;
        }
        // RTSP mode plays straight from the device's port 554, with no device request and no
        // SDPServer.
        if (isRtspEnable) { // rtsp
            String rtspUrl = String.format("rtsp://%s:554/264_rt/XXX.sd", ClientManager.getClient().getAddress());
            initPlayer(rtspUrl, false);
        } else {
            int type = App.getInstance().getDeviceSettingInfo().getCameraType();
            int level = AppUtils.getStreamResolutionLevel();
            // The saved stream level maps to a width and height pair, values[0] and values[1],
            // that is sent to the device with the camera type, format and frame rate.
            int[] values = AppUtils.getRtsResolution(level);

            int format = getRtsFormat();
            LogUtil.setTagI(TAG, "open rts........... front=" + (type == 1) + ", h264 " + (format == 1));
            ClientManager.getClient().tryToOpenRTStream(type, format, values[0], values[1], getVideoRate(type), new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    // Net mode 0 builds the receiver now, on port 2229 at the device address. Net
                    // mode 1 waits for the OPEN_RT_STREAM notification, which creates it.
                    if (integer == 1) {
                        int mode = App.getInstance().getDeviceDesc().getNetMode();
                        LogUtil.setTagI(TAG, "open rts mode " + mode);
                        if (mode == 0) {
                            createStream(mode, 2229);
                        }
                    } else {
                        LogUtil.setTagE(TAG, "Send failed!!!");
                    }
                }
            });
        }
    }

    /**
     * The player is torn down first. The device is then told to close only if the stream is still
     * receiving. Any local recording stops, and the receiver closes but is kept for reuse.
     */
    private void closeRTS() {
        LogUtil.setTagI(TAG, "close rts................");
        if (mVideoView != null && (mVideoView.isPlaying() || isIJKPlayerOpen)) {
            deinitPlayer();//playe_destroy
        } else {
            LogUtil.setTagI(TAG, "It is not playing");
        }
        // In non-RTSP mode this reflects RealtimeStream, so the close request is sent only while
        // frames are arriving.
        if (isPlaying()) {
            int type = App.getInstance().getDeviceSettingInfo().getCameraType();
            LogUtil.setTagI(TAG, "cameraType = " + type);
            ClientManager.getClient().tryToCloseRTStream(type, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    if (integer != 1) {
                        LogUtil.setTagE(TAG, "Send failed!!!");
                    }
                }
            });
        } else {
            LogUtil.setTagI(TAG, "It is not receiving");
        }
        // Runs on every close, so the START_WAKE and STOP_DEVICE_RECORD events are posted even
        // when no local recording was active.
        stopLocalRecord();
        if (mRealtimeStream != null) {
            mRealtimeStream.close();
        }
        if (mProgressBarLoading != null) {
            mProgressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * RTSP mode asks the video view. Otherwise the stream counts as playing only while it is
     * receiving.
     */
    private boolean isPlaying() {
        if (isRtspEnable) {
            return mVideoView.isPlaying();
        } else {
            return mRealtimeStream != null && mRealtimeStream.isReceiving();
        }
    }

    /**
     * Needs the view from initView and a non-empty URL. In non-RTSP mode the SDPServer must be
     * listening on mTCPPort before the player opens RTS_URL.
     */
    private void initPlayer(String url, boolean isFrontView) {
        LogUtil.setTagI(TAG, "Init Player. url=" + url + ", isFrontView=" + isFrontView);
        if (mVideoView == null || TextUtils.isEmpty(url)) {
            LogUtil.setTagE(TAG, "init player failed");
            return;
        }
        // Any previous server is stopped before a new one is created on the same port, using the
        // current format and the front or rear rates.
        if (!isRtspEnable) {
            int format = getRtsFormat();
            if (mServer != null) {
                mServer.stopRunning();
            }
            mServer = new SDPServer(mTCPPort, format);
            if (isFrontView) {
                mServer.setFrameRate(App.getInstance().getDeviceSettingInfo().getFrontRate());
                mServer.setSampleRate(App.getInstance().getDeviceSettingInfo().getFrontSampleRate());
            } else {
                mServer.setFrameRate(App.getInstance().getDeviceSettingInfo().getRearRate());
                mServer.setSampleRate(App.getInstance().getDeviceSettingInfo().getRearSampleRate());
            }
            mServer.start();
        }

        Uri mUri = Uri.parse(url);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // Set before start so closeRTS can tear the player down even if it never reaches playing.
        isIJKPlayerOpen = true;
        mVideoView.setRealtime(true);
        mVideoView.setVideoURI(mUri);//player_init
        mVideoView.start();
        // The onPrepared callback hides this again.
        mProgressBarLoading.setVisibility(View.VISIBLE);
        LogUtil.setTagI(TAG, "init player success");
    }

    /**
     * Safe to call repeatedly. profileEnd runs only when initPlayer had begun profiling, and the
     * SDPServer is stopped each time.
     */
    private void deinitPlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;

        if (mServer != null) {
            mServer.stopRunning();
        }
    }

    /**
     * Runs on the main thread because it touches views. START and STOP toggle the record panel and
     * the local recording. TAKE_ONE_PICTURE posts START_WAKE 200 ms after takePhoto.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAutoSynEvent(EventBean eventBean){
        switch (eventBean.getCode()){
            case KeyConstants.STOP_LOCAL_RECORD:
                recordTimeShow.setVisibility(View.GONE);
                recordCotrolView.setVisibility(View.GONE);
                stopLocalRecord();
                break;
            case KeyConstants.START_LOCAL_RECORD:
                recordTimeShow.setVisibility(View.VISIBLE);
                recordCotrolView.setVisibility(View.VISIBLE);
                startLocalRecord();
                break;
            case KeyConstants.TAKE_ONE_PICTURE:
                takePhoto();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
                    }
                },200);
                break;
                default:break;
        }


    }

    /**
     * When the stream is playing, plays the shutter sound and then stores 2 under
     * device_image_catch once it finishes. Otherwise shows the failure toast.
     */
    private void takePhoto() {
        if (isPlaying()) {
            AppUtils.shootSound(getActivity(), R.raw.camera_click, new AppUtils.SpeakFinishListener() {
                @Override
                public void onSpeakFinish() {
                    SpUtil.putInt(App.getInstance(), "device_image_catch", 2);//拍照
                }
            });
        } else {
            ToastUtil.show(App.getInstance(), getString(R.string.failure_photo));
        }
    }

    /**
     * Accepts only net modes 0 and 1. The receiver is built and its listener registered once, then
     * reused until onPause or releaseVideo releases it.
     */
    private void createStream(int netMode, int port) {
        LogUtil.setTagI(TAG, "createStream==========mode=" + netMode);
        if (netMode != 0 && netMode != 1) {
            LogUtil.setTagE(TAG, "Create stream failed!!!");
            return;
        }
        if (mRealtimeStream == null) {
            mRealtimeStream = new RealtimeStream(netMode);
            mRealtimeStream.useDeviceTimestamp(true);
            mRealtimeStream.registerStreamListener(realtimePlayerListener);
        }
        LogUtil.setTagI(TAG, "Net mode=" + netMode + ", is receiving " + mRealtimeStream.isReceiving());
        // create is skipped while receiving. Mode 0 connects to the device address, and mode 1
        // uses only the port.
        if (!mRealtimeStream.isReceiving()) {
            if (netMode == 0) {
                mRealtimeStream.create(port, ClientManager.getClient().getAddress());
            } else {
                mRealtimeStream.create(port);
            }
        }
    }

    /**
     * Called by both the annotation and the generated ViewBinder.
     */
    @OnClick({R.id.record_style, R.id.view_show_control})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_style:
                // Toggles the local recording from the isLocalRecord flag.
                if (!isLocalRecord) {
                   startLocalRecord();
                } else if (isLocalRecord) {
                    stopLocalRecord();
                }
                break;
            case R.id.view_show_control:
                // Releases every resource first, then after 500 ms posts MAX_DEVICE_SHOW and sets
                // both show preferences to 1.
                releaseVideo();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.MAX_DEVICE_SHOW));
                        SpUtil.putInt(App.getInstance(),"device_max_show",1);
                        SpUtil.putInt(App.getInstance(),"phone_max_show",1);
                    }
                }, 500);
                break;
        }

    }

    /**
     * Starts the length timer before preparing the recorder. isLocalRecord is set at once, even
     * though frames are written only after onPrepared.
     */
    private void startLocalRecord() {
        if(recordStyle!=null)
            recordStyle.setImageResource(R.mipmap.video_suspend);
        timeCount.start();
        startLocalRecording();
        isLocalRecord = true;
    }

    /**
     * Posts START_WAKE, restores the idle icon, closes and drops the recorder, and posts
     * STOP_DEVICE_RECORD.
     */
    private void stopLocalRecord() {
        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
        if(recordStyle!=null)
            recordStyle.setImageResource(R.mipmap.video_pre_play);
        if(mRecordVideo!=null) {
            LogUtil.setTagE(TAG,"Record stopLocalRecording:");
            // Cleared before close so realtimePlayerListener stops writing to the recorder that is
            // about to close.
            isRecordPrepared = false;
            mRecordVideo.close();
            mRecordVideo = null;
        }
        isLocalRecord = false;
        EventBus.getDefault().post(new EventBean(KeyConstants.STOP_DEVICE_RECORD));
    }

    /**
     * Does nothing if a recorder already exists. Its callbacks flip isRecordPrepared and show or
     * hide the local recording UI.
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
                    LogUtil.setTagE(TAG, "onstop,----停止播放");
                    hideLocalVideoUI();
                }

                @Override
                public void onError(String msg) {
                    LogUtil.setTagE(TAG, "Record error:" + msg);
                    // Dropping the recorder lets the next startLocalRecording create a new one.
                    mRecordVideo = null;
                    isRecordPrepared = false;
                    hideLocalVideoUI();
                }
            });
        }
    }

    /**
     * Type 2 reads the rear level and any other type reads the front level. Without device
     * settings the level is 1.
     */
    private int getCameraLevel(int type) {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        return info != null ? (type == 2 ? info.getRearLevel()
                : info.getFrontLevel()) : 1;
    }

    /**
     * Sets the flag before closing, so the CLOSE notification reopens the stream at the saved
     * level. If the stream is not playing, the flag waits for a later close or an error.
     */
    private void switchStreamResolution(int level) {
        isAdjustResolution = true;
        AppUtils.saveStreamResolutionLevel(level);
        if (isPlaying()) {
            closeRTS();
        }
    }

    /**
     * Without a device description the format is 1, which openRTS logs as h264.
     */
    private int getRtsFormat() {
        DeviceDesc deviceDesc = App.getInstance().getDeviceDesc();
        return deviceDesc != null ? deviceDesc.getVideoType() : 1;
    }

    /**
     * Type 2 uses the rear rate and any other type the front rate. Without device settings the
     * rate is 30.
     */
    private int getVideoRate(int type) {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        return info != null ? (type == 2 ? info.getRearRate()
                : info.getFrontRate()) : 30;
    }

    /**
     * Both request codes queue a thumbnail message with arg1 1 when an SD card exists. Code 4135
     * first refreshes mCameraType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 4133){
            if(App.getInstance().isSdcardExist() && mHandler != null){
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS,1,0),DELAY_TIME);
            }
        } else if (requestCode == 4135) {
            mCameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
            if (App.getInstance().isSdcardExist() && mHandler != null) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
            }
        }
    }

    /**
     * Receives a thumbnail frame from the cover socket and converts it to a JPEG at the path in
     * its PictureInfo. The converter is created on the first frame and destroyed in releaseVideo.
     */
    @Override

    public void onFrame(byte[] data, PictureInfo mediaInfo) {
        LogUtil.setTagI(TAG, "-onFrame- start! ");
        if (null == data || null == mediaInfo) return;
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();//创建默认视频帧解码器。
            mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
        }
        LogUtil.setTagI(TAG, "-convertToJPG- mediaInfo =" + mediaInfo.toString());
        int width = mediaInfo.getWidth();
        int height = mediaInfo.getHeight();
        boolean ret;
        // Frames with a width or height of zero are skipped. The conversion result is only logged.
        if (width > 0 && height > 0) {
            ret = mFrameCodec.convertToJPG(data, width, height, mediaInfo.getPath());
            LogUtil.setTagI(TAG, "-convertToJPG- ret=" + ret);
        }
    }

    /**
     * On a conversion error, drops the thumbnail socket so the next cover status of "0" obtains
     * one again from ThumbnailManager.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] raw, MediaMeta info) {
        }

        @Override
        public void onError(String error) {
            if (mVideoThumbnail != null) {
                LogUtil.setTagI(TAG, "mVideoThumbnail close - 003");
                mVideoThumbnail.close();
                mVideoThumbnail = null;
            }
        }
    };

    private void handlerVideoUI() {
        if (recordStatus == 1) {
            showAutoVideoUI();
        } else {
            hideAutoVideoUI();
        }
    }

    /**
     * The wake lock is not reference counted, so repeated acquires are undone by one release. The
     * alpha animation fades over 500 ms and reverses without end, so one blink takes 1 s.
     */
    private void showAutoVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        if (autoRecordFlag != null) {
            autoRecordFlag.setImageResource(R.mipmap.ic_auto_record);
            autoRecordFlag.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            autoRecordFlag.startAnimation(animation);
        }
    }

    /**
     * Resets the chronometer base to now. The value computed next is read right after that reset,
     * so it is 0 and the format becomes "00:" followed by the chronometer's own minutes and
     * seconds.
     */
    private void showLocalVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        recordTime.setBase(SystemClock.elapsedRealtime());
        int hour = (int) ((SystemClock.elapsedRealtime() - recordTime.getBase()) / 1000 / 60);
        recordTime.setFormat("0"+String.valueOf(hour) + ":%s");
        recordTime.start();
        LogUtil.setTagE("VideoFragment","点击开始录像");

        if (autoRecordFlag != null) {
            ivRecordFlag.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            ivRecordFlag.startAnimation(animation);
        }
    }

    /**
     * Releases the wake lock only if held and swaps the blinking flag for the grey dot.
     */
    private void hideAutoVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (autoRecordFlag != null) {
            autoRecordFlag.clearAnimation();
            autoRecordFlag.setImageResource(R.mipmap.ic_gary_dot);
        }
    }

    /**
     * Stops the chronometer, releases the wake lock and hides the local record flag.
     */
    private void hideLocalVideoUI() {
        if (recordTime != null) {
            recordTime.stop();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        ivRecordFlag.clearAnimation();
        ivRecordFlag.setVisibility(View.GONE);
        LogUtil.setTagE("VideoFragment","停止录像");
    }

    /**
     * Forwards each microphone buffer to the intercom sender, which exists only after RT_TALK_CTL
     * got a start result of 1.
     */
    @Override
    public void onRecord(byte[] data, int len) {
        if (data != null) {
            if (intercomManager != null) {
                intercomManager.writeData(data);
            }
        }
    }

    /**
     * Stops the intercom sender at once. The flag is cleared through mHandler, so it changes on
     * the handler's thread.
     */
    @Override
    public void onError(int errorCode) {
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
    }//end-onError

    /**
     * Copies the recording, projection, talk and camera-type values from the device settings. The
     * indicator is refreshed only if the recording state changed, and a thumbnail message is
     * queued only if the camera type changed.
     */
    private void syncDeviceState() {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        if (info != null) {
            if (recordStatus != info.getRecordState()) {//录像状态
                recordStatus = info.getRecordState();
                handlerVideoUI();
            }
            if (isProjection != info.isOpenProjection()) {//镜像
                isProjection = info.isOpenProjection();
            }
            if (isRtVoiceOpen != info.isRTVoice()) {//实时对讲
                isRtVoiceOpen = info.isRTVoice();
            }

            if (mCameraType != info.getCameraType()) {
                mCameraType = info.getCameraType();
                if (mHandler != null) //异步切换
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
            }
        }
    }

    /**
     * Queues a reload only when the device's camera type differs from mCameraType.
     */
    private void rotateDeviceMsgLayout() {
        int type = App.getInstance().getDeviceSettingInfo().getCameraType();
        if (mCameraType == type) return;
        mCameraType = type;
        if (mHandler != null)
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
    }



    /**
     * Example: during an adjust cycle, if w and h map to level 1 while the current camera's level
     * is 2, the rear or front level becomes 1. The flag is cleared either way.
     */
    private void updateResolutionUI(boolean isRear, int w, int h) {
        if (isAdjustResolution) {
            LogUtil.setTagI(TAG, "adjust resolution step 006. isRear " + isRear + ", w " + w + ", h " + h);
            int level = AppUtils.adjustRtsResolution(w, h);
            int oldLevel = getCameraLevel(App.getInstance().getDeviceSettingInfo().getCameraType());
            if (level != oldLevel) {
                if (isRear) {
                    App.getInstance().getDeviceSettingInfo().setRearLevel(level);
                } else {
                    App.getInstance().getDeviceSettingInfo().setFrontLevel(level);
                }
            }
            isAdjustResolution = false;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment;
    }


    public static LiveVideoInDeviceFragment newInstance() {
        LiveVideoInDeviceFragment fragment = new LiveVideoInDeviceFragment();
        return fragment;
    }

    /**
     * Registers with EventBus, which onDestroy undoes, binds the views and player listeners, and
     * sets up the recording timer and broadcast receiver.
     */
    @Override
    protected void initView(Bundle state) {
        EventBus.getDefault().register(this);
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);

        mProgressBarLoading = (ProgressBar) rootView.findViewById(R.id.rts_loading);
        autoRecordFlag = (ImageView) rootView.findViewById(R.id.auto_record_flag);
        recordTimeShow = (LinearLayout) rootView.findViewById(R.id.record_time_style_show);
        ivRecordFlag = (ImageView) rootView.findViewById(R.id.record_flag);
        recordTime = (Chronometer) rootView.findViewById(R.id.record_time);
        recordCotrolView = (RelativeLayout) rootView.findViewById(R.id.record_control_view);
        recordStyle = (ImageView) rootView.findViewById(R.id.record_style);
        mVideoView.setAspectRatio(3); //别删


        //监听IJKPlayer
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        int maxRecordTimes = SpUtil.getInt(getActivity(), "record_times", 0);
        // One extra second is added to the limit. Example: record_times of 60 gives 61000 ms, and
        // of 0 gives 1000 ms.
        timeCount = new TimeCount(maxRecordTimes * 1000 + 1000, 1000);
        registerBroadcast();

    }

    /**
     * Sets up the wake lock and the RTSP flag, then asks for the device's recording state. When
     * connected, it registers for notifications, syncs state after 100 ms and opens the stream
     * after 200 ms.
     */
    @Override
    protected void lazyFetchData() {
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))//唤醒锁
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);//屏幕保持点亮，可变暗
        // Without reference counting, one release in hideAutoVideoUI or hideLocalVideoUI undoes
        // any number of acquires.
        wakeLock.setReferenceCounted(false);
        isRtspEnable = SpUtil.getBoolean(getActivity(), "rtsp_state", false);//rtsp_state
        ClientManager.getClient().tryToRequestRecordState(new SendResponse() {
            @Override
            public void onResponse(Integer status) {
                if (status != 1) {
                    LogUtil.setTagE(TAG, "Send failed!!!");
                }
            }
        });

        if (mHandler != null)
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0));
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().registerNotifyListener(onNotifyResponse);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncDeviceState();//同步数据
                        if (isPlaying()) {
                            if (mProgressBarLoading != null) {
                                mProgressBarLoading.setVisibility(View.GONE);
                            }
                        }
                    }
                }, DELAY_TIME);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The connection is checked again because it may drop during the delay.
                        if (ClientManager.getClient().isConnected()) {
                            openRTS();
                        }
                    }
                }, 200);
            }
        }
    }//end-lazyFetchData

    /**
     * Registers the notification listener again and opens the stream 200 ms later. If the stream
     * from lazyFetchData is already playing, openRTS returns early.
     */
    @Override
    public void onResume() {
        super.onResume();
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRTS();//打开画面
                }
            }, 200);
        }
    }

    /**
     * Closes the stream and fully releases the receiver. openRTS or the open notification builds a
     * new one on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isPlaying()) {
            closeRTS();
        }

        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
    }

    /**
     * Tears everything down: the stream, receiver, broadcast registration, codec, notification
     * listener, pending messages, wake lock, audio, intercom, server, decoder and open dialogs.
     */
    private void releaseVideo() {
        if (isPlaying()) {
            closeRTS();
        }

        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
        if (mReceiver != null) {
            App.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mFrameCodec != null) {
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        mHandler.removeMessages(MSG_LOAD_DEV_THUMBS);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }

        if (intercomManager != null) {//实时对讲
            intercomManager.release();
            intercomManager = null;
        }

        // Also cancels delayed openRTS and sync runnables that are still pending, so none of them
        // runs after release.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mServer != null) {//关端口
            mServer.stopRunning();
        }

        if (dvrDecode != null) {//关解码视频
            dvrDecode.releaseVideoDecode();
            dvrDecode.deInitialize();
            dvrDecode.releaseTask();
            dvrDecode = null;
        }
        if (mErrorDialog != null) {//错处处理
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
     * Releases before calling the superclass and unregisters from EventBus last.
     */
    @Override
    public void onDestroy() {
        releaseVideo();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtil.setTagI(TAG, "---------------------->>> onDestroy <<<--- \\('O')/");
    }

    /**
     * Receives frames and state from RealtimeStream. Video and audio frames go to the recorder
     * while it is prepared. Video frames also go to the preview decoder.
     */
    private final OnRealTimeListener realtimePlayerListener = new OnRealTimeListener() {
        @Override
        public void onVideo(int mode, int format, byte[] data, long seq, long totalTime) {
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(mode, data)) {
                    LogUtil.setTagE(TAG, "Write video failed");
                }
            }

            // The decoder is created once, after the fragment is attached, with the preview size
            // known at that moment.
            if (dvrDecode == null && (getActivity() != null)) {
                dvrDecode = new DvrDecode(getActivity(),mPreviewWidth,mPreviewHeight);
                dvrDecode.initVideoDecode();
            }
            if (data != null && dvrDecode != null) {
                dvrDecode.startVideoDecode(data);
            }
        }

        @Override
        public void onAudio(int mode, int format, byte[] data, long seq, long total) {
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(mode, data)) {
                    LogUtil.setTagE(TAG, "Write audio failed");
                }
            }
        }

        // State 5 hides the spinner and stops local recording. States 1 and 2 end a camera switch
        // by posting the flag-clearing runnable, removing any earlier copy first.
        @Override
        public void onStateChanged(int state) {
            LogUtil.setTagE(TAG, "onStateChanged:state=" + state);
            switch (state) {
                case 5:
                    if (mProgressBarLoading != null) {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                    stopLocalRecord();
                    break;
                case 1:
                case 2:
                    if (isSwitchCamera) {//切换前后视角
                        if (mHandler != null) {
                            mHandler.removeCallbacks(dismissDialogRunnable);
                            mHandler.post(dismissDialogRunnable);
                        }
                        isSwitchCamera = false;
                    }
                    break;
            }
        }

        // Any stream error closes the stream, which also tears down the player and the recording.
        @Override
        public void onError(int errorCode, String msg) {
            LogUtil.setTagE(TAG, "code=" + errorCode + ", message=" + msg);
            closeRTS();

        }
    };

    /**
     * Ignores broadcasts that arrive when the fragment is detached. Projection changes only update
     * the flag.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (context == null || TextUtils.isEmpty(action) || getActivity() == null) {
                return;
            }

            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean isProjection = intent.getBooleanExtra("projection_status", false);
                    if (isProjection != LiveVideoInDeviceFragment.this.isProjection) {
                        LiveVideoInDeviceFragment.this.isProjection = isProjection;
                    }
                    break;
                case "com.jieli.dv.running2_emergency_video_state":
                    int state = intent.getIntExtra("video_state", -1);
                    int code = intent.getIntExtra("error_code", -1);
                    // With no error code, video state 1 closes a playing stream and state 3
                    // reopens it after 300 ms. Any error code also reopens it after 300 ms.
                    if (code == -1) {
                        switch (state) {
                            case 1:
                                if (isPlaying()) {
                                    closeRTS();
                                }
                                break;
                            case 3://关闭状态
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
                    } else {
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openRTS();
                                }
                            }, 300);
                        }
                    }
                    break;

            }
        }//end-onReceive
    }

    /**
     * Counts down the maximum recording length. onTick does nothing and only onFinish acts.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//总时间  时间间隔
        }

        /**
         * Sets the paused icon, then stopLocalRecord replaces it with the idle icon and posts the
         * stop events.
         */
        @Override
        public void onFinish() {//计时完成时触发
            if (LiveVideoInDeviceFragment.this.recordStyle != null) {
                LiveVideoInDeviceFragment.this.recordStyle.setImageResource(R.mipmap.video_suspend);
            }
            stopLocalRecord();
            LiveVideoInDeviceFragment.this.isLocalRecord = false;
        }

        @Override
        public void onTick(long arg0) {
        }
    }//end-timecount

}
