/*
 * Shows the camera's recordings from the connected device in two views: a list of days, each with
 * 24 hourly slots marked where a recording started, and a grid of covers for one tapped day. The
 * file list is requested through ClientManager and announced through onNotifyListener. It is then
 * downloaded over HTTP, parsed by JSonManager into mFileInfoList and folded into listData by
 * loadFragment. Tapping a day filters mFileInfoList into the grid and queues missing covers in
 * thumbnailRequestQueue, which the frame stream, FrameCodec and mOnFrameCodecListener drain one
 * head at a time. Deletions send paths to the device and wait for FILES_DELETE notifications to
 * update both views.
 */
package com.beltatro.adas.device.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseFragment;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.AudioRecordManager;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.HttpManager;
import com.beltatro.adas.component.JSonManager;
import com.beltatro.adas.component.OnCompletedListener;
import com.beltatro.adas.component.ThumbnailManager;
import com.beltatro.adas.component.ThumbnailRequestQueue;
import com.beltatro.adas.component.TimeFormate;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.FileInfo;
import com.beltatro.adas.component.bean.RequestFileInfo;
import com.beltatro.adas.component.bean.ThumbnailInfo;
import com.beltatro.adas.component.bean.VideoDataBean;
import com.beltatro.adas.device.adapter.DataVideoAdapter;
import com.beltatro.adas.device.adapter.DvrVideoDisplayAdapter;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.DeviceSdVideoPlayActivity;
import com.beltatro.adas.main.view.PopupMenu;
import com.beltatro.adas.setting.view.NotifyDialog;
import com.beltatro.adas.setting.view.WaitingDialog;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.intercom.IntercomManager;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives recorded talk-back audio and intercom errors through the callbacks near the end of the
 * class, once the RT_TALK_CTL branch of onNotifyListener registers this fragment on
 * AudioRecordManager and IntercomManager.
 */
public class DeviceVideoFileFragment extends BaseFragment implements View.OnClickListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {
    private String tag = getClass().getSimpleName();
    /**
     * Operation codes for showOperationFileDialog's switch. Delete shows the emergency-video
     * warning; lock asks to toggle the file's lock state on the device.
     */
    private static final int OP_DELETE_FILE = 0;
    private static final int OP_LOCK_FILE = 1;
    /**
     * Delay in milliseconds before deleteFileRunnable runs. A repeated delete tap within this time
     * cancels the pending run and restarts the wait, so a burst of taps gives one run.
     */
    private static final long DELAY_TIME = 100;
    private static final SimpleDateFormat yyyyMMddHHmmss = TimeFormate.yyyyMMddHHmmss;
    //View
    @Bind(R.id.playback_list)
    ListView mPlayBackList;
    @Bind(R.id.grid_video)
    GridView mlistVideo;
    @Bind(R.id.show_delete)
    RelativeLayout showDelete;
    @Bind(R.id.delete)
    RelativeLayout delete;
    @Bind(R.id.share)
    RelativeLayout share;
    //Dialog
    private NotifyDialog mLoadingDialog;
    private NotifyDialog operationFileDialog;
    private NotifyDialog mErrorDialog;
    private NotifyDialog mDeleteFileDialog;
    private WaitingDialog mWaitingDialog;
    private WaitingDialog mAdjustingDialog;
    private PopupMenu popupMenu;
    //Wake lock
    private PowerManager.WakeLock wakeLock;
    //data file list
    private List<FileInfo> mFileInfoList;
    /**
     * Created on the first cover frame, reused for every later frame, and destroyed in onDetach.
     * Its results go to mOnFrameCodecListener.
     */
    private FrameCodec mFrameCodec = null;
    /**
     * Paths sent in the current delete request. FILES_DELETE removes each reported path, and the
     * batch is finished when this list becomes empty.
     */
    private List<String> mReady2DeleteList = new ArrayList<>();
    /**
     * Frame stream for covers. It is opened when a thumbnail topic reports status 0 and closed by
     * stopThumbnailReceive or onDetach.
     */
    private VideoThumbnail mVideoThumbnail;
    private boolean isProjection;
    private AudioRecordManager mAudioManager;
    private IntercomManager intercomManager;
    /**
     * 0 until a recording state is known. 1 after VIDEO_FINISH reports status 1, 2 after any other
     * VIDEO_FINISH status or after an error notification arrives while still 0. SD_STATUS offline
     * releases the wake lock only while this is 1.
     */
    private int recordStatus;
    private DvrVideoDisplayAdapter mDvrVideoDisplayAdapter;

    /**
     * When an error notification arrives while this is true, it is cleared and mAdjustingDialog is
     * closed.
     */
    private boolean isAdjustResolution;
    private int playbackMode;
    /**
     * Camera whose files are requested, 1 until requestFileMsgText reads it from the device
     * settings. The list and VIDEO_FINISH handlers compare against the settings value itself.
     */
    private int mCameraType = 1;
    private DataVideoAdapter mAdapter;
    private boolean isRtVoiceOpen;
    /**
     * 是否全选
     */
    private boolean isChecked = false;
    /**
     * Follows setUserVisibleHint. onNotifyListener drops every notification while this is false,
     * including list and delete results.
     */
    private boolean isVisable = false;
    /**
     * Day rows shown by mAdapter, which is built on this list. loadFragment clears and refills
     * this same object rather than replacing it, then notifies the adapter.
     */
    List<VideoDataBean> listData = new ArrayList<>();

    /**
     * Thumbnail entries waiting for covers. The head is read with peek and removed with poll as
     * each frame result or failure arrives.
     */
    private ThumbnailRequestQueue thumbnailRequestQueue = new ThumbnailRequestQueue();
    /**
     * Runs the debounced delete and the delayed waiting-dialog dismissal. onDetach drops its
     * pending work and nulls it, so later null checks skip those paths.
     */
    private Handler mHandler = new Handler();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null context or an intent without an action is ignored.
            if (context == null || TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean projection_status = intent.getBooleanExtra("projection_status", false);
                    // The flag is stored and the mode refreshed only when the reported projection
                    // status differs from the current one.
                    if (isProjection != projection_status) {
                        isProjection = projection_status;
                        updateModeUI(playbackMode);
                    }
                    break;
            }
        }
    };

    /**
     * Builds both adapters and the loading dialog. It runs from initView, so the bound views exist
     * before any listener here touches them.
     */
    private void initUI() {
        mDvrVideoDisplayAdapter = new DvrVideoDisplayAdapter(getActivity());
        mlistVideo.setAdapter(mDvrVideoDisplayAdapter);
        mlistVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode is marked only by the delete bar's visibility. While the bar
                // shows, a tap toggles that item's selection instead of opening playback.
                if (showDelete.getVisibility() == View.VISIBLE) {
                    mDvrVideoDisplayAdapter.showSelectVideo(position);
                } else {
                    ThumbnailInfo fileInfo = mDvrVideoDisplayAdapter.getItem(position);
                    // The player receives the file path and the start time as epoch milliseconds.
                    showPlaybackDialog(fileInfo.getPath(), fileInfo.getStartTime().getTimeInMillis());
                    LogUtil.setTagI("TEST", "path1: " + fileInfo.getPath() + "time1: " + fileInfo.getStartTime().getTimeInMillis());
                }
            }
        });

        mlistVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                                  @Override
                                                  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                                      LogUtil.setTagI("TEST", "onItemLongClick: " + position);
                                                      // Returning false leaves the long press unconsumed,
                                                      // and nothing else happens.
                                                      return false;
                                                  }
                                              }
        );
        mAdapter = new DataVideoAdapter(getActivity(), listData);
        mPlayBackList.setAdapter(mAdapter);
        mAdapter.setFragmentClickListener(new DataVideoAdapter.OnFragmentClickListener() {
            @Override
            public void onFragmentClick(String item) {

                // Tapping a day switches from the day list to the grid and hides the delete bar,
                // so the new grid opens outside selection mode.
                if (mlistVideo.getVisibility() == View.GONE) {
                    mPlayBackList.setVisibility(View.GONE);
                    mlistVideo.setVisibility(View.VISIBLE);
                    showDelete.setVisibility(View.GONE);
                }
                List<FileInfo> listVideo = new ArrayList<>();
                for (int i = 0; i < mFileInfoList.size(); i++) {
                    String time = mFileInfoList.get(i).getCreateTime();
                    // Substring match: a file belongs to the tapped row when its createTime
                    // contains the row's text anywhere, not only at the start.
                    if (time.contains(item)) {
                        listVideo.add(mFileInfoList.get(i));
                    }
                }
                // The grid is cleared first because requestVideoThumbnail only appends entries.
                mDvrVideoDisplayAdapter.clear();
                requestVideoThumbnail(listVideo);
            }
        });
        // Cancelling the loading dialog also leaves this screen through pop.
        mLoadingDialog = NotifyDialog.newInstance(R.string.loading, true, -1, R.string.dialog_cancel, new NotifyDialog.OnConfirmClickListener() {
            @Override
            public void onClick() {
                mLoadingDialog.dismiss();
                pop();
            }
        });
    }

    /**
     * Rebuilds listData from mFileInfoList. Each run of files sharing the first eight characters
     * of createTime gives one row of 24 hourly slots, and characters 8 and 9 give the hour whose
     * slot gets type 1.
     */
    private void loadFragment() {
        if (listData.size() > 0) {
            listData.clear();
        }

        // No eight-character key equals this sentinel, so the first file always opens a row. After
        // that, a row opens whenever the key differs from the previous file's, so same-day files
        // share a row only when they are adjacent, as after the sort in tryToParseData.
        String strTime = "xxx";
        for (int i = 0; i < mFileInfoList.size(); i++) {
            String time = mFileInfoList.get(i).getCreateTime().substring(0, 8);
            // A createTime shorter than ten characters throws here. A non-digit hour throws
            // NumberFormatException. An hour above 23 fails when the slot is indexed below.
            int hours = Integer.parseInt(mFileInfoList.get(i).getCreateTime().substring(8, 10));
            if (!time.equals(strTime)) {
                List<VideoDataBean.TimeBean> timeBeen = new ArrayList<>();
                VideoDataBean videoDataBean = new VideoDataBean();
                VideoDataBean.TimeBean timeBean;
                for (int j = 0; j < 24; j++) {
                    timeBean = new VideoDataBean.TimeBean();
                    // Single-digit hours are zero-padded: slot 7 is labelled 07:00 and slot 14 is
                    // labelled 14:00.
                    if (j < 10)
                        timeBean.setHours("0" + j + ":00");
                    else timeBean.setHours(j + ":00");
                    timeBeen.add(timeBean);
                }

                videoDataBean.setData(time);
                videoDataBean.setTime(timeBeen);
                listData.add(videoDataBean);
                strTime = time;
            }
            if (listData.size() > 0) {
                for (int j = 0; j < listData.size(); j++) {
                    // Every row whose key matches gets the slot marked. For example, a createTime
                    // whose characters 8 and 9 are 14 sets slot 14 of its day's row to 1.
                    if (listData.get(j).getData().equals(time)) {
                        listData.get(j).getTime().get(hours).setType(1);
                    }
                }
            }

        }
        LogUtil.setTagI("TEST", "列表长度: " + listData.size());
        // A list load ends here, so the loading dialog closes even when no cover request follows.
        dismissLoadingDialog();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jieli.dv.running2_projection_status");
        intentFilter.addAction("com.jieli.dv.running2_format_sdcard");
        intentFilter.addAction("com.jieli.dv.running2_emergency_video_state");
        // Registered on the application context in onStart and unregistered in onStop, so the
        // receiver is active only while the fragment is started.
        App.getInstance().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Redraws the grid. It is called after entries are added and after each cover is saved.
     */
    private void updateCoverFlowCarousel() {
        if (mDvrVideoDisplayAdapter != null) {
            mDvrVideoDisplayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求录像文件列表
     */
    private void requestFileMsgText() {
        // The dialog is one reused instance; show is skipped while it is already up.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            LogUtil.setTagI("TEST", "mLoadingDialog: 1");
            mLoadingDialog.show(getFragmentManager(), "LoadingDialog");
        }
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        LogUtil.setTagI(tag, "requestFileMsgText********************************mCameraType=" + mCameraType);
        // Only a failed send is handled in this callback. On success the loading dialog stays up
        // until a later notification, list load or cover step closes it.
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                if (code != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.delete, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                if (mDvrVideoDisplayAdapter != null && mHandler != null) {
                    // Removing before posting means only the last tap's post remains, so
                    // deleteFileRunnable runs once, DELAY_TIME after the final tap.
                    mHandler.removeCallbacks(deleteFileRunnable);
                    mHandler.postDelayed(deleteFileRunnable, DELAY_TIME);
                }
                break;
            case R.id.share:
                // The share button leaves selection mode: it hides the delete bar and clears the
                // grid's selections.
                if (showDelete.getVisibility() == View.VISIBLE) {
                    showDelete.setVisibility(View.GONE);
                    if (mDvrVideoDisplayAdapter != null) {
                        mDvrVideoDisplayAdapter.clearSelectVideo();
                    }
                }
                break;
        }
    }

    /**
     * Scans the grid's selected items. A selected item of type 2 also opens the emergency-video
     * warning for that file. If any selected item was found, the general delete confirmation
     * follows.
     */
    private Runnable deleteFileRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDvrVideoDisplayAdapter != null) {
                int type = 0;
                for (int i = 0; i < mDvrVideoDisplayAdapter.getDataList().size(); i++) {
                    if (mDvrVideoDisplayAdapter.getDataList().get(i).isSelected()) {
                        FileInfo fileInfo = mDvrVideoDisplayAdapter.getItem(i);
                        if (fileInfo != null) {
                            // Type 2 marks a locked (emergency) file, the same test the lock
                            // dialog uses.
                            int result = mDvrVideoDisplayAdapter.getItem(i).getType();
                            if (result == 2) {
                                showOperationFileDialog(OP_DELETE_FILE, fileInfo);
                                type = 2;
                            } else {
                                type = 1;
                            }
                        } else {
                            // A selected position with no item only shows a toast and does not
                            // count toward showing the confirmation.
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.null_data));
                        }
                    }
                }
                // type ends above zero whenever at least one selected item was found, whether or
                // not it was locked.
                if (type > 0) {
                    showDeleteFileDialog();
                }
            }
        }
    };

    /**
     * Closes the frame stream. Any entries still queued are requested again from the device, and
     * they keep their grid items and queue places.
     */
    private void stopThumbnailReceive() {
        LogUtil.setTagI(tag, "--------------------------------------stopThumbnailReceive--------------------------");
        if (mVideoThumbnail != null) {
            LogUtil.setTagI("TEST", "mVideoThumbnail: close");
            mVideoThumbnail.close();
        }
        List<FileInfo> fileInfos = thumbnailRequestQueue.getFileInfos();
        // With an empty queue nothing is sent again, and the stream stays closed.
        if (fileInfos != null && fileInfos.size() > 0) {
            LogUtil.setTagI("TEST", "mVideoThumbnail: 暂时屏蔽");
            List<String> requestList = new ArrayList<>();
            for (FileInfo fileInfo : fileInfos) {
                requestList.add(fileInfo.getPath());
            }
            requestCovers(requestList);
        }
    }

    /** Asks the device for the covers of these recordings; a refusal empties the request queue. */
    private void requestCovers(List<String> requestList) {
        ClientManager.getClient().tryToRequestVideoCover(requestList, new SendResponse() {
            @Override
            public void onResponse(Integer code) {
                // Any code other than 1 counts as refused. The queue is cleared, so a later frame
                // finds no head and stops the stream.
                if (code != 1) {
                    thumbnailRequestQueue.clear();
                }
            }
        });
    }

    /**
     * Receives each JPEG that FrameCodec made from a frame and pairs it with the current head of
     * thumbnailRequestQueue by path before saving it as that entry's cover.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] data, MediaMeta mediaMeta) {
            LogUtil.setTagI("TEST", "mOnFrameCodecListener onCompleted: ");
            // A result without metadata is dropped without touching the queue.
            if (mediaMeta == null) return;
            RequestFileInfo requestFileInfo = thumbnailRequestQueue.peek();
            // A missing head, or a head whose path differs from the frame's path, closes the
            // stream and requests what is left. A head without a FileInfo is accepted without a
            // path check.
            if (requestFileInfo == null || (requestFileInfo.getFileInfo() != null && !mediaMeta.getPath().equals(requestFileInfo.getFileInfo().getPath()))) {
                LogUtil.setTagI(tag, " mediaMeta.getPath err=" + mediaMeta.getPath());
                stopThumbnailReceive();
                return;
            }
            // The matched head is removed before decoding, so a later stop does not request it
            // again.
            thumbnailRequestQueue.poll();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, so 640x480 becomes
            // 160x120. RGB_565 uses two bytes per pixel, so that bitmap takes 38,400 bytes.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Once the last queued cover has arrived, the stream is closed; with the queue empty,
            // nothing is requested again.
            if (thumbnailRequestQueue.isEmpty()) {
                stopThumbnailReceive();
            }
            // For entries that are not content, the bitmap is saved at quality 100 in the app's
            // .thumbnail folder for the file's media directory.
            if (!requestFileInfo.isContent()) {
                LogUtil.setTagI("TEST", "mOnFrameCodecListener");
                String strFileDirectory = AppUtils.getMediaDirectory(mediaMeta.getPath());
                String strFileParentPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), strFileDirectory, ".thumbnail");
                File file = new File(strFileParentPath, AppUtils.getVideoThumbName(requestFileInfo.getFileInfo()));
                // An existing cover file ends the callback here, before updateCoverFlowCarousel
                // runs.
                if (file.exists()) return;
                AppUtils.bitmapToFile(bitmap, file.getPath(), 100);
            }
            updateCoverFlowCarousel();
        }

        @Override
        public void onError(String s) {
            LogUtil.setTagI("TEST", "mOnFrameCodecListener onError: ");
            // A failed conversion still removes the head, so the next result is paired with the
            // next entry. An emptied queue closes the stream.
            thumbnailRequestQueue.poll();
            if (thumbnailRequestQueue.isEmpty()) {
                stopThumbnailReceive();
            }
        }
    };
    /**
     * NotifyInfo监听
     */
    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            LogUtil.setTagI("TEST", "isVisable1: " + isVisable);
            // Visibility is checked before anything else, so while the page is hidden even error
            // results and list replies are dropped.
            if (!isVisable) {
                return;
            }
            if (info == null) {
                return;
            }

            String topic = info.getTopic();
            if (TextUtils.isEmpty(topic)) return;
            // Keep-alive messages carry nothing for this screen.
            if (topic.equals("CTP_KEEP_ALIVE")) return;
            // A nonzero error type takes the branch below and always returns, so none of the
            // success handling runs for a failed command.
            int errorType = info.getErrorType();
            if (errorType != 0) {//指令返回错误
                LogUtil.setTagE(tag, "NotifyInfo:" + info + ", error:" + Code.getCodeDescription(info.getErrorType()));
                dismissWaitingDialog();
                // An error that arrives before any recording state is known sets state 2, the same
                // value as a stopped recording.
                if (recordStatus == 0) recordStatus = 2;
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                    dismissAdjustingDialog();
                }
                switch (topic) {
                    case "VIDEO_FINISH":
                    case "MULTI_COVER_FIGURE":
                        break;
                    case "THUMBNAILS":
                        break;
                    case "FORWARD_MEDIA_FILES_LIST":
                    case "BEHIND_MEDIA_FILES_LIST":
                        // A failed list request closes the loading dialog. The other failed topics
                        // only close the waiting and adjusting dialogs above.
                        dismissLoadingDialog();
                        break;
                    case "FILE_LOCK":
                        break;
                    case "FILES_DELETE":
                        break;
                    case "RT_TALK_CTL":
                        break;
                    case "SD_STATUS":
                        break;
                    case "VIDEO_CYC_SAVEFILE":
                        LogUtil.setTagI(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(info.getErrorType()));
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        break;
                    default:
                        break;
                }
                return;
            }

            LogUtil.setTagE(tag, "topic=" + topic);
            FileInfo fileInfo;
            switch (topic) {
                // Records the recording state. For a finished recording it inserts the new file
                // into the list when the file is a video from the camera being shown.
                case "VIDEO_FINISH":
                    if (info.getParams() == null) return;
                    String record_status = (String) info.getParams().get("status");
                    if ("1".equals(record_status)) {
                        recordStatus = 1;
                    } else {
                        recordStatus = 2;
                    }
                    String data = (String) info.getParams().get("desc");
                    // Only descriptions containing MOVIE are treated as a new file.
                    if (TextUtils.isEmpty(data) || !data.contains("MOVIE")) {
                        return;
                    }
                    LogUtil.setTagI("TEST", "添加一个普通视频: " + data);
                    // Every backslash is stripped from the description before it is parsed into a
                    // FileInfo.
                    fileInfo = JSonManager.parseFileInfo(data.replaceAll("\\\\", ""));
                    if (fileInfo == null) {
                        return;
                    }
                    // File camera type 1 maps to camera 2 and any other value maps to camera 1.
                    // This matches checkCameraDir's choice of RMedia for type 1.
                    int cameraType = "1".equals(fileInfo.getCameraType()) ? 2 : 1;
                    if (mFileInfoList == null) {
                        LogUtil.setTagE(tag, "Maybe you never known why mFileInfoList is null");
                        return;
                    }
                    if (!fileInfo.isVideo() || cameraType != mApplication.getDeviceSettingInfo().getCameraType()) {
                        return;
                    }
                    // 列表按开始时间降序排列，插入到第一个不晚于它的文件之前
                    int index = 0;
                    for (; index < mFileInfoList.size(); index++) {
                        long time1 = fileInfo.getStartTime().getTimeInMillis();
                        long time2 = mFileInfoList.get(index).getStartTime().getTimeInMillis();
                        // Example: with start times 30, 20 and 10, a new file at 25 stops at index
                        // 1 and lands between 30 and 20. A file older than all of them stops at
                        // the list size and is appended.
                        if (time1 >= time2) {
                            break;
                        }
                    }
                    if (index > mFileInfoList.size()) {
                        return;
                    }
                    LogUtil.setTagI(tag, "-insert fileInfo ");
                    mFileInfoList.add(index, fileInfo);
                    LogUtil.setTagI("TEST", "shuaxin3: ");
                    // The day rows are rebuilt from the whole list so the new file's hour is
                    // marked. The grid is left as it is.
                    loadFragment();

                    break;
                case "RT_TALK_CTL":
                    // Status 1 starts talk-back. The shared recorder is created once and started,
                    // and the intercom sender is opened to the device address only when
                    // startRecord returns 1. Audio then flows through onRecord.
                    if (info.getParams() == null) break;
                    String status = (String) info.getParams().get("status");
                    isRtVoiceOpen = "1".equals(status);
                    if (isRtVoiceOpen) {
                        if (mAudioManager == null) {
                            mAudioManager = AudioRecordManager.getInstance();
                            mAudioManager.setRecordListener(DeviceVideoFileFragment.this);
                        }
                        int result = mAudioManager.startRecord();
                        if (result == 1) {
                            intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                            intercomManager.initSendThread();
                            intercomManager.setOnSocketErrorListener(DeviceVideoFileFragment.this);
                        }
                    } else {
                        // Any other status stops whichever of the recorder and the sender exists.
                        if (mAudioManager != null) {
                            mAudioManager.stopRecord();
                        }
                        if (intercomManager != null) {
                            intercomManager.stopSendDataThread();
                        }
                    }
                    break;
                case "FORWARD_MEDIA_FILES_LIST":
                case "BEHIND_MEDIA_FILES_LIST":
                    if (info.getParams() == null) {
                        LogUtil.setTagE(tag, "Param is null");
                        return;
                    }
                    String type1 = (String) info.getParams().get("type");
                    // Type 0 is shown in the still-open loading dialog as the device having no
                    // videos. The spinner is hidden, but the dialog is not dismissed.
                    if ("0".equals(type1)) {
                        mLoadingDialog.setProgressBarVisibility(View.GONE);
                        mLoadingDialog.setContent(R.string.device_no_videos);
                        return;
                    }
                    String listPath = (String) info.getParams().get("path");
                    LogUtil.setTagI("TEST", "data1: " + info.getParams());
                    // A list whose path lacks MOVIE, or that belongs to the other camera, is
                    // ignored, and the loading dialog stays open.
                    if (TextUtils.isEmpty(listPath) || !listPath.contains("MOVIE")) {
                        return;
                    }
                    int fileCameraType = AppUtils.getCameraType(listPath);
                    if (fileCameraType != mApplication.getDeviceSettingInfo().getCameraType()) {
                        return;
                    }
                    // The list file is fetched over HTTP from the device address on
                    // CommunicationService.HTTP_PORT.
                    String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), CommunicationService.HTTP_PORT, listPath);
                    LogUtil.setTagI(tag, "url=" + url);
                    HttpManager.downloadFile(url, new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            LogUtil.setTagE(tag, "Error:" + e.getMessage());
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            LogUtil.setTagI(tag, "onResponse code = " + response.code());
                            // Only a 200 response is parsed. Its body bytes are turned into text
                            // with the platform default charset.
                            if (response.code() == 200) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    byte[] bytes = body.bytes();
                                    String desc = new String(bytes);
                                    if (!TextUtils.isEmpty(desc)) {
                                        tryToParseData(desc);
                                    }
                                }
                            } else {
                                dismissLoadingDialog();
                                // The error dialog's OK button also pops this screen.
                                showErrorDialog("request video list failed.");
                            }
                            // Closed after either branch so the connection is released.
                            response.close();
                        }
                    });
                    break;
                case "THUMBNAILS":
                case "MULTI_COVER_FIGURE":
                    if (info.getParams() == null) {
                        LogUtil.setTagE(tag, "getParams is null 1");
                        return;
                    }
                    // On status 0 the frame receiver is opened with 2226 and the device address.
                    // Each frame is then converted to JPEG by FrameCodec, and its result reaches
                    // mOnFrameCodecListener.
                    if ("0".equals(info.getParams().get("status"))) {

                        if (mVideoThumbnail == null) {
                            // The shared ThumbnailManager instance is kept in the field so
                            // stopThumbnailReceive and onDetach can close it.
                            mVideoThumbnail = ThumbnailManager.getInstance();
                        }
                        mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
                        // A new frame listener is set on every status 0 and replaces the previous
                        // one.
                        mVideoThumbnail.setOnFrameListener(new OnFrameListener() {
                            @Override
                            public void onFrame(byte[] data, PictureInfo mediaInfo) {
                                if (mediaInfo != null) {
                                    LogUtil.setTagI(tag, "mediaInfo=" + mediaInfo + ", time:" + yyyyMMddHHmmss.format(mediaInfo.getTime()));
                                }
                                if (mFrameCodec == null) {
                                    mFrameCodec = new FrameCodec();
                                    mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
                                }
                                boolean ret = false;
                                if (data != null && mediaInfo != null) {
                                    int width = mediaInfo.getWidth();
                                    int height = mediaInfo.getHeight();
                                    // Missing dimensions fall back to 640x480, and a missing path
                                    // falls back to the text no path.
                                    ret = mFrameCodec.convertToJPG(data, width > 0 ? width : 640, height > 0 ? height : 480, TextUtils.isEmpty(mediaInfo.getPath()) ? "no path" : mediaInfo.getPath());
                                    // A frame the codec rejects removes the head just like a
                                    // failed conversion does, so later frames stay paired with the
                                    // right entries.
                                    if (!ret) {
                                        thumbnailRequestQueue.poll();
                                        if (thumbnailRequestQueue.isEmpty()) {
                                            stopThumbnailReceive();
                                        }
                                    }
                                    LogUtil.setTagI(tag, "-convertToJPG- ret=" + ret);
                                } else {
                                    LogUtil.setTagE(tag, "frame codec data is null");
                                    thumbnailRequestQueue.poll();
                                    if (thumbnailRequestQueue.isEmpty()) {
                                        stopThumbnailReceive();
                                    }
                                }
                            }
                        });
                    } else if ("1".equals(info.getParams().get("status"))) {
                        // Status 1 closes the loading dialog; any other status is only logged.
                        LogUtil.setTagI("TEST", "MULTI_VIDEO_COVER: finish");
                        dismissLoadingDialog();
                    } else {
                        LogUtil.setTagE(tag, info.getParams().toString());
                    }
                    break;
                case "FILE_LOCK":
                    //返回文件锁定结果
                    if (info.getParams() == null) return;
                    break;
                case "FILES_DELETE":
                    //返回文件删除结果
                    if (info.getParams() == null) {
                        LogUtil.setTagE(tag, "FILES_DELETE: data param is null");
                        return;
                    }
                    // The reported path is looked up in mFileInfoList. A missing path, an empty
                    // list or a missing day adapter ends the handling.
                    String delPath = (String) info.getParams().get("path");

                    if (TextUtils.isEmpty(delPath)) {
                        LogUtil.setTagE(tag, "Delete path is null");
                        return;
                    }
                    if (mFileInfoList == null || mFileInfoList.size() <= 0) {
                        LogUtil.setTagE(tag, "mFileInfoList error");
                        return;
                    }
                    if (mAdapter == null) {
                        LogUtil.setTagE(tag, "adapter error");
                        return;
                    }
                    // Only paths that AppUtils.judgeFileType reports as type 2 are handled. Other
                    // paths are logged and left in the lists.
                    if (AppUtils.judgeFileType(delPath) == 2) {
                        for (int k = 0; k < mFileInfoList.size(); k++) {
                            boolean isFind = false;
                            // A match is removed from mFileInfoList, from the grid and from the
                            // pending paths, in that order.
                            if (delPath.equals(mFileInfoList.get(k).getPath())) {
                                isFind = true;
                                fileInfo = mFileInfoList.remove(k);
                                // The removed entry is also taken out of JSonManager's info list
                                // by object, because that list holds every file in another order.
                                JSonManager.getInstance().getInfoList().remove(fileInfo);
                                mDvrVideoDisplayAdapter.deleteVideo(delPath);
                                if (mReady2DeleteList.size() > 0)
                                    mReady2DeleteList.remove(delPath);
                            }
                            // The rows are rebuilt and the waiting dialog is closed only when a
                            // match empties the pending list, so a batch finishes with its last
                            // reported path.
                            if (mReady2DeleteList.size() == 0 && isFind) {
                                LogUtil.setTagI("TEST", "shuaxin1: ");
                                loadFragment();
                                dismissWaitingDialog();
                            }
                        }
                    } else {
                        LogUtil.setTagE(tag, "delPath is not video type:" + delPath);
                    }

                    break;
                case "SD_STATUS":
                    if (info.getParams() == null) {
                        return;
                    }
                    //查看SD卡的状态
                    String ft = (String) info.getParams().get("online");
                    LogUtil.setTagE(tag, "ft_state = " + ft);
                    // A card reported online triggers a fresh file-list request. Otherwise the
                    // wake lock is released if recording, and the waiting dialog closes after 1000
                    // ms.
                    if ("1".equals(info.getParams().get("online"))) {
                        requestFileMsgText();
                    } else {
                        if (recordStatus == 1) {
                            hideVideoUI();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                            }
                        }, 1000);
                    }
                    break;
                case "VIDEO_CYC_SAVEFILE":
                    if (info.getParams() != null) {
                        // Only status 1 counts as saved; any other value shows the failure toast.
                        boolean isSaved = "1".equals(info.getParams().get("status"));
                        LogUtil.setTagI(tag, "cyc save video : " + isSaved);
                        if (!isSaved) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析录像文件列表数据
     *
     * @param result 文件列表数据
     */
    private void tryToParseData(String result) {
        if (TextUtils.isEmpty(result)) {
            LogUtil.setTagE(tag, "tryToParseData: desc is empty!!");
            return;
        }
        // Parsing reports through the callback. On success the video list is taken, sorted and
        // folded into day rows; failure or an empty list only closes the loading dialog.
        JSonManager.getInstance().parseJSonData(result, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean result) {
                if (result) {
                    // The field is replaced by this load, so any file inserted earlier by
                    // VIDEO_FINISH is kept only if the new list contains it.
                    mFileInfoList = JSonManager.getInstance().getVideoInfoList();
                    if (mFileInfoList == null || mFileInfoList.size() <= 0) {
                        dismissLoadingDialog();
                        return;
                    }
                    // The VIDEO_FINISH insertion and the row grouping in loadFragment depend on
                    // the order this sort leaves.
                    AppUtils.descSortWay(mFileInfoList);
                    loadFragment();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * 根据获取到的文件列表请求图片
     *
     * @param list 文件列表
     */
    private void requestVideoThumbnail(List<FileInfo> list) {
        // A null list does nothing, and the loading dialog is left as it was.
        if (list != null) {
            List<String> requestList = new ArrayList<>();
            for (FileInfo fileInfo : list) {
                //1,检测路径
                String strFileDirectory = checkCameraDir(fileInfo);
                // Covers are cached per app name, device UUID and RMedia or FMedia folder under
                // .thumbnail. The item's save URL points there whether or not the file exists yet.
                String strFileParentPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), strFileDirectory, ".thumbnail");
                String strFilePath = strFileParentPath + File.separator + AppUtils.getVideoThumbName(fileInfo);
                ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
                thumbnailInfo.setPath(fileInfo.getPath());
                thumbnailInfo.setName(fileInfo.getName());
                thumbnailInfo.setVideo(true);
                thumbnailInfo.setDuration(fileInfo.getDuration());
                thumbnailInfo.setSaveUrl(strFilePath);
                thumbnailInfo.setStartTime(fileInfo.getStartTime());
                thumbnailInfo.setCreateTime(fileInfo.getCreateTime());
                thumbnailInfo.setEndTime(fileInfo.getEndTime());
                thumbnailInfo.setType(fileInfo.getType());
                // Every file gets a grid item at once; only items without a cached cover are
                // queued and requested.
                mDvrVideoDisplayAdapter.addData(thumbnailInfo);
                if (!AppUtils.checkFileExist(strFilePath)) {
                    requestList.add(fileInfo.getPath());
                    // Queue order follows the order of the paths in requestList.
                    thumbnailRequestQueue.put(thumbnailInfo, false);
                }
            }
            updateCoverFlowCarousel();
            // When every cover is already cached, no request is sent and the loading dialog closes
            // here.
            if (requestList.size() != 0) {
                requestCovers(requestList);
            } else {
                LogUtil.setTagI(tag, "request list =null");
                dismissLoadingDialog();
            }
        }
    }

    private String checkCameraDir(FileInfo lockInfo) {
        // Camera type 1 selects RMedia; any other value, including a null file, selects FMedia.
        String strFtDirectory = "FMedia";
        if ((lockInfo != null) && "1".equals(lockInfo.getCameraType())) {
            strFtDirectory = "RMedia";
            return strFtDirectory;
        }
        return strFtDirectory;
    }

    /**
     * 打开视频回放界面
     *
     * @param filePath 视频文件路径
     */
    private void showPlaybackDialog(String filePath, long createTime) {
        // Starts DeviceSdVideoPlayActivity with the path under video_path and the start time in
        // milliseconds under video_create_time.
        Bundle bundle = new Bundle();
        bundle.putString("video_path", filePath);
        bundle.putLong("video_create_time", createTime);
        Intent intent = new Intent(getActivity(), DeviceSdVideoPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示对文件的一些操作对话框
     *
     * @param operation 对文件的操作，操作方式（删除，锁定/解锁）
     * @param fileInfo  对应的文件信息
     */
    private void showOperationFileDialog(int operation, final FileInfo fileInfo) {
        if (fileInfo != null) {
            // An open operation dialog is closed and dropped first, so at most one is on screen.
            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                operationFileDialog.dismiss();
                operationFileDialog = null;
            }
            switch (operation) {
                case OP_DELETE_FILE:
                    operationFileDialog = NotifyDialog.newInstance(R.string.dialog_warning, R.string.delete_emergency_video_tip, R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                                operationFileDialog.dismiss();
                                operationFileDialog = null;
                            }
                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // The file is read back from the dialog's bundle, which is set after
                            // the dialog is built below, not from the captured parameter.
                            Bundle bundle = operationFileDialog.getBundle();
                            if (bundle != null) {
                                FileInfo info = (FileInfo) bundle.getSerializable("file_info");
                                deleteFile(info);
                            }
                            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                                operationFileDialog.dismiss();
                                operationFileDialog = null;
                            }
                        }
                    });
                    break;
                case OP_LOCK_FILE:
                    // Type 2 counts as locked, so the dialog offers unlock for it and lock
                    // otherwise. Confirming sends the opposite of the current state to the device.
                    boolean isUnLock = fileInfo.getType() == 2;
                    operationFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, isUnLock ? R.string.unlock_file_tip : R.string.lock_file_tip, R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                                operationFileDialog.dismiss();
                                operationFileDialog = null;
                            }
                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            Bundle bundle = operationFileDialog.getBundle();
                            if (bundle != null) {
                                FileInfo info = (FileInfo) bundle.getSerializable("file_info");
                                if (info != null) {
                                    boolean isLocked = (info.getType() == 2);
                                    ClientManager.getClient().tryToFileLock(info.getPath(), !isLocked, new SendResponse() {
                                        @Override
                                        public void onResponse(Integer code) {

                                        }
                                    });
                                }
                            }
                            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                                operationFileDialog.dismiss();
                                operationFileDialog = null;
                            }
                        }
                    });
                    break;
            }
            // The file is attached under file_info, which both confirm handlers read.
            if (operationFileDialog != null) {
                Bundle data = new Bundle();
                data.putSerializable("file_info", fileInfo);
                operationFileDialog.setBundle(data);
                if (!operationFileDialog.isShowing()) {
                    operationFileDialog.show(getFragmentManager(), "operation_dialog");
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param info 文件信息
     */
    private void deleteFile(FileInfo info) {
        if (info != null) {
            // The pending list is replaced by this single path, so FILES_DELETE finishes the batch
            // when that path is reported.
            mReady2DeleteList.clear();
            mReady2DeleteList.add(info.getPath());
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    // The waiting dialog appears only after the device accepts the request.
                    // FILES_DELETE closes it once the pending paths run out.
                    if (code == 1) {
                        showWaitingDialog();
                    } else {
                        dismissWaitingDialog();
                    }
                }
            });
        } else {
            LogUtil.setTagE(tag, "delete file failed");
        }
    }

    /**
     * 删除选中的多个文件
     */
    private void deleteFiles() {

        // The delete bar is hidden before collecting, but the selection flags are still read from
        // the grid's data.
        showDelete.setVisibility(View.GONE);
        mReady2DeleteList.clear();
        for (int i = 0; i < mDvrVideoDisplayAdapter.getDataList().size(); i++) {
            if (mDvrVideoDisplayAdapter.getDataList().get(i).isSelected()) {
                mReady2DeleteList.add(mDvrVideoDisplayAdapter.getDataList().get(i).getPath());
            }
        }
        if (mReady2DeleteList.size() > 0) {
            LogUtil.setTagI("TEST", "deleteFilesLength: " + mReady2DeleteList.size() + "deleteFiles: " + mReady2DeleteList.get(0));
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code == 1) {
                        LogUtil.setTagI("TEST", "onResponse: SEND_SUCCESS");
                        showWaitingDialog();
                    } else {
                        LogUtil.setTagI("TEST", "onResponse:" + code);
                        dismissWaitingDialog();
                    }
                }
            });
        } else {
            LogUtil.setTagE(tag, "delete files failed");
        }
    }

    private void deleteAllFiles() {
        mReady2DeleteList.clear();
        // Every video in JSonManager's list is sent, not only the ones shown in the grid. An empty
        // list is only logged.
        List<FileInfo> listFile = JSonManager.getInstance().getVideoInfoList();
        for (FileInfo info : listFile) {
            mReady2DeleteList.add(info.getPath());
        }
        if (mReady2DeleteList.size() > 0) {
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer code) {
                    if (code == 1) {
                        showWaitingDialog();
                    } else {
                        dismissWaitingDialog();
                    }
                }
            });
        } else {
            LogUtil.setTagE(tag, "delete files failed");
        }
    }

    /**
     * 显示等待对话框
     */
    private void showWaitingDialog() {
        // Skipped once the fragment is detached. The dialog is created on first use and again
        // after each dismissal, because dismissWaitingDialog nulls it.
        if (!isDetached()) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new WaitingDialog();
                mWaitingDialog.setNotifyContent(getString(R.string.deleting_tip));
            }
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show(getFragmentManager(), "waiting_dialog");
            }
        }
    }

    /**
     * 取消等待对话框
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing() && !isDetached()) {
                mWaitingDialog.dismiss();
            }
            // Nulled even when it was not showing, so the next show builds a new dialog.
            mWaitingDialog = null;
        }
    }

    /**
     * 取消调节分辨率的对话框
     */
    private void dismissAdjustingDialog() {
        if (mAdjustingDialog != null) {
            if (mAdjustingDialog.isShowing() && !isDetached()) {
                mAdjustingDialog.dismiss();
            }
            mAdjustingDialog = null;
        }
    }

    /**
     * 显示错误提示对话框
     *
     * @param desc 错误信息描述
     */
    private void showErrorDialog(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            // A new dialog replaces the field on each call. Empty text shows nothing.
            mErrorDialog = NotifyDialog.newInstance(getString(R.string.dialog_tips), desc,
                    R.string.dialog_ok, new NotifyDialog.OnConfirmClickListener() {
                        @Override
                        public void onClick() {
                            dismissErrorDialog();
                            pop();
                        }
                    });
            if (!mErrorDialog.isShowing()) {
                mErrorDialog.show(getFragmentManager(), "ViewDialog");
            }
        }
    }

    /**
     * 取消错误提示对话框
     */
    private void dismissErrorDialog() {
        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing() && !isDetached()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
    }

    /**
     * 取消loading
     */
    private void dismissLoadingDialog() {
        // The field is kept, unlike the other dialogs, so requestFileMsgText can show the same
        // instance again.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * EventBus delivers REFRESH_VIDEOLIST on the main thread, and the day rows are rebuilt from
     * the current mFileInfoList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        switch (eventBean.getCode()) {
            case KeyConstants.REFRESH_VIDEOLIST:
                loadFragment();
                break;

        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stops device notifications and reports RESULT_OK to the host activity before the default
        // back handling runs.
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressedSupport();
    }

    /**
     * 开始进行录像
     */
    private void showVideoUI() {
        if (wakeLock != null) {
            // The timeout is in milliseconds, so the lock releases itself after 216 seconds unless
            // hideVideoUI releases it first.
            wakeLock.acquire(216000);
        }
    }

    /**
     * 停止录像
     */
    private void hideVideoUI() {
        // Releases only when the lock is held, so a call with no lock held does nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /**
     * 更新录像模式的UI，根据模式来更新首页的一些操作
     *
     * @param mode 录像模式
     */
    private void updateModeUI(int mode) {
        if (this.playbackMode != mode) {
            this.playbackMode = mode;
        }
    }

    /**
     * 处理锁定文件的操作
     *
     * @param fileInfo 锁定文件信息
     */
    private void handlerFileLockState(FileInfo fileInfo) {
        if (fileInfo != null) {
            fileInfo.getType();
        }
    }

    /**
     * ---------------------------------------------RecorderListener-------------------------------
     * 声音数据通过Socket与设备交互
     */
    @Override
    public void onRecord(byte[] data, int length) {
        // Audio chunks that arrive before the intercom sender exists are dropped.
        if (data != null && intercomManager != null) {
            intercomManager.writeData(data);
        }
    }

    @Override
    public void onError(int errorCode) {
        // An error stops the intercom's sending thread.
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
    }

    //-------------------------------------------------------------------------------------
    private void showDeleteFileDialog() {
        // Built once and reused. Its checkbox sets isChecked, and on confirm that flag chooses
        // between deleting every video and deleting the selection.
        if (mDeleteFileDialog == null) {
            mDeleteFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.sure_to_delete, true, R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    mDeleteFileDialog.dismiss();
                }
            }, new NotifyDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    mDeleteFileDialog.dismiss();
                    if (isChecked) {
                        deleteAllFiles();
                    } else {
                        deleteFiles();
                    }
                }
            });
            mDeleteFileDialog.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (!mDeleteFileDialog.isShowing()) {
            mDeleteFileDialog.show(getFragmentManager(), "Delete_File_Dialog");
        }
    }

    private final NotifyDialog.OnCheckedChangeListener onCheckedChangeListener = new NotifyDialog.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // The flag persists between openings, since the dialog is reused rather than rebuilt.
            DeviceVideoFileFragment.this.isChecked = isChecked;
        }
    };

    public void initNetWork() {
        // The listener is registered before the request is sent, so the device's reply reaches
        // onNotifyListener.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        requestFileMsgText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_device_video_date;
    }

    @Override
    public void initReg() {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    @Override
    public void onDetach() {
        // Releases what outlives the view: dialogs, the frame stream and codec, the notify
        // listener, pending handler work and talk-back. mHandler is nulled, so after this
        // onViewClicked skips deleting.
        super.onDetach();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (operationFileDialog != null) {
            if (operationFileDialog.isShowing()) {
                operationFileDialog.dismiss();
            }
            operationFileDialog = null;
        }
        dismissErrorDialog();
        dismissWaitingDialog();
        dismissAdjustingDialog();
        LogUtil.setTagI(tag, "==================onDestroy===============");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        if (mFrameCodec != null) {
            // The listener is cleared before destroy, so no further result reaches
            // mOnFrameCodecListener.
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
            intercomManager = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
    }

    @Override
    protected void lazyFetchData() {
        initNetWork();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart.
        App.getInstance().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns to the day list, with the grid and the delete bar hidden.
        updateModeUI(playbackMode);
        mPlayBackList.setVisibility(View.VISIBLE);
        mlistVideo.setVisibility(View.GONE);
        showDelete.setVisibility(View.GONE);
    }

    public boolean getVideoListState() {
        // True while the grid of one day is visible.
        if (mlistVideo.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setVideoListState(boolean b) {
        // Whatever the argument, this switches back to the day list.
        mlistVideo.setVisibility(View.GONE);
        mPlayBackList.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sets isVisable, which gates every notification in onNotifyListener.
        if (isVisibleToUser) {
            isVisable = true;
        } else {
            isVisable = false;
        }
    }

}
