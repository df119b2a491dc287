/*
 * Shows a connected device's live camera stream full-size and lets the user record it locally on
 * the phone. Device notifications handled by onNotifyResponse drive the stream. openRTS asks the
 * device to start streaming, and the OPEN_RT_STREAM or OPEN_PULL_RT_STREAM reply builds a
 * RealtimeStream through createStream, then starts a local SDPServer and points the IjkVideoView
 * at RTS_URL; closeRTS tears both down. Each frame reaching realtimePlayerListener is written to
 * the VideoRecord while isRecordPrepared is set, and video frames also go to a DvrDecode. When the
 * "rtsp_state" preference is on, the player opens the device's RTSP URL directly instead. Flags
 * such as recordStatus, isAdjustResolution and mCameraType carry state from one notification to
 * the next, and releaseVideo, reached from the minimise click or onDestroy, frees every resource.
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
 * Implements OnFrameListener to receive thumbnail frames, RecorderListener to receive microphone
 * data for the talk-back channel, and OnSocketErrorListener for that channel's socket errors.
 */
public class LiveVideoInDeviceMaxFragment extends MySupportFragment implements OnFrameListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {

    private IjkVideoView mVideoView;

    private ProgressBar mProgressBarLoading;
    private ImageView autoRecordFlag;

    private LinearLayout recordTimeShow;
    private ImageView ivRecordFlag;
    private Chronometer recordTime;
    private RelativeLayout recordCotrolView;
    private ImageView recordStyle;

    private DvrDecode dvrDecode;
    public String TAG = getClass().getSimpleName();
    private FrameCodec mFrameCodec = null;

    /**
     * Last camera type copied from the device settings. It is compared with getCameraType() to
     * detect a camera switch, and the value 2 makes PULL_VIDEO_STATUS restart the stream.
     */
    private int mCameraType = 1;//视图切换状态
    /**
     * Set in initPlayer before playback starts, so closeRTS still tears down a player that is
     * preparing and does not yet report isPlaying.
     */
    private boolean isIJKPlayerOpen = false;
    private MyBroadcastReceiver mReceiver;
    private boolean isProjection;//投屏状态

    /**
     * Stays 0 until the device reports a state, is 1 while the device records and 2 otherwise;
     * handlerVideoUI shows the blinking indicator only for 1.
     */
    private int recordStatus;//录像状态
    /**
     * Spans several notifications. switchStreamResolution sets it, the CLOSE reply with status "1"
     * consumes it to reopen the stream, updateResolutionUI clears it after storing the new level,
     * and any error reply clears it.
     */
    private boolean isAdjustResolution;//调整分辨率
    /**
     * Gates every write in onVideo and onAudio; it is true only between the recorder's onPrepared
     * and a stop, close or error.
     */
    private boolean isRecordPrepared = false;

    //提示对话框
    private NotifyDialog mErrorDialog;

    private VideoRecord mRecordVideo;

    private final int mTCPPort = 6789;
    /**
     * Loopback address the player reads from; initPlayer starts an SDPServer on the same mTCPPort.
     */
    private final String RTS_URL = "tcp://127.0.0.1:" + mTCPPort;
    private SDPServer mServer;

    private boolean isRtVoiceOpen;

    private AudioRecordManager mAudioManager;
    private IntercomManager intercomManager;
    /**
     * Read once in lazyFetchData and false before then. It selects between direct RTSP playback
     * and the device stream plus local server in openRTS, isPlaying and initPlayer.
     */
    private boolean isRtspEnable;
    private boolean isLocalRecord = false;
    /**
     * Filled from the w and h params of an OPEN reply. DvrDecode is built with these values on the
     * first frame and kept, so later updates to these fields do not reach an existing decoder.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    /**
     * Created in lazyFetchData as a non-reference-counted lock, so the show methods can acquire it
     * repeatedly and a single release in the hide methods or releaseVideo frees it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Built in initView and started by startLocalRecord; it must exist before the record button is
     * used.
     */
    private TimeCount timeCount;
    private boolean isSwitchCamera;
    private PopupMenu popupMenu;

    /**
     * Created with the looper of the thread that constructs the fragment. It runs the delayed open
     * and close steps and carries MSG_LOAD_DEV_THUMBS messages with arg1 set to 1 or 0;
     * releaseVideo clears everything queued on it.
     */
    private Handler mHandler = new Handler();
    private RealtimeStream mRealtimeStream;
    /**
     * Milliseconds used for short waits between notifications and follow-up actions.
     */
    private static final int DELAY_TIME = 100;
    private static final int MSG_LOAD_DEV_THUMBS = 0x0A02;
    private VideoThumbnail mVideoThumbnail;
    /**
     * Central dispatcher for device notifications. Null info, an empty topic and "CTP_KEEP_ALIVE"
     * are dropped before any state changes.
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if (info == null) return;
            String topic = info.getTopic();
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                return;
            }
            // Any nonzero error first moves an unknown record state (0) to 2 and abandons a
            // pending resolution change, so a failed reply cannot leave a reopen waiting.
            if (info.getErrorType() != 0) {//错误处理
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                }
            }

            int port;
            boolean front;
            // Error type 0 is dispatched by topic, types 15 to 17 have their own handling, and
            // every other code falls to the default branch and is logged with its description.
            switch (info.getErrorType()) {
                case 0:
                    switch (topic) {
                        // Second step of a resolution change. A close confirmed with status "1"
                        // while isAdjustResolution is set reopens the stream at the level
                        // switchStreamResolution saved, and the flag is cleared first so later
                        // closes do not reopen again.
                        case "CLOSE_RT_STREAM":
                        case "CLOSE_PULL_RT_STREAM":
                            if (info.getParams() != null) {
                                String status = info.getParams().get("status");
                                if ("1".equals(status)) {
                                    if (isAdjustResolution) {
                                        isAdjustResolution = false;
                                        openRTS();
                                    }
                                }
                            }
                            break;
                        case "OPEN_RT_STREAM":
                        case "OPEN_PULL_RT_STREAM":
                            // The front topic uses port 2224 and the pull topic 2225;
                            // updateResolutionUI later treats 2225 as the rear camera.
                            front = "OPEN_RT_STREAM".equals(topic);
                            port = front ? 2224 : 2225;
                            LogUtil.setTagI(TAG, "port : " + port + ", Open result:" + info);
                            // A second OPEN reply while frames are already arriving is ignored, so
                            // the stream and player are not rebuilt.
                            if (mRealtimeStream != null && mRealtimeStream.isReceiving()) {
                                LogUtil.setTagI(TAG, "Please don't do it again.");
                                return;
                            }
                            if (info.getParams() != null) {
                                String wstr = info.getParams().get("w");
                                String hstr = info.getParams().get("h");
                                String fstr = info.getParams().get("format");
                                int width = 0;
                                int height = 0;
                                int format = -1;
                                // Each param is used only when it is non-empty and all digits;
                                // otherwise width and height stay 0 and format stays -1. Example:
                                // w="1280", h="" gives width 1280 and height 0, and mPreviewHeight
                                // keeps its earlier value.
                                if (!TextUtils.isEmpty(wstr) && TextUtils.isDigitsOnly(wstr)) {
                                    width = Integer.valueOf(wstr);
                                    mPreviewWidth = width;
                                }
                                if (!TextUtils.isEmpty(hstr) && TextUtils.isDigitsOnly(hstr)) {
                                    height = Integer.valueOf(hstr);
                                    mPreviewHeight = height;
                                }
                                if (!TextUtils.isEmpty(fstr) && TextUtils.isDigitsOnly(fstr)) {
                                    format = Integer.valueOf(fstr);
                                }
                                // In net mode 1, or when no stream exists yet, a mode-1 stream is
                                // created on this reply's port. In net mode 0 with an existing
                                // stream, the one openRTS created on port 2229 is reused.
                                if (App.getInstance().getDeviceDesc().getNetMode() == 1 || mRealtimeStream == null) {
                                    createStream(1, port);
                                }
                                // The reported size is pushed to the stream only for format 0; any
                                // other format, including a missing one (-1), leaves the stream's
                                // resolution unchanged.
                                if (format == 0) {
                                    mRealtimeStream.setResolution(width, height);
                                }
                                // Front and rear use separate frame and sample rates from the
                                // device settings; initPlayer makes the same choice for the local
                                // server.
                                if (front) {
                                    mRealtimeStream.setFrameRate(App.getInstance().getDeviceSettingInfo().getFrontRate());
                                    mRealtimeStream.setSampleRate(App.getInstance().getDeviceSettingInfo().getFrontSampleRate());
                                } else {
                                    mRealtimeStream.setFrameRate(App.getInstance().getDeviceSettingInfo().getRearRate());
                                    mRealtimeStream.setSampleRate(App.getInstance().getDeviceSettingInfo().getRearSampleRate());
                                }
                                // The stream is configured before the player starts, so the local
                                // server and player are set up for the rates just applied.
                                initPlayer(RTS_URL, front);
                                updateResolutionUI(port == 2225, width, height);
                                // With a rear view present, rotateDeviceMsgLayout detects a camera
                                // change and queues a thumbnail message; without one, the
                                // settings' camera type is only copied.
                                if (App.getInstance().getDeviceSettingInfo().isExistRearView()) {//切换摄像头
                                    rotateDeviceMsgLayout();
                                } else {
                                    mCameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
                                }
                            }
                            break;
                        case "SD_STATUS":
                            if (info.getParams() == null) {
                                LogUtil.setTagE(TAG, "No param");
                                return;
                            }
                            LogUtil.setTagE(TAG, "TF state:" + info);
                            // When the card is reported online ("1"), local phone recording stops
                            // and a thumbnail message with arg1 1 is queued. Otherwise, if the
                            // device was recording, only the indicator is hidden and recordStatus
                            // is left unchanged.
                            if ("1".equals(info.getParams().get("online"))) {
                                LogUtil.setTagE(TAG, "TF state online ");
                                stopLocalRecording();
                                if (mHandler != null) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                                }
                            } else {
                                if (recordStatus == 1) {
                                    hideAutoVideoUI();
                                }
                            }
                            break;
                        case "VIDEO_CTRL":
                            if (info.getParams() == null) {
                                LogUtil.setTagE(TAG, "VIDEO_CTRL: param is null");
                                return;
                            }
                            String state = info.getParams().get("status");

                            if (!TextUtils.isEmpty(state)) {
                                // Status "1" means the device has started recording. If the
                                // current camera's level and the saved stream level are both 2,
                                // the stream drops to level 1. Example: front level 2 and saved
                                // level 2 lead to switchStreamResolution(1), which closes the
                                // stream, and the CLOSE reply then reopens it.
                                if ("1".equals(state)) {
                                    recordStatus = 1;
                                    int curLv = getCameraLevel(App.getInstance().getDeviceSettingInfo().getCameraType());
                                    int resLv = AppUtils.getStreamResolutionLevel();
                                    if (curLv == 2 && resLv == 2) {
                                        switchStreamResolution(1);
                                    }
                                } else {
                                    recordStatus = 2;
                                }
                                handlerVideoUI();
                                LogUtil.setTagI(TAG, "state=" + state + ", dir=" + info.getParams().get("path"));
                            } else {
                                LogUtil.setTagE(TAG, "state is empty");
                            }
                            break;
                        // Waits DELAY_TIME. When there is no rear view and the stream is playing
                        // with camera type 2, it closes the stream and reopens it 250 ms later.
                        // syncDeviceState runs whenever the delay fires, whichever branch was
                        // taken.
                        case "PULL_VIDEO_STATUS":
                            if (info.getParams() != null) {
                                LogUtil.setTagI(TAG, "PULL_VIDEO_STATUS >>>>>>>>>>>>>>>>>>>>>>>");
                                if (mHandler != null) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!App.getInstance().getDeviceSettingInfo().isExistRearView()) {
                                                LogUtil.setTagI(TAG, "is playing " + (isPlaying()) + ", mCameraType=" + mCameraType);
                                                if (isPlaying()) {
                                                    if (mCameraType == 2) {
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
                                            }
                                            syncDeviceState();
                                        }
                                    }, DELAY_TIME);
                                }
                            }
                            break;
                        case "RT_TALK_CTL":
                            if (info.getParams() != null) {
                                String rawStatus = info.getParams().get("status");

                                // Status "1" starts talk-back. The AudioRecordManager singleton is
                                // fetched once and the fragment set as its listener. The intercom
                                // sender to the device address is created only when startRecord
                                // returns 1, so onRecord drops microphone data until then. Any
                                // other status stops both the recorder and the sender.
                                isRtVoiceOpen = "1".equals(rawStatus);
                                if (isRtVoiceOpen) {
                                    if (mAudioManager == null) {
                                        mAudioManager = AudioRecordManager.getInstance();
                                        mAudioManager.setRecordListener(LiveVideoInDeviceMaxFragment.this);
                                    }
                                    int ret = mAudioManager.startRecord();

                                    if (ret == 1) {
                                        intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                                        intercomManager.initSendThread();
                                        intercomManager.setOnSocketErrorListener(LiveVideoInDeviceMaxFragment.this);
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
                        case "MULTI_COVER_FIGURE":
                            if (info.getParams() == null) {
                                return;
                            }
                            LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- result=" + info.getParams());
                            String status = info.getParams().get("status");
                            // Status "0" opens the thumbnail socket on port 2226 to the device,
                            // and its frames arrive in onFrame.
                            if ("0".equals(status)) {
                                if (mVideoThumbnail == null) {
                                    mVideoThumbnail = ThumbnailManager.getInstance();
                                }
                                LogUtil.setTagI(TAG, "-MULTI_VIDEO_COVER- create socket!");
                                mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
                                mVideoThumbnail.setOnFrameListener(LiveVideoInDeviceMaxFragment.this);
                            }
                            break;
                        case "VIDEO_BUMPING":
                            if (info.getParams() == null) {
                                return;
                            }

                            String width = info.getParams().get("w");
                            String height = info.getParams().get("h");
                            String fps = info.getParams().get("fps");
                            String time = info.getParams().get("t");

                            // All four params must be non-empty, but their values are used only
                            // for this check. If they are present, a playing stream is closed.
                            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) &&
                                    !TextUtils.isEmpty(fps) && !TextUtils.isEmpty(time)) {
                                if (isPlaying()) {
                                    closeRTS();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                // Error types 15 and 16 both reset the settings' camera type to 1 and run
                // rotateDeviceMsgLayout so mCameraType follows it; only type 15 shows a toast.
                case 15://后视断开
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.rear_camera_offline));
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    rotateDeviceMsgLayout();
                    return;
                case 16://后视上线
                    App.getInstance().getDeviceSettingInfo().setCameraType(1);
                    boolean isRtsOpen = "1".equals(App.getInstance().getDeviceDesc().getDevice_type());
                    rotateDeviceMsgLayout();
                    return;
                case 17://断开连接
                    closeRTS();
                    return;
                default:
                    // A failed MULTI_COVER_FIGURE reply closes the thumbnail socket when one
                    // exists. For error type 4 it also requeues the thumbnail message with arg1 0
                    // after DELAY_TIME.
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
                    break;
            }

        }
    };
    /**
     * Receives the RealtimeStream data that createStream registers it for; it is unregistered when
     * onPause or releaseVideo releases the stream.
     */
    private OnRealTimeListener realtimePlayerListener = new OnRealTimeListener() {
        @Override
        public void onVideo(int type, int sequence, final byte[] data, long timestamp, long internalTime) {
            // A failed write is only logged, and the frame is still passed on to the decoder
            // below.
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(type, data)) {
                    LogUtil.setTagE(TAG, "Write video failed");
                }
            }
            // The decoder is built lazily on the first frame while the fragment is attached, using
            // the preview size known at that moment. If the fragment is detached, the frame is not
            // decoded.
            if (dvrDecode == null
                    && getActivity() != null) {
                dvrDecode = new DvrDecode(getActivity(), mPreviewWidth, mPreviewHeight);
                dvrDecode.initVideoDecode();
            }
            if (data != null && dvrDecode != null) {
                dvrDecode.startVideoDecode(data);
            }
        }

        @Override
        public void onAudio(int type, int sequence, byte[] data, long timestamp, long internalTime) {
            // Audio is only written to the local recording and is never decoded here.
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(type, data)) {
                    LogUtil.setTagE(TAG, "Write audio failed");
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
            LogUtil.setTagE(TAG, "onStateChanged:" + "state=" + state);
            // States 1 and 2 end a pending camera switch. Any queued dismissDialogRunnable is
            // removed before posting, so only one copy runs. State 5 stops local recording and
            // hides the spinner.
            switch (state) {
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
                    stopLocalRecording();
                    if (mProgressBarLoading != null) {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int code, String message) {
            // Any stream error tears down the whole session through closeRTS.
            LogUtil.setTagE(TAG, "code=" + code + ", message=" + message);
            closeRTS();
        }
    };
    /**
     * Registers on the application context and reuses one receiver; releaseVideo unregisters it
     * and nulls the field. Four actions are subscribed, but MyBroadcastReceiver acts only on the
     * projection and emergency-video ones.
     */
    private void registerBroadcast() {
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_projection_status");
        intentFilter.addAction("com.jieli.dv.running2_format_sdcard");
        intentFilter.addAction("com.jieli.dv.running2_emergency_video_state");

        intentFilter.addAction("com.jieli.dv.running2_language_change");
        App.getInstance().registerReceiver(mReceiver, intentFilter);
    }
    /**
     * Starts the live view. It returns at once while already playing. In RTSP mode it plays the
     * device's RTSP URL directly. Otherwise it asks the device to stream at the saved resolution
     * level, the camera's format and its frame rate. The reply callback only checks that the
     * request was sent: in net mode 0 it creates the stream on port 2229 here, while net mode 1
     * waits for the OPEN notification.
     */
    private void openRTS() {
        if (isPlaying()) {
            LogUtil.setTagE(TAG, "rts is playing, please stop it first.");
            return;
        }
        if (isRtspEnable) {
            initPlayer(String.format("rtsp://%s:554/264_rt/XXX.sd", ClientManager.getClient().getAddress()), false);
            return;
        }
        int cameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
        int[] resolution = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        int format = getRtsFormat();

        LogUtil.setTagI(TAG, "open rts........... front=" + (cameraType == 1) + ", h264 " + (format == 1));
        ClientManager.getClient().tryToOpenRTStream(cameraType, format, resolution[0], resolution[1], getVideoRate(cameraType), new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer != 1) {
                    LogUtil.setTagE(TAG, "Send failed!!!");
                    return;
                }
                int mode = App.getInstance().getDeviceDesc().getNetMode();
                LogUtil.setTagI(TAG, "open rts mode " + mode);

                if (mode == 0) {
                    createStream(mode, 2229);
                }

            }
        });
    }

    /**
     * Tears down in a fixed order: the player and local server first, then a close request to the
     * device if frames are still arriving, then local recording and the stream, and finally the
     * spinner.
     */
    private void closeRTS() {
        LogUtil.setTagI(TAG, "close rts................");
        if (mVideoView != null && (mVideoView.isPlaying() || isIJKPlayerOpen)) {
            deinitPlayer();
        } else {
            LogUtil.setTagI(TAG, "It is not playing");
        }
        // The close request goes out only if isPlaying() is still true after the player teardown
        // above.
        if (isPlaying()) {
            int cameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
            LogUtil.setTagI(TAG, "cameraType = " + cameraType);
            ClientManager.getClient().tryToCloseRTStream(cameraType, new SendResponse() {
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
        // Recording stops because no further frames will arrive. The stream is only closed, not
        // released, so createStream can reuse the object; onPause and releaseVideo release it.
        stopLocalRecording();
        if (mRealtimeStream != null) {
            mRealtimeStream.close();
        }
        if (mProgressBarLoading != null)
            mProgressBarLoading.setVisibility(View.GONE);
    }

    /**
     * In RTSP mode the answer comes from mVideoView, which initView must already have set;
     * otherwise it reflects whether the RealtimeStream is receiving.
     */
    private boolean isPlaying() {
        if (isRtspEnable) {
            return mVideoView.isPlaying();
        } else {
            return mRealtimeStream != null && mRealtimeStream.isReceiving();
        }
    }

    private void initPlayer(String url, boolean isFrontView) {
        LogUtil.setTagI(TAG, "Init Player. url=" + url + ", isFrontView=" + isFrontView);

        // Without a view or URL nothing starts, and the spinner and isIJKPlayerOpen are left
        // unchanged.
        if (mVideoView == null || TextUtils.isEmpty(url)) {
            LogUtil.setTagE(TAG, "init player failed");
            return;
        }

        if (!isRtspEnable) {
            int mediaFormat = getRtsFormat();
            // Any earlier server is stopped before the new one is created on the same fixed
            // mTCPPort.
            if (mServer != null) {
                mServer.stopRunning();
            }
            mServer = new SDPServer(mTCPPort, mediaFormat);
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
        // The native libraries load once per process. profileBegin is paired with profileEnd in
        // deinitPlayer, which runs only while isIJKPlayerOpen is set.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Set before start() so a closeRTS during preparation still calls deinitPlayer.
        isIJKPlayerOpen = true;

        mVideoView.setRealtime(true);
        mVideoView.setVideoURI(mUri);

        mVideoView.start();

        // The spinner stays visible until onPreparedListener, stream state 5 or closeRTS hides it.
        mProgressBarLoading.setVisibility(View.VISIBLE);

        LogUtil.setTagI(TAG, "init player success");
    }

    /**
     * Stops and releases the player, then stops the local server. Clearing isIJKPlayerOpen makes
     * profileEnd run once for each profileBegin.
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
     * Main-thread EventBus subscriber, registered in initView and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAutoSynEvent(EventBean event) {
        switch (event.getCode()) {
            case KeyConstants.TAKE_ONE_PICTURE:
                takePhoto();
                // START_WAKE is posted 200 ms after the photo request. A new Handler is used
                // rather than mHandler, so releaseVideo's clearing of mHandler does not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
                    }
                }, 200);
                break;
            case KeyConstants.STOP_LOCAL_RECORD:
                // The event paths also show or hide the record timer and control overlay, which
                // the button click in onViewClicked leaves alone.
                recordTimeShow.setVisibility(View.GONE);
                recordCotrolView.setVisibility(View.GONE);
                stopLocalRecord();
                break;
            case KeyConstants.START_LOCAL_RECORD:
                recordTimeShow.setVisibility(View.VISIBLE);
                recordCotrolView.setVisibility(View.VISIBLE);
                startLocalRecord();
                break;
        }
    }

    /**
     * Works only while the stream is playing. Once the shutter sound finishes, it writes 2 under
     * "device_image_catch"; when the stream is not playing, a failure toast is shown instead.
     */
    private void takePhoto() {
        if (isPlaying()) {
            AppUtils.shootSound(getActivity(), R.raw.camera_click, new AppUtils.SpeakFinishListener() {
                @Override
                public void onSpeakFinish() {
                    SpUtil.putInt(App.getInstance(),"device_image_catch",2);
                }
            });
        } else {
            ToastUtil.show(App.getInstance(), getString(R.string.failure_photo));
        }
    }

    /**
     * Accepts net modes 0 and 1 only; any other mode is logged as a failure. The stream object is
     * built once, using device timestamps, with realtimePlayerListener attached.
     */
    private void createStream(int mode, int port) {
        LogUtil.setTagI(TAG, "createStream==========mode=" + mode);
        if (mode == 1 || mode == 0) {
            if (mRealtimeStream == null) {
                mRealtimeStream = new RealtimeStream(mode);

                mRealtimeStream.useDeviceTimestamp(true);

                mRealtimeStream.registerStreamListener(realtimePlayerListener);
            }
            LogUtil.setTagI(TAG, "Net mode=" + mode + ", is receiving " + mRealtimeStream.isReceiving());
            // A stream that is already receiving is left alone. Mode 0 connects to the device
            // address on the port, while mode 1 passes only the port.
            if (!mRealtimeStream.isReceiving()) {

                if (mode == 0) {
                    mRealtimeStream.create(port, ClientManager.getClient().getAddress());
                } else {
                    mRealtimeStream.create(port);
                }
            }
        } else {
            LogUtil.setTagE(TAG, "Create stream failed!!!");
        }
    }

    /**
     * Reached through the ButterKnife binder's debounced click listener.
     */
    @OnClick({R.id.record_style, R.id.view_show_control})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_style:
                // The record button toggles on isLocalRecord.
                if (!isLocalRecord) {
                    startLocalRecord();
                } else if (isLocalRecord) {
                    stopLocalRecord();
                }
                break;
            case R.id.view_show_control:
                // Playback is torn down before MIN_SHOW is posted, and both max-show preferences
                // are reset to 0.
                releaseVideo();
                EventBus.getDefault().post(new EventBean(KeyConstants.MIN_SHOW));
                SpUtil.putInt(App.getInstance(),"device_max_show",0);
                SpUtil.putInt(App.getInstance(),"phone_max_show",0);
                break;
        }
    }

    /**
     * Starts the countdown at the click, independently of recorder preparation. isLocalRecord
     * becomes true at once, even though the timer and flag appear only when the recorder's
     * onPrepared fires.
     */
    private void startLocalRecord() {
        if (recordStyle != null) {
            recordStyle.setImageResource(R.mipmap.video_suspend);
        }
        timeCount.start();
        startLocalRecording();
        isLocalRecord = true;
    }

    private void stopLocalRecord() {
        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
        if (recordStyle != null) {
            recordStyle.setImageResource(R.mipmap.video_pre_play);
        }
        if (mRecordVideo != null) {
            LogUtil.setTagE(TAG, "Record stopLocalRecording:");
            // isRecordPrepared is cleared before close() so onVideo and onAudio stop writing to a
            // recorder that is shutting down.
            isRecordPrepared = false;
            mRecordVideo.close();
            mRecordVideo = null;
        }
        isLocalRecord = false;
        // Other subscribers learn that local recording ended; the indicator UI itself is hidden by
        // the recorder's onStop callback.
        EventBus.getDefault().post(new EventBean(KeyConstants.STOP_DEVICE_RECORD));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes queue a thumbnail message with arg1 1 after DELAY_TIME when an SD
        // card exists; 4135 also refreshes mCameraType from the settings first.
        if (requestCode == 4133) {
            if (App.getInstance().isSdcardExist()) {
                if (mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
                }
            }
        } else if (requestCode == 4135) {
            mCameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
            if (App.getInstance().isSdcardExist()) {
                if (mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0), DELAY_TIME);
                }
            }
        }
    }

    /**
     * Receives frames from the thumbnail socket opened for MULTI_COVER_FIGURE. FrameCodec is
     * created once with mOnFrameCodecListener, and a frame is converted to a JPEG at
     * info.getPath() only when both dimensions are positive.
     */
    @Override
    public void onFrame(byte[] buffer, PictureInfo info) {
        LogUtil.setTagI(TAG, "-onFrame- start! ");
        if (buffer == null || info == null) return;
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
            mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
        }
        LogUtil.setTagI(TAG, "-convertToJPG- mediaInfo =" + info.toString());
        int width = info.getWidth();
        int height = info.getHeight();
        if (width > 0 && height > 0) {

            boolean ret = mFrameCodec.convertToJPG(buffer, width, height, info.getPath());
            LogUtil.setTagI(TAG, "-convertToJPG- ret=" + ret);
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (context == null || TextUtils.isEmpty(action) || getActivity() == null)
                return;
            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean projectionStatus = intent.getBooleanExtra("projection_status", false);
                    // Only the projection flag is updated; nothing else reacts to it here.
                    if (projectionStatus != isProjection) {
                        isProjection = projectionStatus;
                    }
                    break;
                case "com.jieli.dv.running2_emergency_video_state":
                    int state = intent.getIntExtra("video_state", -1);
                    int errno = intent.getIntExtra("error_code", -1);
                    // An error_code of -1, the default when the extra is absent, means no error.
                    // State 1 closes a playing stream and state 3 reopens it after 300 ms; other
                    // states do nothing. Any error code also schedules a reopen after 300 ms.
                    if (errno == -1) {
                        if (state == 1) {
                            if (isPlaying()) {
                                closeRTS();
                            }
                        } else if (state == 3) {
                            if (mHandler != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openRTS();
                                    }
                                }, 300);
                            }
                        }
                    } else {//处理错误状态码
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
        }
    }

    /**
     * Completed conversions are ignored. On a codec error the thumbnail receiver is closed and
     * dropped, so the next MULTI_COVER_FIGURE status "0" fetches it again from ThumbnailManager.
     */
    private FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] buffer, MediaMeta mediaMeta) {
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
     * Maps recordStatus to the device-recording indicator: 1 shows it, while 0 and 2 hide it.
     */
    private void handlerVideoUI() {
        if (recordStatus == 1) {
            showAutoVideoUI();
        } else {
            hideAutoVideoUI();
        }
    }
    /**
     * Holds the dim screen lock while the device records. The flag fades from 1 to 0 alpha over
     * 500 ms and reverses forever, one fade-out and fade-in every 1000 ms, until hideAutoVideoUI
     * clears it.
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
     * Called from the recorder's onPrepared. Resetting the chronometer base to now makes the timer
     * count from the moment recording actually starts.
     */
    private void showLocalVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        recordTime.setBase(SystemClock.elapsedRealtime());//计时器清零
        int hour = (int) ((SystemClock.elapsedRealtime() - recordTime.getBase()) / 1000 / 60);

        recordTime.setFormat("0" + String.valueOf(hour) + ":%s");
        recordTime.start();
        LogUtil.setTagE("VideoFragment", "点击开始录像");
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
     * Expects autoRecordFlag to have been set in initView. The flag stays visible but stops
     * blinking and shows the grey dot.
     */
    private void hideAutoVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        autoRecordFlag.clearAnimation();
        autoRecordFlag.setImageResource(R.mipmap.ic_gary_dot);
    }

    /**
     * Undoes showLocalVideoUI: it stops the timer, releases the screen lock and hides the blinking
     * flag.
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
        LogUtil.setTagE("VideoFragment", "停止录像");
    }

    /**
     * First step of a resolution change: the new level is saved and a playing stream is closed so
     * the CLOSE reply can reopen it. If nothing is playing, the flag stays set until the next OPEN
     * reply's updateResolutionUI or an error clears it.
     */
    private void switchStreamResolution(int resLv) {
        isAdjustResolution = true;
        AppUtils.saveStreamResolutionLevel(resLv);
        if (isPlaying()) {
            closeRTS();
        }
    }

    /**
     * Forwards each microphone buffer to the talk-back sender and drops it while no sender exists.
     */
    @Override
    public void onRecord(byte[] data, int state) {
        if (data != null && intercomManager != null) {
            intercomManager.writeData(data);
        }
    }

    /**
     * Stops the talk-back sender and clears isRtVoiceOpen through mHandler, so the flag changes on
     * the handler's thread.
     */
    @Override
    public void onError(int err) {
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

    /**
     * Copies record state, projection, talk-back and camera type from the device settings. A
     * record-state change refreshes the indicator, and a camera change queues a thumbnail message
     * with arg1 1. Nothing changes when the settings are null.
     */
    private void syncDeviceState() {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        if (info != null) {
            if (recordStatus != info.getRecordState()) {
                recordStatus = info.getRecordState();
                handlerVideoUI();
            }
            if (isProjection != info.isOpenProjection()) {
                isProjection = info.isOpenProjection();
            }
            if (isRtVoiceOpen != info.isRTVoice()) {
                isRtVoiceOpen = info.isRTVoice();
            }
            if (mCameraType != info.getCameraType()) {
                mCameraType = info.getCameraType();
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
                }
            }
        }
    }

    /**
     * Aligns mCameraType with the settings and queues a thumbnail message only when the value
     * actually changed.
     */
    private void rotateDeviceMsgLayout() {
        int cameraType = App.getInstance().getDeviceSettingInfo().getCameraType();
        if ((mCameraType != cameraType)) {//需要手动切换数据
            mCameraType = cameraType;

            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 1, 0));
            }
        }
    }

    /**
     * Camera type 2 selects the rear level and any other value the front level; with no settings
     * the level is 1.
     */
    private int getCameraLevel(int cameraType) {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        if (info != null) {
            return cameraType == 2 ? info.getRearLevel() : info.getFrontLevel();
        }
        return 1;// default
    }

    /**
     * The device's video type is returned, or 1 when no description exists; openRTS logs format 1
     * as H.264.
     */
    private int getRtsFormat() {
        DeviceDesc desc = App.getInstance().getDeviceDesc();
        if (desc != null) {
            return desc.getVideoType();
        }
        return 1;//default
    }

    /**
     * Example: getVideoRate(2) returns the rear frame rate, any other type returns the front rate,
     * and missing settings give 30.
     */
    private int getVideoRate(int cameraType) {
        DeviceSettingInfo info = App.getInstance().getDeviceSettingInfo();
        if (info != null) {
            return cameraType == 2 ? info.getRearRate() : info.getFrontRate();
        }
        return 30;
    }

    /**
     * Runs only while a resolution change is pending. The level is derived from the width and
     * height the device actually reported, and it is stored under the rear or front level, chosen
     * by the port, only when it differs from the current camera's level. The flag is cleared in
     * either case.
     */
    private void updateResolutionUI(boolean isRear, int w, int h) {
        if (isAdjustResolution) {
            LogUtil.setTagI(TAG, "adjust resolution step 006. isRear " + isRear + ", w " + w + ", h " + h);
            int level = AppUtils.adjustRtsResolution(w, h);
            if (level != getCameraLevel(App.getInstance().getDeviceSettingInfo().getCameraType())) {
                if (isRear) {
                    App.getInstance().getDeviceSettingInfo().setRearLevel(level);
                } else {
                    App.getInstance().getDeviceSettingInfo().setFrontLevel(level);
                }
            }
            isAdjustResolution = false;
        }
    }

    /**
     * Creates a recorder only when none exists, so repeated calls do nothing. Preparation reports
     * back asynchronously: onPrepared opens the write gate and shows the timer, and onError drops
     * the recorder so the next start builds a new one.
     */
    private void startLocalRecording() {
        if (mRecordVideo == null) {
            mRecordVideo = new VideoRecord();
            mRecordVideo.prepare(new OnRecordStateListener() {
                @Override
                public void onPrepared() {
                    LiveVideoInDeviceMaxFragment.this.isRecordPrepared = true;
                    showLocalVideoUI();
                }

                @Override
                public void onStop() {
                    isRecordPrepared = false;
                    LogUtil.setTagE(TAG, "onstop,----停止播放");
                    hideLocalVideoUI();
                }

                @Override
                public void onError(String err) {
                    LogUtil.setTagE(TAG, "Record error:" + err);
                    mRecordVideo = null;
                    isRecordPrepared = false;
                    hideLocalVideoUI();
                }
            });
        }
    }

    /**
     * Used by closeRTS, the SD-online notification, stream state 5 and the countdown's end. Unlike
     * stopLocalRecord, it posts no EventBus events.
     */
    private void stopLocalRecording() {
        if (mRecordVideo != null) {
            LogUtil.setTagE(TAG, "Record stopLocalRecording:");
            isRecordPrepared = false;
            mRecordVideo.close();
            mRecordVideo = null;
        }
        isLocalRecord = false;
        if (recordStyle != null) {
            // View.post runs the icon change on the UI thread, whichever thread calls this method.
            recordStyle.post(new Runnable() {
                @Override
                public void run() {
                    recordStyle.setImageResource(R.mipmap.video_pre_play);
                }
            });
        }
    }

    /**
     * Ends the camera-switch wait that stream states 1 and 2 trigger.
     */
    private Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            isSwitchCamera = false;

        }
    };

    /**
     * onTick does nothing; when the countdown ends, the button icon is reset and local recording
     * stops.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (recordStyle != null) {
                recordStyle.setImageResource(R.mipmap.video_pre_play);
            }
            stopLocalRecording();
            isLocalRecord = false;
        }
    }

    public static LiveVideoInDeviceMaxFragment newInstance() {
        return new LiveVideoInDeviceMaxFragment();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here so the EventBus events can reach the fragment while it is live;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        mProgressBarLoading = (ProgressBar) rootView.findViewById(R.id.rts_loading);
        autoRecordFlag = (ImageView) rootView.findViewById(R.id.auto_record_flag);
        recordTimeShow = (LinearLayout) rootView.findViewById(R.id.record_time_style_show);
        ivRecordFlag = (ImageView) rootView.findViewById(R.id.record_flag);
        recordTime = (Chronometer) rootView.findViewById(R.id.record_time);
        recordCotrolView = (RelativeLayout) rootView.findViewById(R.id.record_control_view);
        recordStyle = (ImageView) rootView.findViewById(R.id.record_style);

        // The prepared listener hides the spinner, and the error listener closes the stream and
        // may show a dialog.
        mVideoView.setAspectRatio(3);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(onCompletionListener);

        int record_time = SpUtil.getInt(getActivity(), "record_times", 0);
        // The countdown length is one second more than the "record_times" preference in seconds.
        // Example: 30 gives 31000 ms with a 1000 ms tick, and 0 gives 1000 ms.
        timeCount = new TimeCount(1000 + record_time * 1000, 1000);

        registerBroadcast();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_max_fragment;
    }

    @Override
    protected void lazyFetchData() {
        // Needs an attached activity; getActivity() is dereferenced directly here.
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);

        isRtspEnable = SpUtil.getBoolean(getActivity(),"rtsp_state",false);

        // Asks the device for its record state; only a failed send is logged.
        ClientManager.getClient().tryToRequestRecordState(new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                if (integer != 1) {
                    LogUtil.setTagE(TAG, "Send failed!!!");
                }
            }
        });
        if (mHandler != null) {
            // Queues the thumbnail message with arg1 0, whereas the other callers use 1.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_DEV_THUMBS, 0, 0));
        }
        // Only when the device is connected: the notify listener is registered, device state is
        // synced after 100 ms, and the stream opens after 200 ms, with the connection checked
        // again at that point.
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().registerNotifyListener(onNotifyResponse);
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncDeviceState();
                        if (isPlaying()) {
                            if (mProgressBarLoading != null)
                                mProgressBarLoading.setVisibility(View.GONE);
                        }
                    }
                }, DELAY_TIME);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ClientManager.getClient().isConnected()) {
                            openRTS();
                        }
                    }
                }, 200);
            }
        }

    }

    /**
     * Re-registers the listener and reopens the stream after 200 ms, because onPause closed and
     * released it; openRTS returns early if it is already playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRTS();
                }
            }, 200);
        }
    }

    /**
     * Hides the spinner once the player has prepared the stream.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mProgressBarLoading != null)
                mProgressBarLoading.setVisibility(View.GONE);
        }
    };
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {

        }
    };
    /**
     * Closes the stream before anything else. framework_err -10000 is consumed without a dialog,
     * and any other error shows a dialog whose OK button dismisses it and goes back. Returning
     * true in both cases tells the player the error has been handled.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            LogUtil.setTagE(TAG, "Error: " + "framework_err=" + framework_err + ",impl_err=" + impl_err);
            closeRTS();

            if (framework_err == -10000) {
                return true;
            }

            mErrorDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.fail_to_play, R.string.dialog_ok, new NotifyDialog.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    mErrorDialog.dismiss();
                    getActivity().onBackPressed();
                }
            });
            mErrorDialog.show(getActivity().getSupportFragmentManager(), "ViewDialog");
            return true;
        }
    };

    /**
     * Closes and releases the stream and nulls it, so the next OPEN reply, or openRTS in net mode
     * 0, builds a new one through createStream.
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
     * Full teardown. It can run twice, from the minimise click and then from onDestroy, so every
     * resource is null-checked and dropped. For example, the receiver is nulled so a second call
     * does not unregister it again.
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
        LogUtil.setTagI(TAG, "--->>> onStop <<<--- \\(TOT)/");
        if (mReceiver != null) {
            App.getInstance().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mFrameCodec != null) {
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        LogUtil.setTagI(TAG, "mVideoThumbnail close - 002");
        if (mVideoThumbnail != null
                && !mVideoThumbnail.close()) {
            LogUtil.setTagI(TAG, "Close Video thumbnail failed");
        }

        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        LogUtil.setTagI(TAG, "--->>> unregisterNotifyListener <<<--- \\(TOT)/");
        // Removing everything on mHandler below also drops pending openRTS runnables, so nothing
        // reopens the stream after teardown.
        mHandler.removeMessages(MSG_LOAD_DEV_THUMBS);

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
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mServer != null) {
            mServer.stopRunning();
        }
        // The decoder is freed in three steps and nulled, so a later frame in onVideo would build
        // a new one.
        if (dvrDecode != null) {
            dvrDecode.releaseVideoDecode();
            dvrDecode.deInitialize();
            dvrDecode.releaseTask();
            dvrDecode = null;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseVideo();

        LogUtil.setTagI(TAG, "---------------------->>> onDestroy <<<--- \\('O')/");
    }


}
