/*
 * Shows a cover-flow carousel of a connected camera's videos, loads their thumbnails, and lets the
 * user play, lock, unlock or delete each one. initView registers a notification listener and asks
 * the device for its media list. The reply arrives as a list notification, which triggers an HTTP
 * download of a list file; that file is parsed, sorted, and fed to the adapter ten items at a
 * time. Thumbnails missing on disk are queued in thumbnailRequestQueue and requested as covers;
 * their frames come back over VideoThumbnail, are converted to JPEG by FrameCodec, and are saved
 * or attached in mOnFrameCodecListener. Delete and lock requests change nothing locally until the
 * matching FILES_DELETE or FILE_LOCK notification arrives.
 */
package com.beltatro.adas.fragment;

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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.activity.PlaybackDialogActivity;
import com.beltatro.adas.adapter.CoverAdapter;
import com.beltatro.adas.bean.FileInfo;
import com.beltatro.adas.bean.RequestFileInfo;
import com.beltatro.adas.bean.ThumbnailInfo;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.AudioRecordManager;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.utils.HttpManager;
import com.beltatro.adas.utils.JSonManager;
import com.beltatro.adas.utils.OnCompletedListener;
import com.beltatro.adas.utils.ThumbnailManager;
import com.beltatro.adas.utils.ThumbnailRequestQueue;
import com.beltatro.adas.utils.TimeFormate;
import com.beltatro.adas.view.CoverFlowLayoutManger;
import com.beltatro.adas.view.NotifyDialog;
import com.beltatro.adas.view.PopupMenu;
import com.beltatro.adas.view.RecyclerCoverFlow;
import com.beltatro.adas.view.WaitingDialog;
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

/**
 * @ClassName: CrashVideoFileFragment
 * @Description: 回放Fragment
 */
public class CrashVideoFileFragment extends BaseFragment implements View.OnClickListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {

    /**
     * Operation code passed to showOperationFileDialog; it builds the warning dialog for deleting
     * a locked file.
     */
    private final static int OP_DELETE_FILE = 0x00;

    /**
     * Operation code passed to showOperationFileDialog; it builds the lock or unlock confirmation
     * dialog.
     */
    private final static int OP_LOCK_FILE = 0x01;

    /**
     * Shared formatter used for the position-time label and for log lines that print frame times.
     */
    private static final SimpleDateFormat yyyyMMddHHmmss = TimeFormate.yyyyMMddHHmmss;
    @Bind(R.id.coverview)
    View coverView;
    @Bind(R.id.playback_rt_stream_loading)
    ProgressBar mLoadingView;
    @Bind(R.id.position_of_time)
    TextView mPositionTime;
    @Bind(R.id.auto_play_tip)
    TextView tvAutoPlayTip;
    @Bind(R.id.carousel)
    RecyclerCoverFlow mCoverFlowCarousel;
    @Bind(R.id.left_bar_lock_btn)
    ImageView mLockFileBtn;
    @Bind(R.id.left_bar_delete_file_btn)
    ImageView mDeleteFileBtn;
    /**
     * Used as the log tag and as the wake lock tag.
     */
    private String tag = getClass().getSimpleName();
    private NotifyDialog mLoadingDialog;
    private VideoThumbnail mVideoThumbnail;
    private WaitingDialog mAdjustingDialog;

    /**
     * Created in initView with setReferenceCounted(false), so a single release frees it no matter
     * how many acquires came before.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Created lazily when the first thumbnail frame arrives; onDetach detaches its listener,
     * destroys it and nulls it.
     */
    private FrameCodec mFrameCodec = null;
    private WaitingDialog mWaitingDialog;
    /**
     * Holds the paths sent in the most recent delete request; it is cleared before each request,
     * and FILES_DELETE removes each path once the device confirms it.
     */
    private List<String> mReady2DeleteList = new ArrayList<>();
    /**
     * Full sorted video list from the device; the adapter holds a prefix of it, and FILES_DELETE
     * removes the same index from both, so adapter index i must refer to the file at index i here.
     */
    private List<FileInfo> mFileInfoList;
    private NotifyDialog mDeleteFileDialog;
    private CoverAdapter mAdapter;
    private NotifyDialog mErrorDialog;
    /**
     * 0 until the first status is known, then 1 while the device reports recording and 2
     * otherwise; any error notification also turns 0 into 2.
     */
    private int recordStatus;
    private int playbackMode;
    /**
     * Defaults to 1 and is refreshed from the device settings each time the media list is
     * requested.
     */
    private int mCameraType = 1;
    private NotifyDialog operationFileDialog;

    private boolean isProjection;
    private boolean isRtVoiceOpen;

    /**
     * Mirrors the delete dialog's checkbox; when true, confirming deletes every file in
     * JSonManager's video list instead of only the selected one.
     */
    private boolean isChecked = false;
    /**
     * When set, the next error notification clears it and dismisses the adjusting dialog.
     */
    private boolean isAdjustResolution;

    private PopupMenu popupMenu;

    private AudioRecordManager mAudioManager;

    private IntercomManager intercomManager;

    /**
     * FIFO of thumbnails awaited from the device; each decoded frame is matched against the head.
     * Once the queue drains, the frame stream is closed.
     */
    private ThumbnailRequestQueue thumbnailRequestQueue = new ThumbnailRequestQueue();

    /**
     * Carries the debounced delete action and delayed UI updates; onDetach removes every pending
     * callback and then nulls it.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered in onStart and unregistered in onStop; the filter lists three actions, but only a
     * projection status change reaches updateModeUI, and only when the status differs from the
     * stored one.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (context == null || TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean isOpen = intent.getBooleanExtra("projection_status", false);
                    if (isOpen != isProjection) {
                        isProjection = isOpen;
                        updateModeUI(playbackMode);
                    }
                    break;
            }
        }
    };
    /**
     * Receives JPEG bytes from FrameCodec.convertToJPG together with the media metadata for the
     * frame; runs once per successful conversion.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] data, MediaMeta mediaMeta) {
            LogUtil.setTagI(tag, "mOnFrameCodecListener");
            if (mediaMeta != null) {
                RequestFileInfo requestFileInfo = thumbnailRequestQueue.peek();
                // The head request is consumed only if it has no FileInfo or if its path equals
                // the frame's path; a mismatch means frames and queue are out of step, so the
                // stream is closed and the queued paths are requested again.
                if (requestFileInfo != null && (requestFileInfo.getFileInfo() == null || (mediaMeta.getPath().equals(requestFileInfo.getFileInfo().getPath())))) {
                    thumbnailRequestQueue.poll();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes at a quarter of the width and height, and RGB_565
                    // uses 2 bytes per pixel, so a 640x480 frame becomes a 160x120 bitmap of 38400
                    // bytes.
                    options.inSampleSize = 4;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // Once the queue is empty, stopThumbnailReceive only closes the stream,
                    // because it re-requests covers only when items are still queued.
                    if (thumbnailRequestQueue.isEmpty()) {
                        //关闭队列中的请求
                        stopThumbnailReceive();
                    }

                    // A content thumbnail goes only to the carousel's selected item, and only if
                    // that item still has the frame's path; any other result is written to the
                    // .thumbnail directory of the camera folder taken from the frame path.
                    if (requestFileInfo.isContent()) {
                        int adapterIndex = mCoverFlowCarousel.getSelectedPos();
                        if (adapterIndex < mAdapter.getItemCount() && mAdapter.getItem(adapterIndex).getPath().equals(mediaMeta.getPath())) {
                            mAdapter.getItem(adapterIndex).setBitmap(bitmap);
                            mAdapter.setContentThumbnailFlag(adapterIndex);
                        }
                    } else {
                        String cameraDir = AppUtils.getMediaDirectory(mediaMeta.getPath());
                        String saveUrl = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), cameraDir, ".thumbnail");
                        File thumbnailFile = new File(saveUrl, AppUtils.getVideoThumbName(requestFileInfo.getFileInfo()));
                        // An existing thumbnail file is kept, and this return also skips the
                        // carousel refresh below.
                        if (thumbnailFile.exists()){
                            return;
                        }
                        // Written at quality 100 under the same name requestVideoThumbnail checks,
                        // so the next load finds it on disk and does not request it again.
                        AppUtils.bitmapToFile(bitmap, thumbnailFile.getPath(), 100);
                    }
                    // Refreshes the adapter so that the newly saved or attached cover is shown.
                    updateCoverFlowCarousel();
                } else {
                    LogUtil.setTagI(tag, " mediaMeta.getPath err=" + mediaMeta.getPath());
                    stopThumbnailReceive();
                }
            }
        }

        // A failed conversion drops the head request without retrying it, so that item simply
        // keeps no cover.
        @Override
        public void onError(String err) {
            LogUtil.setTagI(tag, "mOnFrameCodecListener err=" + err);
            //跳过此次请求
            thumbnailRequestQueue.poll();
            if (thumbnailRequestQueue.isEmpty()) {
                //关闭队列中的请求
                stopThumbnailReceive();
            }
        }
    };

    /**
     * Must run before requestFileMsgText and before the adapter listeners in initView are set,
     * since it creates mAdapter and mLoadingDialog; cancelling the loading dialog pops this
     * fragment.
     */
    private void initUI() {
        tvAutoPlayTip.setVisibility(View.INVISIBLE);
        mLockFileBtn.setOnClickListener(this);
        mDeleteFileBtn.setOnClickListener(this);
        mAdapter = new CoverAdapter(getActivity());
        mCoverFlowCarousel.setAdapter(mAdapter);
        mLoadingDialog = NotifyDialog.newInstance(R.string.loading, true, -1, R.string.dialog_cancel, new NotifyDialog.OnConfirmClickListener() {
            @Override
            public void onClick() {
                mLoadingDialog.dismiss();
                pop();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    /**
     * Registers on the application context; onStop must unregister the same receiver, because
     * Android throws when unregistering a receiver that is not registered.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
        filter.addAction("com.jieli.dv.running2_format_sdcard");
        filter.addAction("com.jieli.dv.running2_emergency_video_state");
        App.getInstance().registerReceiver(mReceiver, filter);
    }

    /**
     * RecyclerView rejects notifyDataSetChanged while it is computing a layout, and a refresh
     * during scrolling would disturb the carousel; refreshes skipped here are not retried, though
     * the next item selection calls this again.
     */
    private void updateCoverFlowCarousel() {
        if (mCoverFlowCarousel != null && mCoverFlowCarousel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mCoverFlowCarousel.isComputingLayout() && !isDetached()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only sends the request; the list itself arrives later as a FORWARD_MEDIA_FILES_LIST or
     * BEHIND_MEDIA_FILES_LIST notification. An errCode other than 1 means the send failed, and
     * then the loading dialog is closed.
     */
    private void requestFileMsgText() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show(getFragmentManager(), "LoadingDialog");
        }
        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        LogUtil.setTagI(tag, "requestFileMsgText********************************mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
            @Override
            public void onResponse(Integer errCode) {
                if (errCode != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Lock opens a confirmation dialog for the selected item; delete goes through the handler, so
     * taps less than 100 ms apart collapse into one run of deleteFileRunnable.
     */
    @Override
    public void onClick(View v) {
        if (v == mLockFileBtn) {
            if (mAdapter != null) {
                FileInfo selectFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                if (selectFileInfo != null) {
                    showOperationFileDialog(OP_LOCK_FILE, selectFileInfo);
                }
            }
        } else if (v == mDeleteFileBtn) {
            if (mHandler != null) {
                mHandler.removeCallbacks(deleteFileRunnable);
                mHandler.postDelayed(deleteFileRunnable, 100);
            }
        }
    }

    /**
     * Closes the frame stream but leaves the queue untouched; any files still queued are requested
     * again in one batch, so pending covers are not lost when the stream stops early.
     */
    private void stopThumbnailReceive() {
        LogUtil.setTagI(tag, "--------------------------------------stopThumbnailReceive--------------------------");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        List<FileInfo> fileInfoList = thumbnailRequestQueue.getFileInfos();
        if (fileInfoList != null && fileInfoList.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (FileInfo info : fileInfoList) {
                paths.add(info.getPath());
            }
            requestCovers(paths);
        }
    }

    /** Asks the device for the covers of these recordings; a refusal empties the request queue. */
    private void requestCovers(List<String> list) {
        ClientManager.getClient().tryToRequestVideoCover(list, new SendResponse() {
            @Override
            public void onResponse(Integer errCode) {
                if (errCode != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    thumbnailRequestQueue.clear();
                }
            }
        });
    }


    /**
     * On successful parsing, takes JSonManager's video list, sorts it, and loads the first page;
     * e.g. 23 files give endIndex 10, so items 0 to 9 are loaded, while 4 files give endIndex 4.
     * An empty list or a failed parse only closes the loading dialog.
     */
    private void tryToParseData(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            JSonManager.getInstance().parseJSonData(desc, new OnCompletedListener<Boolean>() {
                @Override
                public void onCompleted(Boolean state) {
                    LogUtil.setTagI(tag, "data state=" + state);
                    if (state) {
                        mFileInfoList = JSonManager.getInstance().getVideoInfoList();
                        if (mFileInfoList != null && mFileInfoList.size() > 0) {
                            LogUtil.setTagI(tag, "total thumbnail count =" + mFileInfoList.size());
                            AppUtils.descSortWay(mFileInfoList);
                            int endIndex = mFileInfoList.size() <= 10 ? mFileInfoList.size() : 10;
                            requestVideoThumbnail(mFileInfoList.subList(0, endIndex));
                        } else {
                            LogUtil.setTagE(tag, "video fileInfoList is 0");
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    } else {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }
            });
        } else {
            LogUtil.setTagE(tag, "tryToParseData: desc is empty!!");
        }
    }

    /**
     * Appends one ThumbnailInfo per FileInfo to the adapter in order, so callers must pass the
     * slice that directly follows the adapter's current items for indices to stay aligned with
     * mFileInfoList. Files with no saved thumbnail are queued and requested in one batch; if none
     * are missing, the loading dialog closes here, and otherwise MULTI_COVER_FIGURE status 1 or an
     * error closes it.
     */
    private void requestVideoThumbnail(List<FileInfo> fileInfos) {
        if (fileInfos != null) {
            LogUtil.setTagE(tag, "requestVideoThumbnail " + fileInfos.size());
            final List<String> list = new ArrayList<>();
            FileInfo fileInfo;
            ThumbnailInfo thumbnailInfo;
            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfo = fileInfos.get(i);
                String cameraType = checkCameraDir(fileInfo);
                // The path is the app name, the UUID, the camera folder, .thumbnail, and then
                // AppUtils.getVideoThumbName, which is the same name mOnFrameCodecListener saves
                // under.
                String saveUrl = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), cameraType, ".thumbnail") + File.separator + AppUtils.getVideoThumbName(fileInfo);
                thumbnailInfo = new ThumbnailInfo();
                thumbnailInfo.setPath(fileInfo.getPath());
                thumbnailInfo.setName(fileInfo.getName());
                thumbnailInfo.setVideo(true);
                thumbnailInfo.setDuration(fileInfo.getDuration());
                thumbnailInfo.setSaveUrl(saveUrl);
                thumbnailInfo.setStartTime(fileInfo.getStartTime());
                thumbnailInfo.setCreateTime(fileInfo.getCreateTime());
                thumbnailInfo.setEndTime(fileInfo.getEndTime());
                thumbnailInfo.setType(fileInfo.getType());
                LogUtil.setTagI(tag, "fileInfo has save ->" + thumbnailInfo.getSaveUrl());
                mAdapter.addData(thumbnailInfo);
                //检查是否有sd卡中相应视频的缩略图
                if (!AppUtils.checkFileExist(saveUrl)) {
                    //sd卡中没有视频的缩略图 则请求远程
                    list.add(fileInfo.getPath());
                    thumbnailRequestQueue.put(thumbnailInfo, false);
                }
                // Refreshes the carousel after each added item; the refresh is skipped while the
                // carousel is scrolling or laying out.
                updateCoverFlowCarousel();
            }
            if (list.size() != 0) {
                requestCovers(list);
            } else {
                LogUtil.setTagI(tag, "request list =null");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * A camera type of exactly "1" maps to "RMedia"; any other value, including null, or a null
     * FileInfo, maps to "FMedia".
     */
    private String checkCameraDir(FileInfo fileInfo) {
        String cameraType = "FMedia";
        if (fileInfo != null) {
            String type = fileInfo.getCameraType();
            if ("1".equals(type)) {
                cameraType = "RMedia";
            }
        }
        return cameraType;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateModeUI(playbackMode);
    }

    /**
     * Opens PlaybackDialogActivity with the device path under "video_path" and the start time in
     * milliseconds under "video_create_time".
     */
    private void showPlaybackDialog(String filePath, long recodeTime) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", filePath);
        bundle.putLong("video_create_time", recodeTime);
        Intent intent = new Intent(getActivity(), PlaybackDialogActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Locked files, which have type 2, get the specific warning dialog; all other files get the
     * delete dialog with its delete-all checkbox; with no selected item, a toast is shown instead.
     */
    private Runnable deleteFileRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                FileInfo selectFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                if (selectFileInfo != null) {
                    // type 2: locked file
                    if (selectFileInfo.getType() == 2) {
                        showOperationFileDialog(OP_DELETE_FILE, selectFileInfo);
                    } else {
                        showDeleteFileDialog();
                    }
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.null_data));
                }
            }
        }
    };


    /**
     * A dialog that is already showing is dismissed and replaced. The selected file travels in the
     * dialog's bundle under "file_info", and the positive handlers read it back from there instead
     * of from the parameter.
     */
    private void showOperationFileDialog(int op, final FileInfo selectedFileInfo) {
        if (selectedFileInfo != null) {
            if (operationFileDialog != null) {
                if (operationFileDialog.isShowing()) {
                    operationFileDialog.dismiss();
                    operationFileDialog = null;
                }
            }

            switch (op) {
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
                            // Reads through the field, so the field must still refer to this
                            // dialog when confirm is clicked; it is nulled only after the delete
                            // request is sent.
                            Bundle bundle = operationFileDialog.getBundle();
                            if (bundle != null) {
                                FileInfo fileInfo = (FileInfo) bundle.getSerializable("file_info");
                                deleteFile(fileInfo);
                            }
                            if (operationFileDialog != null && operationFileDialog.isShowing()) {
                                operationFileDialog.dismiss();
                                operationFileDialog = null;
                            }
                        }
                    });
                    break;
                case OP_LOCK_FILE:
                    // Type 2 means locked, so the dialog offers unlocking; any other type offers
                    // locking.
                    boolean isLock = selectedFileInfo.getType() == 2;
                    operationFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, isLock ? R.string.unlock_file_tip : R.string.lock_file_tip, R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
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
                                FileInfo fileInfo = (FileInfo) bundle.getSerializable("file_info");
                                if (fileInfo != null) {
                                    boolean isLock = fileInfo.getType() == 2;
                                    // Sends the opposite of the current state; the response is
                                    // ignored, and the stored type and icon change only when the
                                    // FILE_LOCK notification arrives.
                                    ClientManager.getClient().tryToFileLock(fileInfo.getPath(), !isLock, new SendResponse() {
                                        @Override
                                        public void onResponse(Integer errCode) {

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
            // The bundle is attached after the dialog is built and before it is shown, so both
            // confirm handlers can read it.
            if (operationFileDialog != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("file_info", selectedFileInfo);
                operationFileDialog.setBundle(bundle);
                if (!operationFileDialog.isShowing()) {
                    operationFileDialog.show(getFragmentManager(), "operation_dialog");
                }
            }
        }
    }

    /**
     * Replaces the pending list with this single path; an errCode of 1 shows the deleting dialog
     * until a FILES_DELETE notification arrives, an SD card status arrives, or an error arrives,
     * and any other code dismisses it.
     */
    private void deleteFile(FileInfo fileInfo) {
        if (fileInfo != null) {
            mReady2DeleteList.clear();
            mReady2DeleteList.add(fileInfo.getPath());
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer errCode) {
                    if (errCode == 1) {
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
     * Collects every path in JSonManager's video list, including files not yet loaded into the
     * carousel; with an empty list, nothing is sent and a log line is written.
     */
    private void deleteAllFiles() {
        mReady2DeleteList.clear();
        List<FileInfo> videoInfoList = JSonManager.getInstance().getVideoInfoList();
        for (FileInfo fileInfo : videoInfoList) {
            mReady2DeleteList.add(fileInfo.getPath());
        }
        if (mReady2DeleteList.size() > 0) {
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer errCode) {
                    if (errCode == 1) {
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
     * Reuses the existing instance if there is one; dismissWaitingDialog nulls the field, so the
     * next call builds a new dialog with the deleting text.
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
     * An empty message shows nothing; each call builds a new dialog and replaces the field, and
     * pressing OK dismisses it and pops this fragment.
     */
    private void showErrorDialog(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            mErrorDialog = NotifyDialog.newInstance(getString(R.string.dialog_tips), errMsg, R.string.dialog_ok, new NotifyDialog.OnConfirmClickListener() {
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
     * Pairs with the registration in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        App.getInstance().unregisterReceiver(mReceiver);
    }

    /**
     * Releases everything tied to the fragment: dialogs, the wake lock, the thumbnail stream, the
     * codec, the notification listener, pending handler work, and the intercom and recorder.
     */
    @Override
    public void onDetach() {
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
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        if (mFrameCodec != null) {
            // The listener is cleared before destroy, so no decoded frame is delivered after the
            // codec is gone.
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        if (mHandler != null) {
            // Removes the pending delete action and delayed UI updates; afterwards mHandler is
            // null, which onClick and the FILE_LOCK handler check before posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
        if (mAudioManager != null) {
            mAudioManager.release();
            mAudioManager = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    /**
     * The listener is registered before requestFileMsgText, so the list reply cannot arrive before
     * anyone is listening; initUI must already have run, because mAdapter is used right after.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        LogUtil.setTagI(tag, "==================CREATE===============");
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        }
        // Called outside the null check, so a missing PowerManager leaves wakeLock null at this
        // line.
        wakeLock.setReferenceCounted(false);
        initUI();
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        requestFileMsgText();
        mAdapter.setOnItemClickListener(new CoverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FileInfo fileInfo = mAdapter.getItem(position);
                ToastUtil.show(App.getInstance(), fileInfo.getName());
                // Passes the start time in milliseconds as the recording time.
                showPlaybackDialog(fileInfo.getPath(), fileInfo.getStartTime().getTimeInMillis());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mCoverFlowCarousel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mCoverFlowCarousel.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
            @Override
            public void onItemSelected(int adapterPosition) {
                // The position must be valid for both the adapter and mFileInfoList.
                if (adapterPosition >= 0 && adapterPosition < mAdapter.getItemCount() && adapterPosition < mFileInfoList.size()) {
                    LogUtil.setTagI(tag, "seleceted position=" + adapterPosition);
                    ThumbnailInfo f = mAdapter.getItem(adapterPosition);
                    if (f == null) {
                        LogUtil.setTagE(tag, "The position of file info is null");
                        return;
                    }
                    updateCoverFlowCarousel();

                    // Load up to 10 more thumbnails when the last loaded item is selected
                    if (adapterPosition == mAdapter.getItemCount() - 1 && mAdapter.getItemCount() < mFileInfoList.size() && thumbnailRequestQueue.isEmpty()) {
                        int endIndex = mAdapter.getItemCount() + 10 < mFileInfoList.size() ? mAdapter.getItemCount() + 10 : mFileInfoList.size();
                        requestVideoThumbnail(mFileInfoList.subList(adapterPosition + 1, endIndex));
                    }

                    if (mCoverFlowCarousel != null) {
                        FileInfo selectFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                        if (selectFileInfo != null) {
                            LogUtil.setTagI(tag, "seleceted mSelectedFileInfo--> name=" + selectFileInfo.getName() + "  time=" + selectFileInfo.getCreateTime());
                            mPositionTime.setText(yyyyMMddHHmmss.format(selectFileInfo.getStartTime().getTimeInMillis()));
                            // Drops any content thumbnail shown for the previous selection, then
                            // sets the lock icon for the new one.
                            mAdapter.clearContentThumbnail();
                            handlerFileLockState(selectFileInfo);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void lazyFetchData() {

    }

    /**
     * Stops notifications before leaving and reports RESULT_OK to the hosting activity.
     */
    @Override
    public boolean onBackPressedSupport() {
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressedSupport();
    }

    private void showVideoUI() {
        if (wakeLock != null) {
            // The timeout of 216000 ms, 3.6 minutes, lets the lock release itself even if
            // hideVideoUI is never called.
            wakeLock.acquire(216000L);
        }
    }

    private void hideVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Only stores the mode; nothing else in this class reads it.
     */
    private void updateModeUI(int mode) {
        if (playbackMode != mode) {
            playbackMode = mode;
        }
    }

    /**
     * A locked file, type 2, shows the unlock drawable; every other type shows the lock drawable.
     */
    private void handlerFileLockState(FileInfo selectFileInfo) {
        if (selectFileInfo != null && mLockFileBtn != null) {
            int resId = selectFileInfo.getType() == 2 ? R.drawable.drawable_unlock : R.drawable.drawable_lock;
            mLockFileBtn.setImageResource(resId);
        }
    }

    /**
     * Ignores null data, empty topics and keep-alives. A non-zero error type is handled first and
     * always returns early, so topic handling below runs only for successful notifications.
     */
    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            if (data == null) return;
            String topic = data.getTopic();
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE"))
                return;
            if (data.getErrorType() != 0) {
                LogUtil.setTagE(tag, "NotifyInfo:" + data + ", error:" + Code.getCodeDescription(data.getErrorType()));
                dismissWaitingDialog();
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                    dismissAdjustingDialog();
                }
                switch (topic) {
                    case "THUMBNAILS":
                    // A failed cover transfer closes the loading dialog and stops the stream;
                    // files still queued are requested again by stopThumbnailReceive.
                    case "MULTI_COVER_FIGURE":
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        stopThumbnailReceive();//停止video预览图
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.thumbnail_load_fail));
                        break;
                    case "FORWARD_MEDIA_FILES_LIST":
                    case "BEHIND_MEDIA_FILES_LIST"://获取前视或后视的视频列表失败
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    case "VIDEO_CYC_SAVEFILE":
                        LogUtil.setTagI(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(data.getErrorType()));
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        break;
                    default:
                        break;
                }
                return;
            }

            LogUtil.setTagE(tag, "topic=" + data.getTopic());
            switch (topic) {
                // A status of "1" means recording. The description has its backslashes removed
                // before parsing, and the file is inserted only if it is a video from the camera
                // currently selected in the settings, where camera type "1" maps to setting 2 and
                // any other value maps to 1.
                case "VIDEO_FINISH"://视频状态通知
                    if (data.getParams() != null) {
                        String status = (String) data.getParams().get("status");
                        boolean isRecording = "1".equals(status);
                        if (isRecording) {
                            recordStatus = 1;
                        } else {
                            recordStatus = 2;
                        }
                        String desc = (String) data.getParams().get("desc");
                        if (!TextUtils.isEmpty(desc)) {
                            desc = desc.replaceAll("\\\\", "");
                            LogUtil.setTagI(tag, "-VIDEO_FINISH- desc = " + desc);
                            FileInfo fileInfo = JSonManager.parseFileInfo(desc);
                            if (fileInfo != null) {
                                int cameraType = "1".equals(fileInfo.getCameraType()) ? 2 : 1;
                                if (mFileInfoList == null) {
                                    LogUtil.setTagE(tag, "Maybe you never known why mFileInfoList is null");
                                    return;
                                }
                                if (fileInfo.isVideo() && cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                    int insertIndex = 0;
                                    // Finds the first entry that starts no later than the new
                                    // file, keeping descending start-time order; e.g. with start
                                    // times 50, 40, 30, a new time of 35 gives index 2, 60 gives
                                    // 0, and 10 gives 3.
                                    while (insertIndex < mFileInfoList.size() && fileInfo.getStartTime().getTimeInMillis() < mFileInfoList.get(insertIndex).getStartTime().getTimeInMillis()) {
                                        insertIndex++;
                                    }
                                    if (insertIndex <= mFileInfoList.size()) {
                                        LogUtil.setTagI(tag, "-insert fileInfo ");
                                        mFileInfoList.add(insertIndex, fileInfo);
                                        // Loaded items from insertIndex onward are re-added so the
                                        // adapter keeps the list order.
                                        int count = mAdapter.getItemCount();
                                        List<FileInfo> tempFileInfos = new ArrayList<>();
                                        // Example: with 10 loaded items and insertIndex 3, adapter
                                        // items 3 to 9 are removed and list entries 3 to 10 are
                                        // added back, eight in all, including the new file. If
                                        // insertIndex is past the loaded items, an empty list is
                                        // passed and nothing is added.
                                        if (insertIndex <= count) {
                                            while (mAdapter.getItemCount() > insertIndex) {
                                                mAdapter.remove(insertIndex);
                                            }
                                            tempFileInfos.addAll(mFileInfoList.subList(insertIndex, count + 1));
                                        }
                                        requestVideoThumbnail(tempFileInfos);

                                        FileInfo selectedFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                                        if (selectedFileInfo != null) {
                                            mPositionTime.setText(yyyyMMddHHmmss.format(selectedFileInfo.getStartTime().getTimeInMillis()));
                                        } else {
                                            LogUtil.setTagE(tag, "Ill-considered: selectedFileInfo is null");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "THUMBNAILS":
                    LogUtil.setTagE(tag, "topic->VIDEO_CONTENT_THUMBNAILS->create");
                // THUMBNAILS only logs and then falls through to here. Status "0" opens the frame
                // stream on port 2226 at the connected device's IP, and each frame is converted to
                // JPEG asynchronously; status "1" only closes the loading dialog.
                case "MULTI_COVER_FIGURE"://多个视频预览图
                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "getParams is null 1");
                    } else {
                        if ("0".equals(data.getParams().get("status"))) {//开始接收
                            if (mVideoThumbnail == null) {
                                mVideoThumbnail = ThumbnailManager.getInstance();
                            }
                            LogUtil.setTagE(tag, "topic->MULTI_VIDEO_COVER->create");
                            mVideoThumbnail.create(2226, ClientManager.getClient().getConnectedIP());
                            mVideoThumbnail.setOnFrameListener(new OnFrameListener() {
                                @Override
                                public void onFrame(byte[] data, PictureInfo mediaInfo) {
                                    if (mediaInfo != null) {
                                        LogUtil.setTagI(tag, "mediaInfo=" + mediaInfo + ", time:" + yyyyMMddHHmmss.format(mediaInfo.getTime()));
                                    }
                                    // The codec is created on the first frame and reused for every
                                    // later frame until onDetach.
                                    if (mFrameCodec == null) {
                                        mFrameCodec = new FrameCodec();
                                        mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
                                    }
                                    if (data != null && mediaInfo != null) {
                                        int width = mediaInfo.getWidth();
                                        int height = mediaInfo.getHeight();
                                        // Width and height default to 640 and 480 when the frame
                                        // reports no positive size, and an empty path is replaced
                                        // with "no path".
                                        boolean ret = mFrameCodec.convertToJPG(data,
                                                width > 0 ? width : 640,
                                                height > 0 ? height : 480,
                                                TextUtils.isEmpty(mediaInfo.getPath()) ? "no path" : mediaInfo.getPath());
                                        // A rejected conversion is treated like a codec error: the
                                        // head request is skipped, and the stream closes once the
                                        // queue is empty.
                                        if (!ret) {
                                            //跳过此次请求
                                            thumbnailRequestQueue.poll();
                                            if (thumbnailRequestQueue.isEmpty()) {
                                                //关闭队列中的请求
                                                stopThumbnailReceive();
                                            }
                                        }
                                        LogUtil.setTagI(tag, "-convertToJPG- ret=" + ret);
                                    } else {
                                        LogUtil.setTagE(tag, "frame codec data is null");
                                        thumbnailRequestQueue.poll();
                                        if (thumbnailRequestQueue.isEmpty()) {
                                            //关闭队列中的请求
                                            stopThumbnailReceive();
                                        }
                                    }
                                }
                            });
                        } else if ("1".equals(data.getParams().get("status"))) {//接收完毕
                            LogUtil.setTagE(tag, "topic->MULTI_VIDEO_COVER->finish");
                            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                mLoadingDialog.dismiss();
                        } else {
                            LogUtil.setTagE(tag, data.getParams().toString());
                        }
                    }
                    break;
                case "FORWARD_MEDIA_FILES_LIST"://前视视频列表文件
                case "BEHIND_MEDIA_FILES_LIST"://后视视频列表文件
                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "Param is null");
                        return;
                    }
                    String type = (String) data.getParams().get("type");
                    // A type of "0" means the device has no videos; the loading dialog stays open,
                    // without its progress bar, as a message.
                    if ("0".equals(type)) {//没有文件
                        mLoadingDialog.setProgressBarVisibility(View.GONE);
                        mLoadingDialog.setContent(R.string.device_no_videos);
                    } else {
                        String url = "storage/sd1/C/EMR/vf_list.txt";
                        if (!TextUtils.isEmpty(url)) {
                            int cameraType = AppUtils.getCameraType(url);
                            // The list file is downloaded from the device's HTTP port 8080, but
                            // only if the camera type that AppUtils derives from the file path
                            // matches the current setting.
                            if (cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                String ip = ClientManager.getClient().getAddress();
                                url = AppUtils.formatUrl(ip, 8080, url);
                                LogUtil.setTagI(tag, "url=" + url);
                                HttpManager.downloadFile(url, new Callback() {
                                    @Override
                                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                        LogUtil.setTagE(tag, "Error:" + e.getMessage());
                                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                            mLoadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                        LogUtil.setTagI(tag, "onResponse code = " + response.code());
                                        // Only a 200 response is parsed; any other code shows the
                                        // error dialog, whose OK pops the fragment, and in both
                                        // cases the response is closed afterwards.
                                        if (response.code() == 200) {
                                            ResponseBody body = response.body();
                                            if (body != null) {
                                                // The body is decoded with the platform default
                                                // charset.
                                                String desc = new String(body.bytes());
                                                if (!TextUtils.isEmpty(desc)) {
                                                    tryToParseData(desc);
                                                }
                                            }
                                        } else {
                                            dismissWaitingDialog();
                                            showErrorDialog("request video list failed.");
                                        }
                                        response.close();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case "SD_STATUS":
                    if (data.getParams() != null) {
                        LogUtil.setTagE(tag, "ft_state = " + String.valueOf(data.getParams().get("online")));
                        // When the card is online, the labels are shown and the list is requested
                        // again; otherwise the video UI is hidden if recording was active, and the
                        // deleting dialog is dismissed one second later.
                        if ("1".equals(data.getParams().get("online"))) {
                            mPositionTime.setVisibility(View.VISIBLE);
                            tvAutoPlayTip.setVisibility(View.VISIBLE);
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
                    }
                    break;
                case "FILES_DELETE"://返回的删除的文件路径
                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "FILES_DELETE: data param is null");
                        return;
                    }
                    String path = (String) data.getParams().get("path");
                    if (TextUtils.isEmpty(path)) {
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
                    LogUtil.setTagE(tag, "22 mFileInfoList size=" + mFileInfoList.size() + ", " + mAdapter.getItemCount() + ", mReady2DeleteList=" + mReady2DeleteList.size() + ", list size=" + JSonManager.getInstance().getInfoList().size());
                    // Only paths that AppUtils classifies as type 2 are handled. The same index is
                    // removed from mFileInfoList, JSonManager's info list and the adapter, which
                    // is correct only while all three keep the same order.
                    if (AppUtils.judgeFileType(path) == 2) {
                        for (int i = 0; i < mFileInfoList.size(); i++) {
                            FileInfo info = mFileInfoList.get(i);
                            if (path.equals(info.getPath())) {
                                mFileInfoList.remove(i);
                                JSonManager.getInstance().getInfoList().remove(i);
                                mAdapter.remove(i);
                                mAdapter.notifyDataSetChanged();
                                // Loads more items when fewer than 5 remain; e.g. with 4 loaded
                                // items and 12 files, endIndex is 10, so items 4 to 9 are added.
                                // With 4 loaded items and 4 files, the slice is empty.
                                if (mAdapter.getItemCount() < 5 && mFileInfoList.size() > 0) {
                                    int endIndex = mFileInfoList.size() > 10 ? 10 : mFileInfoList.size();
                                    requestVideoThumbnail(mFileInfoList.subList(mAdapter.getItemCount(), endIndex));
                                }
                                if (mReady2DeleteList.size() > 0) {
                                    mReady2DeleteList.remove(path);
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: with 5 files and item 4 selected, deleting it
                                        // leaves a size of 4, which equals the selection, so the
                                        // carousel scrolls to 3 and selected is clamped to 3. An
                                        // empty list re-attaches the adapter to reset the
                                        // carousel.
                                        int selected = mCoverFlowCarousel.getSelectedPos();
                                        if (mFileInfoList.size() > 0 && mFileInfoList.size() == selected) {
                                            mCoverFlowCarousel.getCoverFlowLayout().scrollToPosition(selected - 1);
                                        }
                                        if (selected >= mFileInfoList.size()) {
                                            selected = mFileInfoList.size() - 1;
                                        }
                                        if (mFileInfoList.size() == 0) {
                                            mCoverFlowCarousel.setAdapter(mAdapter);
                                        }
                                        FileInfo fileInfo = mAdapter.getItem(selected);
                                        if (fileInfo == null) {
                                            dismissWaitingDialog();
                                        } else {
                                            LogUtil.setTagI(tag, "mFileInfoList selected file -> name=" + fileInfo.getName() + "time=" + fileInfo.getCreateTime() + ", selected=" + selected);
                                            mPositionTime.setText(yyyyMMddHHmmss.format(fileInfo.getStartTime().getTimeInMillis()));
                                        }
                                    }
                                }, 300);
                                // Leaves the search loop after the first matching path, so at most
                                // one entry is removed per notification.
                                break;
                            }
                        }
                    } else {
                        LogUtil.setTagE(tag, "delPath is not video type:" + path);
                    }
                    break;
                case "RT_TALK_CTL"://是否开启对讲
                    if (data.getParams() != null) {
                        // Status "1" starts audio recording; if startRecord returns 1, an intercom
                        // send thread to the device address is started, and onRecord forwards each
                        // recorded chunk. Any other status stops both.
                        isRtVoiceOpen = "1".equals(data.getParams().get("status"));
                        if (isRtVoiceOpen) {
                            if (mAudioManager == null) {
                                mAudioManager = AudioRecordManager.getInstance();
                                mAudioManager.setRecordListener(CrashVideoFileFragment.this);
                            }
                            int ret = mAudioManager.startRecord();
                            switch (ret) {
                                case 1:
                                    intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                                    intercomManager.initSendThread();
                                    intercomManager.setOnSocketErrorListener(CrashVideoFileFragment.this);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (mAudioManager != null)
                                mAudioManager.stopRecord();
                            if (intercomManager != null)
                                intercomManager.stopSendDataThread();
                        }
                    }
                    break;
                case "FILE_LOCK":
                    if (data.getParams() != null) {
                        // Applies the new state to the item selected at this moment; type 2 marks
                        // it locked and 1 unlocked. The adapter refresh is posted through the
                        // handler, which is null after onDetach.
                        final boolean isLock = "1".equals(data.getParams().get("status"));
                        FileInfo fileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                        if (fileInfo != null) {
                            if (isLock) {
                                fileInfo.setType(2);
                            } else {
                                fileInfo.setType(1);
                            }
                            //改变锁的状态
                            handlerFileLockState(fileInfo);
                            if (null != mHandler){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                    break;
                case "VIDEO_CYC_SAVEFILE"://紧急录影通知
                    if (data.getParams() != null) {
                        // Only a status other than "1" is shown to the user, as a failure toast.
                        boolean result = "1".equals(data.getParams().get("status"));
                        LogUtil.setTagI(tag, "cyc save video : " + result);
                        if (!result) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRecord(byte[] data, int dB) {
        // Forwards each recorded buffer to the intercom; nothing is sent until RT_TALK_CTL has
        // created intercomManager.
        if (data != null && intercomManager != null) {
            intercomManager.writeData(data);
        }
    }

    @Override
    public void onError(int type) {
        // Any error reported through this callback stops the intercom send thread; the recorder
        // keeps its own state.
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
    }

    /**
     * Copies the checkbox state into isChecked, which the delete dialog's confirm handler reads.
     */
    private final NotifyDialog.OnCheckedChangeListener onCheckedChangeListener = new NotifyDialog.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            CrashVideoFileFragment.this.isChecked = isChecked;
        }
    };

    /**
     * The dialog is created once and reused, so its checkbox listener is set only once; confirming
     * deletes every listed file when isChecked is true, otherwise only the selected item.
     */
    private void showDeleteFileDialog() {
        if (mDeleteFileDialog == null) {
            mDeleteFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.sure_to_delete, true,
                    R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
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
                                FileInfo fileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                                deleteFile(fileInfo);
                            }
                        }
                    });
            mDeleteFileDialog.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (!mDeleteFileDialog.isShowing()) {
            mDeleteFileDialog.show(getFragmentManager(), "Delete_File_Dialog");
        }
    }
}
