/*
 * Shows a device's crash-video recordings in two views: a list of days with 24 hour slots each,
 * and a grid of thumbnails for the files of one picked day. Loading starts in lazyFetchData, which
 * registers onNotifyListener and asks the device for its file list. The device answers through
 * notifications; the list text is then fetched over HTTP, parsed into mFileInfoList, and
 * loadFragment rebuilds listData for the day list. Picking a day fills the grid and queues missing
 * thumbnails, whose frames flow through mOnFrameListener and mOnFrameCodecListener into saved
 * image files. Deletes go out as device commands and are confirmed one path at a time by
 * FILES_DELETE notifications, and every notification is ignored while isVisable is false.
 */
package com.beltatro.adas.device.fragment;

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
import android.util.Log;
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
import java.net.HttpURLConnection;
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
 * Also serves as the recorder listener and intercom socket-error listener for the two-way audio
 * started by RT_TALK_CTL. Recorded buffers go to the intercom sender in onRecord, and an error
 * stops that sender.
 */
public class CrashVideoFileFragment extends BaseFragment implements View.OnClickListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {
    /**
     * Delay in milliseconds before deleteFileRunnable runs after a delete tap. A newer tap within
     * it cancels the pending run, so a burst of taps yields one pass.
     */
    private static final long DELAY_TIME = 100;
    /**
     * Operation codes for showOperationFileDialog: 0 builds the delete warning, 1 the lock or
     * unlock prompt.
     */
    private static final int OP_DELETE_FILE = 0;
    private static final int OP_LOCK_FILE = 1;
    /**
     * Used here only to log the time of each received thumbnail frame.
     */
    private static final SimpleDateFormat yyyyMMddHHmmss = TimeFormate.yyyyMMddHHmmss;
    /**
     * These views are filled in by the generated binder from the layout; delete and share also
     * route their taps to onViewClicked.
     */
    @Bind(R.id.delete)
    RelativeLayout delete;
    @Bind(R.id.playback_list)
    ListView mPlayBackList;
    @Bind(R.id.grid_video)
    GridView mlistVideo;
    @Bind(R.id.share)
    RelativeLayout share;
    /**
     * Selection bar; while it is visible, grid taps toggle selection instead of opening playback.
     */
    @Bind(R.id.show_delete)
    RelativeLayout showDelete;
    private IntercomManager intercomManager;
    private boolean isAdjustResolution;
    private boolean isProjection;
    /**
     * Last talk state from RT_TALK_CTL; true while the microphone is meant to stream to the
     * device.
     */
    private boolean isRtVoiceOpen;
    /**
     * mAdapter drives the day list from listData, while mDvrVideoDisplayAdapter drives the
     * thumbnail grid.
     */
    private DataVideoAdapter mAdapter;

    private AudioRecordManager mAudioManager;
    private NotifyDialog mDeleteFileDialog;
    private DvrVideoDisplayAdapter mDvrVideoDisplayAdapter;
    private NotifyDialog mErrorDialog;
    /**
     * Video files of the current camera, as parsed from the device's list. loadFragment, day
     * picks, VIDEO_FINISH and FILES_DELETE all read it, and it stays null until the first
     * successful parse.
     */
    private List<FileInfo> mFileInfoList;
    /**
     * Created once in initUI and reused for every load; its button also closes this fragment.
     */
    private NotifyDialog mLoadingDialog;
    private VideoThumbnail mVideoThumbnail;
    private WaitingDialog mWaitingDialog;
    private NotifyDialog operationFileDialog;
    private int playbackMode;
    private PopupMenu popupMenu;
    /**
     * 0 at start, 1 after a successful VIDEO_FINISH, and 2 after a failed one or after a device
     * error while still 0. A value of 1 makes an SD-card-offline notice release the wake lock.
     */
    private int recordStatus;
    private PowerManager.WakeLock wakeLock;
    private String tag = this.getClass().getSimpleName();
    private FrameCodec mFrameCodec = null;
    /**
     * Paths sent in the latest delete command. Each FILES_DELETE notification removes its path,
     * and an empty list marks the whole batch as done.
     */
    private List<String> mReady2DeleteList = new ArrayList<>();
    /**
     * Camera selection sent with the list request; it starts at 1 and is replaced from the device
     * settings in requestFileMsgText.
     */
    private int mCameraType = 1;
    private WaitingDialog mAdjustingDialog;
    /**
     * Mirror of the delete dialog's checkbox. When set, confirming deletes every listed video
     * instead of only the selected ones.
     */
    private boolean isChecked = false;
    private String buttonID = "";
    /**
     * Follows setUserVisibleHint; onNotifyListener drops every notification while this is false.
     */
    private boolean isVisable = false;
    /**
     * Backing list of mAdapter, shared by reference, so loadFragment edits it in place and then
     * notifies the adapter.
     */
    List<VideoDataBean> listData = new ArrayList<>();
    /**
     * Thumbnails still awaited from the device. Entries are added in requestVideoThumbnail and
     * taken off one per received frame, decoded picture or failure.
     */
    private ThumbnailRequestQueue thumbnailRequestQueue = new ThumbnailRequestQueue();
    /**
     * Runs the delayed delete pass and the delayed waiting-dialog close. It is set to null in
     * onDetach, after which delete taps are ignored.
     */
    private Handler mHandler = new Handler();

    /**
     * Wires both views and creates the loading dialog. It must run before the first
     * requestFileMsgText, which shows mLoadingDialog only when it is not null.
     */
    private void initUI() {
        mDvrVideoDisplayAdapter = new DvrVideoDisplayAdapter(getActivity());
        mlistVideo.setAdapter(mDvrVideoDisplayAdapter);
        mlistVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap only flips the item's selection. Otherwise the file's
                // path and its start time in milliseconds are handed to the player screen.
                if (showDelete.getVisibility() == View.VISIBLE) {
                    mDvrVideoDisplayAdapter.showSelectVideo(position);

                } else {
                    ThumbnailInfo fileInfo = mDvrVideoDisplayAdapter.getItem(position);
                    showPlaybackDialog(fileInfo.getPath(), fileInfo.getStartTime().getTimeInMillis());
                    LogUtil.setTagI("TEST", "path1: " + fileInfo.getPath() + "time1: " + fileInfo.getStartTime().getTimeInMillis());
                }

            }
        });
        mlistVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.setTagI("TEST", "onItemLongClick: " + position);
                // Only logs; returning false leaves the long press unconsumed.
                return false;
            }
        });
        mAdapter = new DataVideoAdapter(getActivity(), listData);
        mPlayBackList.setAdapter(mAdapter);
        // A tap on a day in the list switches to the grid, hides the selection bar and shows that
        // day's files.
        mAdapter.setFragmentClickListener(new DataVideoAdapter.OnFragmentClickListener() {
            @Override
            public void onFragmentClick(String data) {
                if (mlistVideo.getVisibility() == View.GONE) {
                    mPlayBackList.setVisibility(View.GONE);
                    mlistVideo.setVisibility(View.VISIBLE);
                    showDelete.setVisibility(View.GONE);
                }
                // Keeps the files whose creation time contains the text passed by the day adapter.
                // The grid is cleared first so files from an earlier pick don't remain, then it is
                // refilled while thumbnails are requested.
                List<FileInfo> fileList = new ArrayList<>();
                for (int j = 0; j < mFileInfoList.size(); j++) {
                    if (mFileInfoList.get(j).getCreateTime().contains(data)) {
                        fileList.add(mFileInfoList.get(j));
                    }
                }
                mDvrVideoDisplayAdapter.clear();
                requestVideoThumbnail(fileList);
            }
        });
        // The dialog's single button dismisses it and leaves this fragment through pop.
        mLoadingDialog = NotifyDialog.newInstance(R.string.loading, true, -1,
                R.string.dialog_cancel, new NotifyDialog.OnConfirmClickListener() {
                    @Override
                    public void onClick() {
                        mLoadingDialog.dismiss();
                        pop();
                    }
                });
    }

    /**
     * Rebuilds listData from mFileInfoList: one entry for each run of files sharing a day, each
     * with 24 hour slots, and it marks the slot of every file's hour. The first 8 characters of a
     * creation time form the day key and characters 8 and 9 the hour, so a creation time whose
     * characters 8 and 9 read "07" marks slot 7, labelled "07:00". It expects mFileInfoList to be
     * set, and it closes the loading dialog when done.
     */
    private void loadFragment() {
        String data;

        // Value written into each hour slot that holds at least one file.
        int hourOfData = 1;
        if (listData.size() > 0) {
            listData.clear();
        }
        // This start value cannot equal any 8-character day key, so the first file always opens a
        // new day entry.
        data = "xxx";
        for (int i = 0; i < mFileInfoList.size(); i++) {
            String nowData = mFileInfoList.get(i).getCreateTime().substring(0, 8);
            int hourOfDay = Integer.parseInt(mFileInfoList.get(i).getCreateTime().substring(8, 10));
            // A new entry opens only when the day differs from the previous file's. Files of one
            // day that are not next to each other in the list therefore produce one entry per run.
            if (!nowData.equals(data)) {
                data = nowData;
                List<VideoDataBean.TimeBean> hourList = new ArrayList<>();
                VideoDataBean coracleBean = null;
                coracleBean = new VideoDataBean();
                // Labels are zero-padded below 10: slot 5 reads "05:00", slot 14 reads "14:00".
                for (int x = 0; x < 24; x++) {

                    final VideoDataBean.TimeBean timeBean = new VideoDataBean.TimeBean();
                    if (x < 10) {
                        timeBean.setHours("0" + x + ":00");
                    } else {
                        timeBean.setHours(x + ":00");
                    }
                    hourList.add(timeBean);

                }
                coracleBean.setData(data);
                coracleBean.setTime(hourList);
                listData.add(coracleBean);
            }
            // Every entry with this day key gets the slot marked, so all runs of the same day
            // carry the same marks. The hour indexes the 24-slot list directly.
            if (listData.size() > 0) {
                for (int j = 0; j < listData.size(); j++) {
                    if (listData.get(j).getData().equals(nowData)) {
                        listData.get(j).getTime().get(hourOfDay).setType(hourOfData);
                    }
                }
            }

        }
        LogUtil.setTagI("TEST", "列表长度: " + listData.size());
        dismissLoadingDialog();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Redraws the grid after its data or saved thumbnails change.
     */
    private void updateCoverFlowCarousel() {
        if (mDvrVideoDisplayAdapter != null) {
            mDvrVideoDisplayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求FileMsg.txt文件
     */
    private void requestFileMsgText() {

        // Starts loading the video list: it shows the loading dialog unless it is already up, then
        // sends the list request for the camera chosen in the device settings. The list itself
        // arrives later as a FORWARD_MEDIA_FILES_LIST or BEHIND_MEDIA_FILES_LIST notification.
        // Here only a send result other than 1 is handled, by closing the dialog.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {

            LogUtil.setTagI("TEST", "mLoadingDialog: 1");
            mLoadingDialog.show(getFragmentManager(), "LoadingDialog");
        }
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        LogUtil.setTagI(tag, "requestFileMsgText********************************mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
            @Override
            public void onResponse(Integer errorCode) {
                if (errorCode != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Delete taps schedule deleteFileRunnable after DELAY_TIME, replacing any run still pending.
     * The share button, while selection mode is on, hides the selection bar and clears every
     * selection.
     */
    @OnClick({R.id.delete, R.id.share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                if (mDvrVideoDisplayAdapter != null && mHandler != null) {
                    mHandler.removeCallbacks(deleteFileRunnable);
                    mHandler.postDelayed(deleteFileRunnable, DELAY_TIME);
                }

                break;
            case R.id.share:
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
     * 结束缩略图接收
     */
    private void stopThumbnailReceive() {
        // Closes the frame receiver and, if thumbnails are still awaited, asks the device again
        // for all of their covers in one request. When called because the queue ran empty, only
        // the close happens. When called because a picture belonged to another file, the remaining
        // paths are requested again.
        LogUtil.setTagI(tag, "--------------------------------------stopThumbnailReceive--------------------------");
        //暂停thumbnail请求
        if (mVideoThumbnail != null) {
            LogUtil.setTagI("TEST", "mVideoThumbnail: close");

            mVideoThumbnail.close();
        }
        List<FileInfo> infoList = thumbnailRequestQueue.getFileInfos();
        if (infoList != null && infoList.size() > 0) {
            LogUtil.setTagI("TEST", "mVideoThumbnail: 暂时屏蔽");
            List<String> requestList = new ArrayList<>();
            for (FileInfo info : infoList) {
                requestList.add(info.getPath());
            }
            requestCovers(requestList);
        }
    }

    /** Asks the device for the covers of these recordings; a refusal empties the request queue. */
    private void requestCovers(List<String> requestList) {
        // Result 1 counts as accepted. The frames then arrive through mOnFrameListener after a
        // THUMBNAILS or MULTI_COVER_FIGURE notification with status 0.
        ClientManager.getClient().tryToRequestVideoCover(requestList, new SendResponse() {
            @Override
            public void onResponse(Integer errorCode) {
                if (errorCode != 1) {
                    thumbnailRequestQueue.clear();
                }
            }
        });
    }

    /**
     * Parses the downloaded list text. On success it takes the parsed video list, orders it with
     * AppUtils.descSortWay and rebuilds the day list. An empty text is only logged, while a failed
     * parse or an empty result closes the loading dialog.
     */
    private void tryToParseData(String desc) {
        if (TextUtils.isEmpty(desc)) {
            LogUtil.setTagE(tag, "tryToParseData: desc is empty!!");
            return;
        }
        JSonManager.getInstance().parseJSonData(desc, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean state) {
                if (state) {
                    mFileInfoList = JSonManager.getInstance().getVideoInfoList();
                    if (mFileInfoList == null || mFileInfoList.size() <= 0) {
                        dismissLoadingDialog();
                        return;
                    }
                    AppUtils.descSortWay(mFileInfoList);
                    loadFragment();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Receives each raw thumbnail frame from the device and hands it to a FrameCodec, created on
     * the first frame, whose result goes to mOnFrameCodecListener. A width or height of 0 or less
     * falls back to 640 by 480, and an empty path to a placeholder text. If conversion fails, or
     * the frame or its info is missing, the awaited entry is dropped so the queue keeps moving,
     * and an empty queue ends reception.
     */
    private final OnFrameListener mOnFrameListener = new OnFrameListener() {

        @Override
        public void onFrame(byte[] frame, PictureInfo mediaInfo) {
            if (mediaInfo != null) {
                LogUtil.setTagI(tag, "mediaInfo=" + mediaInfo + ", time:" + yyyyMMddHHmmss.format(mediaInfo.getTime()));
            }
            if (mFrameCodec == null) {
                mFrameCodec = new FrameCodec();
                mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
            }
            if (frame != null && mediaInfo != null) {
                int width = mediaInfo.getWidth();
                int height = mediaInfo.getHeight();
                boolean isCodecSuccess = mFrameCodec.convertToJPG(frame, width > 0 ? width : 640, height > 0 ? height : 480, TextUtils.isEmpty(mediaInfo.getPath()) ? "no path" : mediaInfo.getPath());
                //转码失败，移出缩略图队列
                if (!isCodecSuccess) {
                    thumbnailRequestQueue.poll();
                    if (thumbnailRequestQueue.isEmpty()) {
                        stopThumbnailReceive();
                    }
                }
                LogUtil.setTagI(tag, "-convertToJPG- ret=" + isCodecSuccess);
            } else {
                LogUtil.setTagE(tag, "frame codec data is null");
                thumbnailRequestQueue.poll();
                if (thumbnailRequestQueue.isEmpty()) {
                    stopThumbnailReceive();
                }
            }
        }
    };

    /**
     * Handles each converted picture: it checks it against the pending request, drops that
     * request, decodes a smaller bitmap, saves it as the file's thumbnail unless one exists, and
     * redraws the grid. A null meta is ignored.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] jpgDataBuffers, MediaMeta mediaMeta) {
            LogUtil.setTagI("TEST", "mOnFrameCodecListener onCompleted: ");

            if (mediaMeta == null) {
                return;
            }
            RequestFileInfo requestFileInfo = thumbnailRequestQueue.peek();
            // A picture is accepted when a request is pending and either that request has no file
            // info or both paths match. Otherwise the receiver is stopped and every still-queued
            // path is requested again, so frames and requests line up anew.
            if ((requestFileInfo == null) || (!(requestFileInfo.getFileInfo() == null) && !mediaMeta.getPath().equals(requestFileInfo.getFileInfo().getPath()))) {
                LogUtil.setTagI(tag, " mediaMeta.getPath err=" + mediaMeta.getPath());
                stopThumbnailReceive();
                return;
            }
            //缩略图队列删除
            thumbnailRequestQueue.poll();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 4 keeps every fourth pixel in each direction, so a 640 by 480 picture
            // decodes to 160 by 120. RGB_565 stores 2 bytes per pixel, about 38 KB for that size.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpgDataBuffers, 0, jpgDataBuffers.length, options);
            // Checked before saving, so reception ends as soon as the last awaited picture is in.
            if (thumbnailRequestQueue.isEmpty()) {
                stopThumbnailReceive();
            }
            // Entries for which isContent is false get a file on disk; for the others only the
            // grid is redrawn.
            if (!requestFileInfo.isContent()) {
                LogUtil.setTagI("TEST", "mOnFrameCodecListener");

                String tempPath = null;
                tempPath = AppUtils.getMediaDirectory(mediaMeta.getPath());
                String parentPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), tempPath, ".thumbnail");
                String fileName = AppUtils.getVideoThumbName(requestFileInfo.getFileInfo());
                File file = new File(parentPath, fileName);
                // An existing saved file is kept, and the method returns without redrawing the
                // grid.
                if (file.exists()) {
                    return;
                } else {
                    // Writes the bitmap under a path built from the file's directory, the app
                    // name, the UUID and a .thumbnail folder, passing 100 as the quality.
                    AppUtils.bitmapToFile(bitmap, file.getPath(), 100);

                }

            }
            updateCoverFlowCarousel();
        }

        @Override
        public void onError(String type) {
            LogUtil.setTagI("TEST", "mOnFrameCodecListener onError: ");

            thumbnailRequestQueue.poll();
            if (thumbnailRequestQueue.isEmpty()) {
                stopThumbnailReceive();
            }
        }
    };

    /**
     * Runs after the delete tap's delay and looks at every selected grid item. Each selected item
     * of type 2 gets its own warning through showOperationFileDialog. Any selected item with data
     * also opens the shared confirmation dialog, while a selected item without data shows a toast.
     * With nothing selected, no dialog appears.
     */
    private Runnable deleteFileRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDvrVideoDisplayAdapter != null) {
                boolean isOperationFile = false;
                for (int i = 0; i < mDvrVideoDisplayAdapter.getDataList().size(); i++) {
                    if (mDvrVideoDisplayAdapter.getDataList().get(i).isSelected()) {
                        FileInfo fileInfo = mDvrVideoDisplayAdapter.getItem(i);
                        if (fileInfo != null) {
                            int type = fileInfo.getType();
                            // 锁定文件先弹出警告框
                            if (type == 2) {
                                showOperationFileDialog(OP_DELETE_FILE, fileInfo);
                            }
                            isOperationFile = true;
                        } else {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.null_data));
                        }
                    }
                }
                if (isOperationFile) {
                    showDeleteFileDialog();
                }


            }
        }
    };

    /**
     * Dispatches device notifications by topic while this page is visible, dropping keep-alive and
     * empty topics. A notification carrying an error type closes the waiting dialog, marks a
     * recordStatus that is still 0 as failed, and ends a pending resolution change. For a few
     * topics it then closes the loading dialog or shows a toast, and the normal handling below
     * does not run.
     */
    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo notifyInfo) {
            LogUtil.setTagI("TEST", "isVisable2: " + isVisable);
            if (!isVisable) {
                return;
            }
            FileInfo fileInfo;
            if (notifyInfo == null) {
                return;
            }
            String topic = notifyInfo.getTopic();
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                return;
            }
            if (notifyInfo.getErrorType() != 0) {
                LogUtil.setTagE(tag, "NotifyInfo:" + notifyInfo + ", error:" + Code.getCodeDescription(notifyInfo.getErrorType()));
                dismissWaitingDialog();
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                    dismissAdjustingDialog();
                }
                // For the list topics no list will follow, so the loading dialog is closed here;
                // the thumbnail topics need no action.
                switch (topic) {
                    case "BEHIND_MEDIA_FILES_LIST":
                        //后置文件列表
                    case "FORWARD_MEDIA_FILES_LIST":
                        //前置文件列表
                        dismissLoadingDialog();
                        break;
                    case "MULTI_COVER_FIGURE":
                        //后置多视频缩略图
                    case "THUMBNAILS":
                        //前置多视频缩略图
                        break;
                    case "VIDEO_CYC_SAVEFILE":
                        //保存紧急视频失败
                        LogUtil.setTagI(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(notifyInfo.getErrorType()));
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        break;

                }
                return;
            }
            LogUtil.setTagE(tag, "topic=" + notifyInfo.getTopic());
            switch (topic) {
                // A finished recording sets recordStatus to 1 on status "1" and to 2 otherwise. If
                // its description mentions EMR, the described file is parsed and, when it is a
                // video from the current camera, inserted into the list and the day view rebuilt.
                case "VIDEO_FINISH":
                    // Receiving video result
                    if (notifyInfo.getParams() == null) {
                        return;
                    }
                    String status = (String) notifyInfo.getParams().get("status");
                    if ("1".equals(status)) {//Success
                        recordStatus = 1;
                    } else {
                        recordStatus = 2;
                    }

                    String desc = (String) notifyInfo.getParams().get("desc");
                    if (!TextUtils.isEmpty(desc) && desc.contains("EMR")) {
                        LogUtil.setTagI("TEST", "添加一个碰撞视频: " + desc);

                        // The Java literal is the regex \\, which matches one backslash, so every
                        // backslash in the text is stripped before parsing.
                        fileInfo = JSonManager.parseFileInfo(desc.replaceAll("\\\\", ""));
                        if (fileInfo != null) {
                            String cameraType = fileInfo.getCameraType();
                            // Maps the file's camera field to the settings' numbering: "1" becomes
                            // 2, and any other value, or null, becomes 1.
                            int cameraType1 = (!"1".equals(cameraType) ? 1 : 2);
                            if (mFileInfoList == null) {
                                LogUtil.setTagE(tag, "Maybe you never known why mFileInfoList is null");
                                return;
                            }
                            if (fileInfo.isVideo() && cameraType1 == mApplication.getDeviceSettingInfo().getCameraType()) {
                                int i;
                                // 列表按开始时间降序排列
                                for (i = 0; i < mFileInfoList.size(); i++) {
                                    // Stops at the first file that started no later than the new
                                    // one, so a file with an equal start time goes before the
                                    // existing entry. If every file started later, i ends at the
                                    // size and the add appends the file.
                                    if (fileInfo.getStartTime().getTimeInMillis() >= mFileInfoList.get(i).getStartTime().getTimeInMillis()) {
                                        break;
                                    }
                                }

                                if (i <= mFileInfoList.size()) {
                                    LogUtil.setTagI(tag, "-insert fileInfo ");
                                    mFileInfoList.add(i, fileInfo);
                                    LogUtil.setTagI("TEST", "shuaxin3: ");

                                    loadFragment();
                                }
                            }
                        }
                    }
                    break;

                // A type of "0" means the device has no videos, so the loading dialog stays open
                // showing that message with its progress bar hidden. Otherwise the list text at a
                // fixed device path is fetched over HTTP from the device's address, but only when
                // the camera type taken from that path matches the settings.
                case "BEHIND_MEDIA_FILES_LIST":
                    //后置文件列表
                case "FORWARD_MEDIA_FILES_LIST":
                    //前置文件列表
                    if (notifyInfo.getParams() == null) {
                        LogUtil.setTagE(tag, "Param is null");
                        return;
                    }
                    String type = (String) notifyInfo.getParams().get("type");
                    if ("0".equals(type)) {
                        mLoadingDialog.setProgressBarVisibility(View.GONE);
                        mLoadingDialog.setContent(R.string.device_no_videos);
                        return;
                    }
                    String path = "storage/sd1/C/EMR/vf_list.txt";
                    if (!TextUtils.isEmpty(path)) {
                        int cameraType = AppUtils.getCameraType(path);
                        if (cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                            String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), CommunicationService.HTTP_PORT, path);
                            LogUtil.setTagI(tag, "url=" + url);
                            // OkHttp callback. A failure closes the loading dialog. A 200 reply
                            // passes the body, decoded with the platform default charset, to
                            // tryToParseData. Any other code closes the dialog and shows an error
                            // whose button leaves the fragment. In both reply cases the response
                            // is closed afterwards.
                            Callback callback = new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    LogUtil.setTagE(tag, "Error:" + e.getMessage());
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    LogUtil.setTagI(tag, "onResponse code = " + response.code());
                                    if (response.code() == HttpURLConnection.HTTP_OK) {
                                        ResponseBody body = response.body();
                                        if (body != null) {
                                            String desc = new String(body.bytes());
                                            if (!TextUtils.isEmpty(desc)) {
                                                tryToParseData(desc);
                                            }
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                        showErrorDialog("request video list failed.");
                                    }
                                    response.close();
                                }
                            };
                            HttpManager.downloadFile(url, callback);
                        }
                    }
                    break;
                // Status "0" means frames are about to be sent: the receiver is taken from
                // ThumbnailManager once, opened against the device address on every such notice,
                // and given mOnFrameListener. Status "1" means all covers are sent, so the loading
                // dialog closes.
                case "MULTI_COVER_FIGURE":
                    //后置多视频缩略图
                case "THUMBNAILS":
                    //前置多视频缩略图
                    if (notifyInfo.getParams() == null) {
                        LogUtil.setTagE(tag, "getParams is null 1");
                        return;
                    }
                    if ("0".equals(notifyInfo.getParams().get("status"))) {
                        if (mVideoThumbnail == null) {
                            mVideoThumbnail = ThumbnailManager.getInstance();
                        }
                        mVideoThumbnail.create(2226, ClientManager.getClient().getAddress());
                        mVideoThumbnail.setOnFrameListener(mOnFrameListener);
                    } else if ("1".equals(notifyInfo.getParams().get("status"))) {
                        LogUtil.setTagI("TEST", "MULTI_VIDEO_COVER: finish");
                        dismissLoadingDialog();
                    } else {
                        LogUtil.setTagE(tag, notifyInfo.getParams().toString());
                    }
                    break;
                // Status "1" starts recording, and only when startRecord returns 1 is the intercom
                // sender set up; recorded buffers then reach it through onRecord. Any other status
                // stops both the recorder and the sender.
                case "RT_TALK_CTL":
                    if (notifyInfo.getParams() == null) {
                        return;
                    }
                    isRtVoiceOpen = "1".equals(notifyInfo.getParams().get("status"));
                    if (isRtVoiceOpen) {
                        if (mAudioManager == null) {
                            mAudioManager = AudioRecordManager.getInstance();
                            mAudioManager.setRecordListener(CrashVideoFileFragment.this);
                        }
                        int record = mAudioManager.startRecord();
                        if (record == 1) {
                            intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                            intercomManager.initSendThread();
                            intercomManager.setOnSocketErrorListener(CrashVideoFileFragment.this);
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
                // An online value of "1" requests the list again. Otherwise the wake lock is
                // released if the last recording succeeded, and the waiting dialog closes after
                // 1000 ms.
                case "SD_STATUS":
                    if (notifyInfo.getParams() == null) {
                        return;
                    }
                    String state = notifyInfo.getParams().get("online");
                    LogUtil.setTagE(tag, "ft_state = " + state);
                    if ("1".equals(state)) {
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
                // Each notification reports one deleted path, and only paths that
                // AppUtils.judgeFileType rates as 2 are handled. The matching entry leaves
                // mFileInfoList, the grid and the pending list. Only when the pending list is
                // empty does the day view rebuild and the waiting dialog close. With three files
                // sent, for example, the first two notices leave 2 and then 1 pending, and the
                // third triggers both.
                case "FILES_DELETE":
                    if (notifyInfo.getParams() == null) {
                        LogUtil.setTagE(tag, "FILES_DELETE: data param is null");
                        return;
                    }
                    String delPath = (String) notifyInfo.getParams().get("path");
                    if (!TextUtils.isEmpty(delPath)) {
                        if (mFileInfoList != null && mFileInfoList.size() > 0) {
                            if (mAdapter == null) {
                                LogUtil.setTagE(tag, "adapter error");
                                return;
                            }
                            if (AppUtils.judgeFileType(delPath) == 2) {
                                for (int i = 0; i < mFileInfoList.size(); i++) {
                                    boolean isDelete = false;
                                    fileInfo = mFileInfoList.get(i);
                                    if (delPath.equals(fileInfo.getPath())) {
                                        // JSonManager's info list holds every file in another
                                        // order, so the entry is removed there by object.
                                        mFileInfoList.remove(i);
                                        JSonManager.getInstance().getInfoList().remove(fileInfo);
                                        mDvrVideoDisplayAdapter.deleteVideo(delPath);
                                        if (mReady2DeleteList.size() > 0) {
                                            mReady2DeleteList.remove(delPath);
                                        }
                                        isDelete = true;
                                    }
                                    if (mReady2DeleteList.size() == 0 && isDelete) {
                                        LogUtil.setTagI("TEST", "shuaxin1: ");

                                        loadFragment();
                                        dismissWaitingDialog();

                                    }
                                }
                            } else {
                                LogUtil.setTagE(tag, "delPath is not video type:" + delPath);
                            }
                        } else {
                            LogUtil.setTagE(tag, "mFileInfoList error");
                        }
                    } else {
                        LogUtil.setTagE(tag, "Delete path is null");
                    }
                    break;
                case "VIDEO_CYC_SAVEFILE":
                    // Only a status other than "1" is acted on, with a failure toast.
                    if (notifyInfo.getParams() != null) {
                        boolean isSuccess = "1".equals(notifyInfo.getParams().get("status"));
                        LogUtil.setTagI(tag, "cyc save video : " + isSuccess);
                        if (!isSuccess) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));

                        }
                    }
                    break;
            }
        }
    };

    /**
     * 缩略图请求
     *
     * @param infoList 请求缩略图文件列表
     */
    private void requestVideoThumbnail(List<FileInfo> infoList) {
        // Adds every given file to the grid but queues only those whose saved thumbnail is
        // missing. The path checked is built from the app name, the UUID, the folder from
        // checkCameraDir and a .thumbnail folder, plus the name from AppUtils.getVideoThumbName.
        // The grid is redrawn once and the missing covers are requested in a single call. When
        // none are missing no frames will come, so the loading dialog is closed here; a null list
        // does nothing.
        if (infoList != null) {
            List<String> requestList = new ArrayList<>();
            for (int i = 0; i < infoList.size(); i++) {
                FileInfo fileInfo = infoList.get(i);
                String tempPath = null;
                tempPath = checkCameraDir(fileInfo);
                String parentPath = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), tempPath, ".thumbnail");
                String fileName = AppUtils.getVideoThumbName(fileInfo);
                fileName = parentPath + File.separator + fileName;

                ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
                thumbnailInfo.setPath(fileInfo.getPath());
                thumbnailInfo.setName(fileInfo.getName());
                thumbnailInfo.setVideo(true);
                thumbnailInfo.setDuration(fileInfo.getDuration());
                thumbnailInfo.setSaveUrl(fileName);
                thumbnailInfo.setStartTime(fileInfo.getStartTime());
                thumbnailInfo.setCreateTime(fileInfo.getCreateTime());
                thumbnailInfo.setEndTime(fileInfo.getEndTime());
                thumbnailInfo.setType(fileInfo.getType());
                mDvrVideoDisplayAdapter.addData(thumbnailInfo);
                if (!AppUtils.checkFileExist(fileName)) {
                    requestList.add(fileInfo.getPath());
                    thumbnailRequestQueue.put(thumbnailInfo, false);
                }
            }
            updateCoverFlowCarousel();
            if (requestList.size() != 0) {
                requestCovers(requestList);
            } else {
                LogUtil.setTagI(tag, "request list =null");
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Camera type "1" maps to the RMedia folder; any other value, or a null file, maps to FMedia.
     */
    private String checkCameraDir(FileInfo fileInfo) {
        if (fileInfo != null && "1".equals(fileInfo.getCameraType())) {
            return "RMedia";
        }
        return "FMedia";
    }

    /**
     * Opens the player activity with the path under video_path and the start time in milliseconds
     * under video_create_time.
     */
    private void showPlaybackDialog(String path, long time) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        bundle.putLong("video_create_time", time);
        Intent intent = new Intent(getActivity(), DeviceSdVideoPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a confirmation for one file, first replacing any such dialog that is already open. The
     * file is stored in the dialog's bundle under file_info before showing, and the confirm
     * handler reads it back from there. A delete confirm goes through deleteFile, and a lock
     * confirm sends a request that flips the file's lock state, with type 2 counted as locked.
     */
    private void showOperationFileDialog(int op, FileInfo fileInfo) {
        if (fileInfo != null) {
            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                operationFileDialog.dismiss();
                operationFileDialog = null;
            }
            switch (op) {
                case OP_DELETE_FILE:
                    operationFileDialog = NotifyDialog.newInstance(R.string.dialog_warning, R.string.delete_emergency_video_tip,
                            R.string.dialog_cancel, R.string.dialog_confirm,
                            new NotifyDialog.OnNegativeClickListener() {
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
                    boolean isLock = fileInfo.getType() == 2;
                    operationFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, (isLock ? R.string.unlock_file_tip : R.string.lock_file_tip),
                            R.string.dialog_cancel, R.string.dialog_confirm,
                            new NotifyDialog.OnNegativeClickListener() {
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
                                            boolean isLock = info.getType() == 2;
                                            // Sends !isLock, so a locked file is unlocked and an
                                            // unlocked one is locked; the send result is ignored.
                                            ClientManager.getClient().tryToFileLock(info.getPath(), !isLock, new SendResponse() {
                                                @Override
                                                public void onResponse(Integer errorCode) {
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
            if (operationFileDialog != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("file_info", fileInfo);
                operationFileDialog.setBundle(bundle);
                if (!operationFileDialog.isShowing()) {
                    operationFileDialog.show(getFragmentManager(), "operation_dialog");
                }
            }
        }
    }

    /**
     * Deletes a single file by making it the only pending path, so the FILES_DELETE handler treats
     * it as a batch of one. The waiting dialog appears once the send is acknowledged with 1; any
     * other result closes it.
     */
    private void deleteFile(FileInfo fileInfo) {
        if (fileInfo != null) {
            mReady2DeleteList.clear();
            mReady2DeleteList.add(fileInfo.getPath());
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer errorCode) {
                    if (errorCode == 1) {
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
     * Leaves selection mode and sends one delete request for every selected grid item. The waiting
     * dialog then stays open until FILES_DELETE notices have cleared all of them. With no
     * selection, only an error is logged.
     */
    private void deleteFiles() {

        showDelete.setVisibility(View.GONE);

        mReady2DeleteList.clear();
        for (int i = 0; i < mDvrVideoDisplayAdapter.getDataList().size(); i++) {
            if (mDvrVideoDisplayAdapter.getDataList().get(i).isSelected()) {
                mReady2DeleteList.add(mDvrVideoDisplayAdapter.getDataList().get(i).getPath());


            }
        }

        if (mReady2DeleteList.size() > 0) {
            Log.d("TEST", "deleteFilesLength: " + mReady2DeleteList.size() + "deleteFiles: " + mReady2DeleteList.get(0));
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer errorCode) {
                    if (errorCode == 1) {
                        Log.d("TEST", "onResponse: SEND_SUCCESS");
                        showWaitingDialog();
                    } else {
                        Log.d("TEST", "onResponse:" + errorCode);
                        dismissWaitingDialog();
                    }

                }
            });
        } else {
            LogUtil.setTagE(tag, "delete files failed");
        }
    }

    /**
     * Chosen when the dialog's checkbox is ticked. It puts every path of the parsed video list,
     * not just the selected ones, into one delete request, with the same waiting-dialog handling.
     */
    private void deleteAllFiles() {

        mReady2DeleteList.clear();
        for (FileInfo info : JSonManager.getInstance().getVideoInfoList()) {
            mReady2DeleteList.add(info.getPath());
        }
        if (mReady2DeleteList.size() > 0) {
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer errorCode) {
                    if (errorCode == 1) {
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
     * Builds the dialog with the deleting text on first use and shows it unless it is already
     * showing. Nothing happens once the fragment is detached.
     */
    private void showWaitingDialog() {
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
     * Drops the instance after closing it, so the next showWaitingDialog builds a fresh one; the
     * dialog is only dismissed while the fragment is attached.
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing() && !isDetached()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    private void dismissAdjustingDialog() {
        if (mAdjustingDialog != null) {
            if (mAdjustingDialog.isShowing() && !isDetached()) {
                mAdjustingDialog.dismiss();
            }
            mAdjustingDialog = null;
        }
    }

    /**
     * Replaces mErrorDialog with a new dialog for the given text. Its OK button closes it and
     * leaves this fragment, and empty text shows nothing.
     */
    private void showErrorDialog(String content) {
        if (!TextUtils.isEmpty(content)) {
            mErrorDialog = NotifyDialog.newInstance(getString(R.string.dialog_tips), content,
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

    private void dismissErrorDialog() {
        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing() && !isDetached()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
    }

    /**
     * Keeps the instance, unlike the other dismiss helpers, since mLoadingDialog is created only
     * in initUI and reused for every load.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread by EventBus. A REFRESH_VIDEOLIST event rebuilds the day list
     * from the current mFileInfoList without a new request to the device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getCode() == KeyConstants.REFRESH_VIDEOLIST) {
            loadFragment();
        }
    }

    /**
     * Stops notifications before leaving, and sets the activity result to -1, the value of
     * Activity.RESULT_OK.
     */
    @Override
    public boolean onBackPressedSupport() {
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        getActivity().setResult(-1);
        return super.onBackPressedSupport();
    }

    /**
     * Holds the wake lock for at most 216000 ms, that is 216 seconds.
     */
    private void showVideoUI() {
        if (wakeLock != null) {
            wakeLock.acquire(216000L);
        }
    }

    /**
     * Releases only a held lock, since releasing an unheld one throws.
     */
    private void hideVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

    }

    /**
     * Only records the mode; the projection receiver and onResume call it with the current value.
     */
    private void updateModeUI(int mode) {
        if (playbackMode != mode) {
            playbackMode = mode;
        }
    }

    private void handlerFileLockState(FileInfo fileInfo) {
        if (fileInfo != null) {
            fileInfo.getType();
        }
    }

    /**
     * Each recorded buffer goes to the intercom sender set up under RT_TALK_CTL; nothing is sent
     * before that.
     */
    @Override
    public void onRecord(byte[] buffer, int size) {
        if (buffer != null && intercomManager != null) {
            intercomManager.writeData(buffer);
        }
    }

    /**
     * An error stops the intercom sender, and the recorder is left as it is.
     */
    @Override
    public void onError(int error) {
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
    }

    /**
     * Built once and reused. Cancel closes it, while confirm closes it and then deletes either all
     * listed videos or only the selected ones, depending on isChecked.
     */
    private void showDeleteFileDialog() {
        if (mDeleteFileDialog == null) {
            mDeleteFileDialog = NotifyDialog.newInstance(R.string.dialog_tips,
                    R.string.sure_to_delete, true, R.string.dialog_cancel,
                    R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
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

    /**
     * Copies the dialog's checkbox state into the field that the confirm button reads.
     */
    private final NotifyDialog.OnCheckedChangeListener onCheckedChangeListener = new NotifyDialog.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            CrashVideoFileFragment.this.isChecked = isChecked;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fm_device_video_date;
    }


    /**
     * Registers the notification listener before sending the list request, so the device's reply
     * notification has a receiver.
     */
    public void initNetWork() {
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        requestFileMsgText();
    }

    /**
     * Paired with the unregister in onDestroyView.
     */
    @Override
    public void initReg() {
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
    }

    /**
     * Starts the first list load.
     */
    @Override
    protected void lazyFetchData() {
        initNetWork();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Registers on the application context for three actions. onStart and onStop pair this with
     * the unregister, so the receiver is added once per start.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.jieli.dv.running2_projection_status");
        intentFilter.addAction("com.jieli.dv.running2_format_sdcard");
        intentFilter.addAction("com.jieli.dv.running2_emergency_video_state");
        App.getInstance().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        /* Note: Register broadcast */
        registerBroadcast();
    }

    @Override
    public void onStop() {
        super.onStop();
        /* Note: Unregister broadcast */
        App.getInstance().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /* Note:Receiving broadcast */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (context == null || TextUtils.isEmpty(action)) {
                return;
            }
            // Of the registered actions, only the projection status changes state here: a changed
            // value is stored and the mode refreshed.
            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean isProjection = intent.getBooleanExtra("projection_status", false);
                    if (isProjection != CrashVideoFileFragment.this.isProjection) {
                        CrashVideoFileFragment.this.isProjection = isProjection;
                        updateModeUI(playbackMode);
                    }
                    break;
            }

        }
    };

    /**
     * Stops callbacks first: the codec listener is cleared before the codec is destroyed, the
     * notification listener is removed, and pending handler work is dropped with the handler
     * nulled. Audio, the intercom sender, the menu, dialogs, the wake lock and the thumbnail
     * receiver are then released.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (mFrameCodec != null) {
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
        }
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
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }

    }

    /**
     * Comes back showing the day list, with the grid and the selection bar hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateModeUI(playbackMode);
        mPlayBackList.setVisibility(View.VISIBLE);
        mlistVideo.setVisibility(View.GONE);
        showDelete.setVisibility(View.GONE);
    }

    /**
     * True while the thumbnail grid is on screen.
     */
    public boolean getVideoListState() {
        return mlistVideo.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Switches back from the grid to the day list, whatever value is passed.
     */
    public void setVideoListState(boolean isLoadVideo) {
        mlistVideo.setVisibility(View.GONE);
        mPlayBackList.setVisibility(View.VISIBLE);
    }
    /**
     * Keeps isVisable in step with the visible-to-user hint, which gates onNotifyListener.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisable = true;

        } else {
            isVisable = false;

        }

    }

}
