/*
 * Lists the device's video recordings in a cover-flow carousel, loads their thumbnails, and lets
 * the user open, lock, unlock or delete the selected one. initView asks for the file list. The
 * notification that answers carries a path, which is downloaded over HTTP, parsed, sorted
 * descending and fed to the adapter ten entries at a time. Uncached thumbnails are queued in
 * thumbnailRequestQueue and requested as covers, and each streamed frame is converted by
 * mFrameCodec and matched against the queue head. The adapter holds a leading slice of
 * mFileInfoList at the same indexes, and the insert and delete notifications keep the two in step.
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
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DeviceVideoFileFragment extends BaseFragment implements View.OnClickListener, AudioRecordManager.RecorderListener, IntercomManager.OnSocketErrorListener {
    /**
     * Shared formatter for the start time shown in mPositionTime and in log lines.
     */
    private final static SimpleDateFormat yyyyMMddHHmmss = TimeFormate.yyyyMMddHHmmss;
    /**
     * Operation codes passed to showOperationFileDialog: 0 builds the emergency-video delete
     * warning and 1 builds the lock or unlock prompt.
     */
    private static final int OP_DELETE_FILE = 0;
    private static final int OP_LOCK_FILE = 1;
    /**
     * These view fields are filled by DeviceVideoFileFragment$$ViewBinder when the fragment is
     * bound and set back to null on unbind, so they are usable only between the two.
     */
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
    private String tag = getClass().getSimpleName();
    /**
     * Stored and read only through updateModeUI, which onResume and the projection broadcast both
     * call with this same field.
     */
    private int playbackMode;
    /**
     * Created in initView as a non-reference-counted lock. showVideoUI acquires it with a timeout,
     * and hideVideoUI or onDetach releases it.
     */
    private PowerManager.WakeLock wakeLock;
    private boolean isProjection;
    /**
     * Created on the first thumbnail frame and reused for later ones. onDetach destroys it and
     * sets it to null, so a later frame would build a new one.
     */
    private FrameCodec mFrameCodec = null;
    /**
     * Full sorted list from the latest parse; it is null until a list has been parsed. The adapter
     * shows its first N entries at the same positions, so a position in one is used as an index
     * into the other.
     */
    private List<FileInfo> mFileInfoList;
    /**
     * Holds the paths sent in the latest delete request. Each FILES_DELETE notification removes
     * its path, and the waiting dialog closes once the list is empty.
     */
    private List<String> mReady2DeleteList = new ArrayList<>();
    /**
     * Camera type read from device settings before each list request and sent with it.
     */
    private int mCameraType = 1;
    private PopupMenu popupMenu;
    /**
     * Mirrors the delete dialog's checkbox; when true, confirming that dialog deletes every file
     * instead of only the selected one.
     */
    private boolean isChecked = false;

    private CoverAdapter mAdapter;
    /**
     * Covers still awaited, in request order, and each incoming frame is compared with the head. A
     * success, a codec failure and missing frame data each poll one entry. A path mismatch instead
     * keeps the queue and restarts the request.
     */
    private ThumbnailRequestQueue thumbnailRequestQueue = new ThumbnailRequestQueue();
    /**
     * Runs delayed UI work: the delete prompt, the selection refresh after a delete and the
     * closing of the waiting dialog. onDetach removes all pending work and sets this field to
     * null.
     */
    private Handler mHandler = new Handler();
    private NotifyDialog mErrorDialog;
    private NotifyDialog mDeleteFileDialog;
    private WaitingDialog mAdjustingDialog;
    private WaitingDialog mWaitingDialog;
    private NotifyDialog operationFileDialog;
    private NotifyDialog mLoadingDialog;

    private VideoThumbnail mVideoThumbnail;
    /**
     * 0 until the device reports a recording state, then 1 while recording and 2 once stopped; an
     * error notification also moves 0 to 2.
     */
    private int recordStatus;
    private boolean isAdjustResolution;
    private boolean isRtVoiceOpen;
    /**
     * Sender for talkback audio. It is created when recording starts in the RT_TALK_CTL handler
     * and stopped when talkback closes, on error, or in onDetach.
     */
    private IntercomManager intercomManager;
    private AudioRecordManager mAudioManager;

    /**
     * Must run after the views are bound. It must also run before requestFileMsgText, which shows
     * mLoadingDialog, and before the notification handlers, which use mAdapter.
     */
    private void initUI() {
        tvAutoPlayTip.setVisibility(View.INVISIBLE);
        mLockFileBtn.setOnClickListener(this);
        mDeleteFileBtn.setOnClickListener(this);

        mAdapter = new CoverAdapter(getActivity());
        mCoverFlowCarousel.setAdapter(mAdapter);

        // This loading dialog covers the whole list-and-cover fetch; its cancel button closes it
        // and pops this fragment, leaving the screen.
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
        // Registered here and unregistered in onStop, so broadcasts only arrive while the fragment
        // is started.
        registerBroadcast();
    }

    private void registerBroadcast() {
        // Three actions are subscribed, but mReceiver acts only on the projection status; the
        // other two arrive and are ignored.
        IntentFilter filter = new IntentFilter("com.jieli.dv.running2_projection_status");
        filter.addAction("com.jieli.dv.running2_format_sdcard");
        filter.addAction("com.jieli.dv.running2_emergency_video_state");
        App.getInstance().registerReceiver(mReceiver, filter);
    }

    private void updateCoverFlowCarousel() {
        // Refreshes only when the carousel is idle (scroll state 0) and not computing layout,
        // because RecyclerView rejects data-change notifications during layout. A refresh skipped
        // here is not queued; the next successful call redraws everything.
        if (mCoverFlowCarousel != null && mCoverFlowCarousel.getScrollState() == 0
                && !mCoverFlowCarousel.isComputingLayout() && !isDetached()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void requestFileMsgText() {
        // The dialog stays open until the list and covers have arrived. The reply to this request
        // comes later as a FORWARD_ or BEHIND_MEDIA_FILES_LIST notification, not through the
        // SendResponse.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show(getFragmentManager(), "LoadingDialog");
        }

        mCameraType = mApplication.getDeviceSettingInfo().getCameraType();
        LogUtil.setTagI(tag, "requestFileMsgText********************************mCameraType=" + mCameraType);
        ClientManager.getClient().tryToRequestMediaFiles(mCameraType, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                // Any value other than 1 means the request was not sent, so the dialog is closed
                // here rather than left waiting for a list notification.
                if (integer != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Lock acts on the carousel's current selection right away. Delete goes through
        // deleteFileRunnable; any pending run is removed first, so several taps within 100 ms open
        // only one dialog.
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
     * 请求结束,收尾
     */
    private void stopThumbnailReceive() {
        LogUtil.setTagI(tag, "--------------------------------------stopThumbnailReceive--------------------------");
        // Closes the cover stream. It is reached when the queue has drained, when a converted
        // frame's path differs from the queue head, or when the device reports a cover error.
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        // After closing the stream, files still queued keep their queue entries and are
        // requested anew.
        List<FileInfo> fileInfoList = thumbnailRequestQueue.getFileInfos();
        // An empty queue, as after the last cover arrives, re-requests nothing.
        if (fileInfoList != null && fileInfoList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (FileInfo fileInfo : fileInfoList) {
                list.add(fileInfo.getPath());
            }
            requestCovers(list);
        }
    }

    /** Asks the device for the covers of these recordings; a refusal empties the request queue. */
    private void requestCovers(List<String> list) {
        ClientManager.getClient().tryToRequestVideoCover(list, new SendResponse() {
            @Override
            public void onResponse(Integer integer) {
                // A value other than 1 means the request was not sent. Clearing the queue matters
                // because onItemSelected loads the next page only while the queue is empty.
                if (integer != 1) {
                    LogUtil.setTagE(tag, "Send failed");
                    thumbnailRequestQueue.clear();
                }
            }
        });
    }

    /**
     * 解析录像文件列表数据并加载第一页缩略图
     */
    private void tryToParseData(String desc) {
        // desc is the body of the downloaded list file; empty input is logged and dropped.
        if (TextUtils.isEmpty(desc)) {
            LogUtil.setTagE(tag, "tryToParseData: desc is empty!!");
            return;
        }
        JSonManager.getInstance().parseJSonData(desc, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean aBoolean) {
                LogUtil.setTagI(tag, "data state=" + aBoolean);
                int pageSize = 10; //每页10个
                if (aBoolean) {
                    mFileInfoList = JSonManager.getInstance().getVideoInfoList();//原始数据
                    // Empties the adapter before each reparse, so the new list starts from
                    // position 0 and adapter indexes keep matching mFileInfoList.
                    while (mAdapter.getItemCount() > 0) {
                        mAdapter.remove(0);
                    }
                    if (mFileInfoList == null || mFileInfoList.size() <= 0) {
                        LogUtil.setTagE(tag, "video fileInfoList is 0");
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        return;
                    }
                    LogUtil.setTagI(tag, "total thumbnail count =" + mFileInfoList.size());
                    AppUtils.descSortWay(mFileInfoList);// 降序排列
                    // Sets the first page size: 23 files give count 10 and subList(0, 10), while 7
                    // files give count 7 and subList(0, 7).
                    int count = mFileInfoList.size() <= 10 ? mFileInfoList.size() : pageSize;
                    requestVideoThumbnail(mFileInfoList.subList(0, count));
                } else {
                    // A failed parse closes the loading dialog and leaves the adapter and
                    // mFileInfoList as they were.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * 加载缩略图
     */
    private void requestVideoThumbnail(List<FileInfo> fileInfoList) {
        // Appends one adapter item per file in the given order, so each caller passes the slice
        // that directly follows the items already loaded. Only files whose thumbnail is not saved
        // locally are queued and requested.
        if (fileInfoList != null) {
            LogUtil.setTagE(tag, "requestVideoThumbnail " + fileInfoList.size());
            List<String> list = new ArrayList<>();
            for (FileInfo fileInfo : fileInfoList) {

                String cameraDir = checkCameraDir(fileInfo);
                // Builds the local cache path from the app name, device UUID, camera folder,
                // .thumbnail and the file's thumbnail name. The same path is checked below and
                // used when a cover is saved.
                String path = AppUtils.splicingFilePath(mApplication.getAppName(), mApplication.getUUID(), cameraDir, ".thumbnail") + File.separator + AppUtils.getVideoThumbName(fileInfo);

                ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
                thumbnailInfo.setPath(fileInfo.getPath());
                thumbnailInfo.setName(fileInfo.getName());
                thumbnailInfo.setVideo(true);
                thumbnailInfo.setDuration(fileInfo.getDuration());
                thumbnailInfo.setSaveUrl(path);
                thumbnailInfo.setStartTime(fileInfo.getStartTime());
                thumbnailInfo.setCreateTime(fileInfo.getCreateTime());
                thumbnailInfo.setEndTime(fileInfo.getEndTime());
                thumbnailInfo.setType(fileInfo.getType());

                LogUtil.setTagI(tag, "fileInfo has save ->" + thumbnailInfo.getSaveUrl());

                // Added before the existence check, so cached and uncached files both appear at
                // once; uncached ones wait for their cover.
                mAdapter.addData(thumbnailInfo);
                if (!AppUtils.checkFileExist(path)) {// 文件不存在
                    list.add(fileInfo.getPath());
                    // Queued in the same order as the request list, which the frame handler relies
                    // on when it compares each frame with the queue head.
                    thumbnailRequestQueue.put(thumbnailInfo, false);
                }
                updateCoverFlowCarousel();
            }
            // With nothing to fetch, the loading dialog closes here. Otherwise it stays until the
            // stream reports status 1 or the device reports a cover error.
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
     * 根据摄像头类型获取文件夹名
     */
    private String checkCameraDir(FileInfo fileInfo) {
        // Camera type "1" maps to RMedia; any other value, a null value, or a null file gives
        // FMedia.
        String cameraDir = "FMedia";
        if (fileInfo != null) {
            String camera = fileInfo.getCameraType();
            if ("1".equals(camera)) {
                cameraDir = "RMedia";
            }
        }

        return cameraDir;
    }

    /**
     * Receives the codec's JPEG output for each frame, along with the path that was handed to
     * convertToJPG, and matches it to the queue head. It then either stores the bitmap on the
     * selected item or saves it to the cache folder.
     */
    private final FrameCodec.OnFrameCodecListener mOnFrameCodecListener = new FrameCodec.OnFrameCodecListener() {
        @Override
        public void onCompleted(byte[] bytes, MediaMeta mediaMeta) {
            LogUtil.setTagI(tag, "mOnFrameCodecListener");

            if (mediaMeta != null) {
                RequestFileInfo requestFileInfo = thumbnailRequestQueue.peek();
                // A null head, or a head whose path differs, stops the stream, which re-requests
                // whatever is still queued. A head with no FileInfo skips the path check and is
                // accepted.
                if (requestFileInfo == null ||
                        (requestFileInfo.getFileInfo() != null && !mediaMeta.getPath().equals(requestFileInfo.getFileInfo().getPath()))) {
                    LogUtil.setTagI(tag, " mediaMeta.getPath err=" + mediaMeta.getPath());
                    stopThumbnailReceive();
                    return;
                }
                thumbnailRequestQueue.poll();
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side with 2-byte RGB_565 pixels, so a 640x480 frame
                // becomes a 160x120 bitmap of 38,400 bytes.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // The stream closes as soon as the last awaited cover arrives, before this bitmap
                // is stored below.
                if (thumbnailRequestQueue.isEmpty()) {
                    stopThumbnailReceive();
                }

                // A content thumbnail is shown only if the carousel still has that file selected
                // at the same position; otherwise the bitmap is dropped.
                if (requestFileInfo.isContent()) {
                    int selectedPos = mCoverFlowCarousel.getSelectedPos();
                    if (selectedPos < mAdapter.getItemCount()) {
                        if (mAdapter.getItem(selectedPos).getPath().equals(mediaMeta.getPath())) {
                            mAdapter.getItem(selectedPos).setBitmap(bitmap);
                            mAdapter.setContentThumbnailFlag(selectedPos);
                        }
                    }
                } else {
                    // Here the folder comes from the device path, while requestVideoThumbnail
                    // looks the file up through checkCameraDir. Both must name the same folder for
                    // the saved file to be found next time.
                    String cameraDir = AppUtils.getMediaDirectory(mediaMeta.getPath());
                    String path = AppUtils.splicingFilePath(mApplication.getAppName(),
                            mApplication.getUUID(), cameraDir, ".thumbnail");
                    File file = new File(path, AppUtils.getVideoThumbName(requestFileInfo.getFileInfo()));
                    // An existing file is kept as is, and the carousel is not refreshed for this
                    // frame.
                    if (file.exists()) {
                        return;
                    }
                    // Saved at quality 100 under the file's thumbnail name.
                    AppUtils.bitmapToFile(bitmap, file.getPath(), 100);
                }

                updateCoverFlowCarousel();

            }
        }

        @Override
        public void onError(String s) {
            LogUtil.setTagI(tag, "mOnFrameCodecListener err=" + s);
            // A failed conversion still consumes the head entry, so the next frame is matched with
            // the next request.
            thumbnailRequestQueue.poll();
            if (thumbnailRequestQueue.isEmpty()) {
                stopThumbnailReceive();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        updateModeUI(playbackMode);
    }

    /**
     * 展示回放页面
     */
    private void showPlaybackDialog(String videoName, long videoCreateTime) {
        // The caller passes the recording's device path under video_path and its start time, in
        // milliseconds, under video_create_time.
        Bundle args = new Bundle();
        args.putString("video_path", videoName);
        args.putLong("video_create_time", videoCreateTime);
        Intent intent = new Intent(getActivity(), PlaybackDialogActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }


    /**
     * 显示"删除或加锁"弹框
     */
    private void showOperationFileDialog(int op, FileInfo selectedFileInfo) {
        if (selectedFileInfo == null) {
            return;
        }
        // Only one operation dialog is kept: a showing one is dismissed and dropped before the new
        // one is built.
        if (operationFileDialog != null && operationFileDialog.isShowing()) {
            operationFileDialog.dismiss();
            operationFileDialog = null;
        }
        switch (op) {
            case OP_DELETE_FILE: //删除文件
                operationFileDialog = NotifyDialog.newInstance(R.string.dialog_warning, R.string.delete_emergency_video_tip,
                        R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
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
                                // The file comes from the bundle set when the dialog opened, so
                                // the delete targets that file even if the carousel has moved
                                // since.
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

            case OP_LOCK_FILE: //加锁或解锁
                // Type 2 is the locked state, matching FILE_LOCK, which stores 2 for a lock and 1
                // for an unlock.
                boolean isLock = selectedFileInfo.getType() == 2;
                int content = isLock ? R.string.unlock_file_tip : R.string.lock_file_tip;
                operationFileDialog = NotifyDialog.newInstance(R.string.dialog_tips, content,
                        R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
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
                                        // Lock state is read again from the bundled file, and the
                                        // request asks for the opposite. The SendResponse is
                                        // ignored; the icon changes only when the FILE_LOCK
                                        // notification arrives.
                                        boolean isLock = (fileInfo.getType() == 2);
                                        ClientManager.getClient().tryToFileLock(fileInfo.getPath(), !isLock, new SendResponse() {
                                            @Override
                                            public void onResponse(Integer integer) {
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

            default:
                break;
        }

        // The selected file is carried in the bundle under file_info, where both positive handlers
        // read it back.
        if (operationFileDialog != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_info", selectedFileInfo);
            operationFileDialog.setBundle(bundle);
            if (!operationFileDialog.isShowing()) {
                operationFileDialog.show(getFragmentManager(), "operation_dialog");
            }
        }

    }

    /**
     * 删除设备的一个文件
     */
    private void deleteFile(FileInfo fileInfo) {
        // Replaces the pending delete list with this one path. A response of 1 shows the waiting
        // dialog, which FILES_DELETE closes once the path is reported.
        if (fileInfo != null) {
            mReady2DeleteList.clear();
            mReady2DeleteList.add(fileInfo.getPath());
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    if (integer == 1) {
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
     * 删除设备所有文件
     */
    private void deleteAllFiles() {
        // Collects every video path JSonManager parsed, including those not yet loaded into the
        // carousel, into one delete request. FILES_DELETE removes one path per notification, so
        // the waiting dialog lasts until each path is reported.
        mReady2DeleteList.clear();
        Iterator<FileInfo> iterator = JSonManager.getInstance().getVideoInfoList().iterator();
        while (iterator.hasNext()) {
            mReady2DeleteList.add(iterator.next().getPath());
        }
        if (mReady2DeleteList.size() > 0) {
            ClientManager.getClient().tryToDeleteFile(mReady2DeleteList, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    if (integer == 1) {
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
     * 删除文件时显示等待对话框
     */
    private void showWaitingDialog() {
        // Built once and reused until dismissWaitingDialog drops it; nothing is shown while the
        // fragment is detached.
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
     * 关闭等待对话框
     */
    private void dismissWaitingDialog() {
        // The reference is cleared even when the dialog could not be dismissed, so the next
        // showWaitingDialog builds a fresh one.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing() && !isDetached()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    /**
     * 关闭调节中对话框
     */
    private void dismissAdjustingDialog() {
        // Same pattern as dismissWaitingDialog: the reference is cleared whether or not the dialog
        // was dismissed.
        if (mAdjustingDialog != null) {
            if (mAdjustingDialog.isShowing() && !isDetached()) {
                mAdjustingDialog.dismiss();
            }
            mAdjustingDialog = null;
        }
    }

    /**
     * 显示错误提示对话框
     */
    private void showErrorDialog(String errMsg) {
        // Empty text shows nothing. The OK button closes the dialog and pops this fragment, so any
        // error shown here ends the screen.
        if (TextUtils.isEmpty(errMsg)) {
            return;
        }
        mErrorDialog = NotifyDialog.newInstance(getString(R.string.dialog_tips), errMsg,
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

    /**
     * 关闭错误提醒框
     */
    private void dismissErrorDialog() {
        if (mErrorDialog != null) {
            if (mErrorDialog.isShowing() && !isDetached()) {
                mErrorDialog.dismiss();
            }
            mErrorDialog = null;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        App.getInstance().unregisterReceiver(mReceiver);
    }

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
            // The codec's listener is cleared before destroy. The field is then set to null, so a
            // later frame would create a new codec.
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        // Unregistered here as well as in onBackPressedSupport, so notifications stop whichever
        // way the screen is left.
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);

        if (mHandler != null) {
            // Removes the pending delete prompt, the post-delete refresh and the delayed dialog
            // close before the handler is dropped.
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
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LogUtil.setTagI(tag, "==================CREATE===============");
        //apply wakeLock
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed; this lock is only acquired in
            // showVideoUI.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        }
        // Not reference-counted, so a single release frees the lock however many times showVideoUI
        // acquired it.
        wakeLock.setReferenceCounted(false);

        initUI();
        // The listener is registered before the list request, so the notification that answers the
        // request reaches this fragment.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
        requestFileMsgText();//请求文件列表

        // A tap shows the file name and opens playback for that item's device path and start time.
        mAdapter.setOnItemClickListener(new CoverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                final FileInfo fileInfo = mAdapter.getItem(position);
                ToastUtil.show(App.getInstance(), fileInfo.getName());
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
            public void onItemSelected(int position) {
                // The position must be valid for both the adapter and mFileInfoList.
                if (position >= 0 && position < mAdapter.getItemCount() && position < mFileInfoList.size()) {
                    LogUtil.setTagI(tag, "seleceted position=" + position);
                    ThumbnailInfo f = mAdapter.getItem(position);
                    if (f == null) {
                        LogUtil.setTagE(tag, "The position of file info is null");
                        return;
                    }

                    updateCoverFlowCarousel();

                    // 滑到最后一项时加载后面最多10个
                    if (position == mAdapter.getItemCount() - 1) {
                        //请求今后的
                        if (mAdapter.getItemCount() < mFileInfoList.size() && thumbnailRequestQueue.isEmpty()) {
                            // Worked example: with 10 of 23 loaded, selecting position 9 gives i =
                            // min(20, 23) = 20 and requests subList(10, 20). Selecting 19 later
                            // gives i = 23 and subList(20, 23). position + 1 equals the item count
                            // here, so each page follows the last one.
                            int i = mAdapter.getItemCount() + 10 < mFileInfoList.size() ? mAdapter.getItemCount() + 10 : mFileInfoList.size();
                            requestVideoThumbnail(mFileInfoList.subList(position + 1, i));
                        }
                    }
                    if (mCoverFlowCarousel != null) {
                        // Uses the carousel's selected position to set the time label and the lock
                        // icon.
                        FileInfo selectFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                        if (selectFileInfo != null) {
                            LogUtil.setTagI(tag, "seleceted mSelectedFileInfo--> name=" + selectFileInfo.getName() + "  time=" + selectFileInfo.getCreateTime());
                            mPositionTime.setText(yyyyMMddHHmmss.format(selectFileInfo.getStartTime().getTimeInMillis()));
                            // 每滑动一个item就清除内容缩略图
                            mAdapter.clearContentThumbnail();
                            // The lock icon follows the newly selected file.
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


    @Override
    public boolean onBackPressedSupport() {
        //注销通知监听
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressedSupport();
    }

    /**
     * 录像时展示的ui
     */
    private void showVideoUI() {
        // 216000 ms caps the hold at 3.6 minutes if hideVideoUI never runs.
        if (wakeLock != null) {
            //设置最大值
            wakeLock.acquire(216000);
        }
    }


    /**
     * 停止录像时展示的ui
     */
    private void hideVideoUI() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /**
     * 更新模式
     */
    private void updateModeUI(int mode) {
        // Only stores the mode; no views change here.
        if (playbackMode != mode) {
            playbackMode = mode;
        }
    }

    private void handlerFileLockState(FileInfo selectFileInfo) {
        if (selectFileInfo != null && mLockFileBtn != null) {
            // A locked file (type 2) shows the unlock icon and any other type shows the lock icon,
            // so the icon names the action a tap will request.
            int resId = selectFileInfo.getType() == 2 ? R.drawable.drawable_unlock : R.drawable.drawable_lock;
            mLockFileBtn.setImageResource(resId);
        }
    }

    private final Runnable deleteFileRunnable = new Runnable() {
        @Override
        public void run() {
            // Locked files get the emergency-video warning, while others get the dialog with the
            // delete-all checkbox. With no selection, a toast reports that there is no data.
            if (mAdapter != null) {
                FileInfo selectFileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                if (selectFileInfo != null) {
                    if (selectFileInfo.getType() == 2) {
                        showOperationFileDialog(OP_DELETE_FILE, selectFileInfo);
                    } else {
                        showDeleteFileDialog();// 弹出删除文件对话框
                    }
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.null_data));
                }
            }
        }
    };

    /**
     * 消息通知监听器
     */
    private final OnNotifyListener onNotifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo data) {
            // Null data, empty topics and keep-alive pings are dropped before any handling.
            if (data == null) {
                return;
            }
            final String topic = data.getTopic();
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                return;
            }
            // Any error type other than 0 is handled here and returns, so the topic switch below
            // never sees a failed notification. Every error closes the waiting dialog and any
            // resolution-adjusting dialog.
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
                    case "FORWARD_MEDIA_FILES_LIST"://进行中错误需要清除
                    case "BEHIND_MEDIA_FILES_LIST"://进行中错误需要清除
                        // A failed list request closes the loading dialog.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;

                    case "VIDEO_CYC_SAVEFILE":
                        LogUtil.setTagI(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(data.getErrorType()));
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        break;

                    case "MULTI_COVER_FIGURE":
                    case "THUMBNAILS":
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        // Stopping the stream also re-requests any covers still queued.
                        stopThumbnailReceive();
                        ToastUtil.show(App.getInstance(), getResources().getString(R.string.thumbnail_load_fail));
                        break;
                    default:
                        break;
                }
                return;
            }
            LogUtil.setTagE(tag, "topic=" + data.getTopic());
            switch (topic) {
                case "RT_TALK_CTL": // 实时对讲开关
                    if (data.getParams() != null) {
                        String state = (String) data.getParams().get("status");
                        // Status "1" turns talkback on; anything else, including a missing status,
                        // turns it off.
                        isRtVoiceOpen = "1".equals(state);
                        if (isRtVoiceOpen) {
                            if (mAudioManager == null) {
                                // Obtained once and kept, with this fragment as its listener, so
                                // onRecord receives each recorded buffer.
                                mAudioManager = AudioRecordManager.getInstance();
                                mAudioManager.setRecordListener(DeviceVideoFileFragment.this);
                            }

                            // Only a startRecord result of 1 creates the intercom sender for the
                            // device address and starts its send thread.
                            int result = mAudioManager.startRecord();
                            switch (result) {
                                case 1:
                                    intercomManager = IntercomManager.getInstance(ClientManager.getClient().getAddress());
                                    intercomManager.initSendThread();
                                    intercomManager.setOnSocketErrorListener(DeviceVideoFileFragment.this);
                                    break;
                                default:
                                    break;
                            }
                        } else {  //stop record
                            if (mAudioManager != null) {
                                mAudioManager.stopRecord();
                            }
                            if (intercomManager != null) {
                                intercomManager.stopSendDataThread();
                            }

                        }
                    }
                    break;

                case "SD_STATUS": //sd卡加载状态
                    if (data.getParams() != null) {
                        LogUtil.setTagE(tag, "ft_state = " + data.getParams().get("online"));
                        // Card online: the handler shows the time label and tip and reloads the
                        // list and covers. Card offline: it releases the wake lock if recording
                        // and closes the waiting dialog after 1 s.
                        if ("1".equals(data.getParams().get("online"))) {
                            mPositionTime.setVisibility(View.VISIBLE);
                            tvAutoPlayTip.setVisibility(View.VISIBLE);
                            requestFileMsgText();//热刷, 有sd卡后，不管在哪个模式都热刷缩略图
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

                case "THUMBNAILS":
                    // No break here: THUMBNAILS logs and then takes the MULTI_COVER_FIGURE path.
                    LogUtil.setTagE(tag, "topic->VIDEO_CONTENT_THUMBNAILS->create");
                case "MULTI_COVER_FIGURE":
                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "getParams is null 1");
                        return;
                    }
                    // Status "0" opens the cover stream and installs the frame listener. Status
                    // "1" marks the finish, so the loading dialog closes. Other values are only
                    // logged.
                    if ("0".equals(data.getParams().get("status"))) {
                        if (mVideoThumbnail == null) {
                            mVideoThumbnail = ThumbnailManager.getInstance();
                        }
                        LogUtil.setTagE(tag, "topic->MULTI_VIDEO_COVER->create");

                        // Opens the stream to the connected device IP; each frame then passes
                        // through onFrame below.
                        mVideoThumbnail.create(2226, ClientManager.getClient().getConnectedIP());
                        mVideoThumbnail.setOnFrameListener(new OnFrameListener() {
                            @Override
                            public void onFrame(byte[] data, PictureInfo mediaInfo) {
                                if (mediaInfo != null) {
                                    LogUtil.setTagI(tag, "mediaInfo=" + mediaInfo + ", time:" + yyyyMMddHHmmss.format(mediaInfo.getTime()));
                                }
                                boolean ret;
                                if (mFrameCodec == null) {
                                    mFrameCodec = new FrameCodec();
                                    mFrameCodec.setOnFrameCodecListener(mOnFrameCodecListener);
                                }
                                if (data != null && mediaInfo != null) {
                                    // Missing dimensions fall back to 640x480, and a missing path
                                    // becomes "no path" before conversion; onCompleted compares
                                    // this path with the queue head.
                                    ret = mFrameCodec.convertToJPG(data, mediaInfo.getWidth() > 0 ? mediaInfo.getWidth() : 640,
                                            mediaInfo.getHeight() > 0 ? mediaInfo.getHeight() : 480,
                                            TextUtils.isEmpty(mediaInfo.getPath()) ? "no path" : mediaInfo.getPath());
                                    if (!ret) {
                                        // A rejected frame still consumes the head entry, keeping
                                        // the queue aligned with later frames. An emptied queue
                                        // closes the stream.
                                        thumbnailRequestQueue.poll();// 解码失败出队
                                        if (thumbnailRequestQueue.isEmpty()) {
                                            stopThumbnailReceive();
                                        }
                                    }
                                    LogUtil.setTagI(tag, "-convertToJPG- ret=" + ret);
                                } else {
                                    LogUtil.setTagE(tag, "frame codec data is null");
                                    thumbnailRequestQueue.poll();// 解码失败出队
                                    if (thumbnailRequestQueue.isEmpty()) {
                                        stopThumbnailReceive();
                                    }
                                }
                            }
                        });
                    } else if ("1".equals(data.getParams().get("status"))) {
                        LogUtil.setTagE(tag, "topic->MULTI_VIDEO_COVER->finish");
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        LogUtil.setTagE(tag, data.getParams().toString());
                    }
                    break;


                case "VIDEO_FINISH": //emergency start、stop, recording status
                    if (data.getParams() == null) {
                        return;
                    }
                    // Status "1" marks recording; anything else marks it stopped.
                    String state = (String) data.getParams().get("status");
                    boolean isRecording = "1".equals(state);
                    if (isRecording) {
                        recordStatus = 1;
                    } else {
                        recordStatus = 2;
                    }
                    //添加新生成的文件
                    String desc = (String) data.getParams().get("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        // Backslashes are stripped from desc before parsing, so {\"path\":...}
                        // becomes {"path":...}.
                        desc = desc.replaceAll("\\\\", "");
                        LogUtil.setTagI(tag, "-VIDEO_FINISH- desc = " + desc);
                        FileInfo fileInfo = JSonManager.parseFileInfo(desc);
                        if (fileInfo != null) {
                            // File camera "1" counts as settings camera type 2 and anything else
                            // as 1. Only videos of the camera on screen are inserted.
                            int cameraType = 1;
                            if ("1".equals(fileInfo.getCameraType())) {
                                cameraType = 2;
                            }
                            if (mFileInfoList == null) {
                                LogUtil.setTagE(tag, "Maybe you never known why mFileInfoList is null");
                                return;
                            }
                            if (fileInfo.isVideo() && cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                                // finish emergency video is need to insert new video file
                                int i = 0;
                                // Finds the first entry whose start time is not later than the new
                                // file's, which keeps the descending order. Starts 50, 40, 30 with
                                // a new 45 give i = 1. A file older than all of them gives i =
                                // size and is appended.
                                for (i = 0; i < mFileInfoList.size(); i++) {
                                    if (fileInfo.getStartTime().getTimeInMillis() >= mFileInfoList.get(i).getStartTime().getTimeInMillis()) {
                                        break;
                                    }
                                }
                                // Always true, since the loop ends with i no larger than the list
                                // size.
                                if (i <= mFileInfoList.size()) {
                                    LogUtil.setTagI(tag, "-insert fileInfo ");
                                    mFileInfoList.add(i, fileInfo);
                                    // Loaded items from i onward are re-added so the adapter keeps
                                    // the list order.
                                    int count = mAdapter.getItemCount();
                                    List<FileInfo> tempFileInfos = new ArrayList<FileInfo>();
                                    // Worked example: with 10 loaded and i = 3, items 3 to 9 are
                                    // removed and subList(3, 11) is requested, eight entries
                                    // including the new one, leaving 11. If i lies beyond the
                                    // loaded slice, nothing is re-added. count + 1 fits because
                                    // the list just grew by one.
                                    if (i <= count) {
                                        while (mAdapter.getItemCount() > i) {
                                            mAdapter.remove(i);
                                        }
                                        tempFileInfos.addAll(mFileInfoList.subList(i, count + 1));
                                    }
                                    requestVideoThumbnail(tempFileInfos);
                                    // Refreshes the time label, since the selected position may
                                    // now hold a different file.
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
                    break;

                case "FORWARD_MEDIA_FILES_LIST": //获取前摄像头录像列表
                case "BEHIND_MEDIA_FILES_LIST": //获取后摄像头录像列表

                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "Param is null");
                        return;
                    }

                    final String type = (String) data.getParams().get("type");
                    // Type "0" leaves the loading dialog up, with its progress bar hidden and a
                    // no-videos message.
                    if ("0".equals(type)) {
                        //隐藏进度条并提示设备无视频
                        mLoadingDialog.setProgressBarVisibility(View.GONE);
                        mLoadingDialog.setContent(R.string.device_no_videos);
                        return;
                    }
                    String path = (String) data.getParams().get("path");

                    if (!TextUtils.isEmpty(path)) {
                        // A list for the other camera is ignored; otherwise the list file is
                        // fetched over HTTP from the device address and the given path.
                        int cameraType = AppUtils.getCameraType(path);
                        if (cameraType == mApplication.getDeviceSettingInfo().getCameraType()) {
                            String ip = ClientManager.getClient().getAddress();
                            String url = AppUtils.formatUrl(ip, 8080, path);
                            //需要注意callback的线程问题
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
                                    // Only status 200 is parsed. Any other code closes the waiting
                                    // dialog and opens the error dialog, whose OK button leaves
                                    // the screen. The response is closed after either branch.
                                    if (response.code() == 200) {
                                        ResponseBody body = response.body();
                                        if (body != null) {
                                            String bodyString = new String(body.bytes());
                                            if (!TextUtils.isEmpty(bodyString)) {
                                                tryToParseData(bodyString);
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

                    break;

                case "FILE_LOCK": //文件加锁通知
                    if (data.getParams() == null) {
                        return;
                    }
                    String lockState = (String) data.getParams().get("status");
                    boolean isLockState = "1".equals(lockState);
                    // The status is applied to the currently selected file, not looked up by path:
                    // "1" stores type 2 (locked) and anything else stores type 1. With no
                    // selection nothing changes.
                    FileInfo fileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                    if (fileInfo != null) {
                        fileInfo.setType(isLockState ? 2 : 1);
                    } else {
                        return;
                    }
                    handlerFileLockState(fileInfo);
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    break;

                case "VIDEO_CYC_SAVEFILE":
                    if (data.getParams() != null) {
                        // Only a status other than "1" is reported to the user, as a toast.
                        boolean resault = "1".equals(data.getParams().get("status"));
                        LogUtil.setTagI(tag, "cyc save video : " + resault);
                        if (!resault) {
                            ToastUtil.show(App.getInstance(), getResources().getString(R.string.cyc_save_video_failed));
                        }
                    }
                    break;

                case "FILES_DELETE":
                    if (data.getParams() == null) {
                        LogUtil.setTagE(tag, "FILES_DELETE: data param is null");
                        return;
                    }

                    final String delPath = (String) data.getParams().get("path");
                    if (TextUtils.isEmpty(delPath)) {
                        LogUtil.setTagE(tag, "Delete path is null");
                        return;
                    }

                    if (mFileInfoList != null && mFileInfoList.size() > 0) {
                        if (mAdapter == null) {
                            LogUtil.setTagE(tag, "adapter error");
                            return;
                        }
                        LogUtil.setTagE(tag, "22 mFileInfoList size=" + mFileInfoList.size() + ", " + mAdapter.getItemCount() + ", mReady2DeleteList=" + mReady2DeleteList.size() + ", list size=" + JSonManager.getInstance().getInfoList().size());
                        // Only deletions of video files (judgeFileType 2) are applied. The same
                        // index is removed from mFileInfoList, JSonManager's info list and the
                        // adapter, which relies on all three sharing one order.
                        if (AppUtils.judgeFileType(delPath) == 2) {
                            for (int i = 0; i < mFileInfoList.size(); i++) {
                                if (delPath.equals(mFileInfoList.get(i).getPath())) {
                                    //直接移除这个元素，然后刷新界面,如果是最后一个元素需要调整
                                    mFileInfoList.remove(i);
                                    JSonManager.getInstance().getInfoList().remove(i);
                                    mAdapter.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    //加载更多（需要把新添加到分页中）
                                    if (mAdapter.getItemCount() < 5 && mFileInfoList.size() > 0) {
                                        // Refills when fewer than 5 items remain loaded: with 4
                                        // loaded of 30, i1 = 10 and subList(4, 10) is requested,
                                        // bringing it back to 10 items.
                                        int i1 = mFileInfoList.size() > 10 ? 10 : mFileInfoList.size();
                                        requestVideoThumbnail(mFileInfoList.subList(mAdapter.getItemCount(), i1));
                                    }
                                    if (mReady2DeleteList.size() > 0) {
                                        // Removing the confirmed path lets the delayed refresh
                                        // below close the waiting dialog once every requested path
                                        // has been reported.
                                        mReady2DeleteList.remove(delPath);
                                    }
                                    // After 300 ms, the selection is clamped to the shrunken list
                                    // and the time label is refreshed.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int selected = mCoverFlowCarousel.getSelectedPos();
                                            // Worked example: deleting position 4 of 5 files
                                            // leaves 4 files with selection 4, equal to the size,
                                            // so the carousel scrolls to 3. An emptied list gets
                                            // the adapter set again.
                                            if (selected > mFileInfoList.size()) {
                                                selected = mFileInfoList.size() - 1;
                                            }

                                            if (mFileInfoList.size() > 0 && (mFileInfoList.size() == selected)) {
                                                mCoverFlowCarousel.getCoverFlowLayout().scrollToPosition(selected - 1);
                                            }
                                            if (mFileInfoList.size() == 0) {
                                                mCoverFlowCarousel.setAdapter(mAdapter);
                                            }
                                            FileInfo fileInfo = mAdapter.getItem(selected);

                                            // With no item at the selection, the waiting dialog
                                            // closes at once; otherwise it closes only when
                                            // mReady2DeleteList is empty.
                                            if (fileInfo == null) {
                                                dismissWaitingDialog();
                                            } else {
                                                LogUtil.setTagI(tag, "mFileInfoList selected file -> name=" + fileInfo.getName() + "time=" + fileInfo.getCreateTime() + ", selected=" + selected);
                                                mPositionTime.setText(yyyyMMddHHmmss.format(fileInfo.getStartTime().getTimeInMillis()));
                                                if (mReady2DeleteList.isEmpty()) {
                                                    dismissWaitingDialog();
                                                }
                                            }
                                        }
                                    }, 300);
                                    // Stops at the first match, so duplicate paths are removed one
                                    // per notification.
                                    break;
                                }
                            }
                        } else {
                            LogUtil.setTagE(tag, "delPath is not video type:" + delPath);
                        }
                    } else {
                        LogUtil.setTagE(tag, "mFileInfoList error");
                    }

                    break;
            }
        }
    };

    @Override
    public void onRecord(byte[] data, int dB) {
        // Each microphone buffer is written to the intercom sender while it exists; the dB level
        // is not used.
        if (data != null && intercomManager != null) {
            intercomManager.writeData(data);
        }
    }

    @Override
    public void onError(int code) {
        // Stops only the sending thread; mAudioManager is not touched here.
        if (intercomManager != null) {
            intercomManager.stopSendDataThread();
        }
    }

    /**
     * 接收投屏状态改变的广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Intents with no action, or with a null context, are ignored.
            if (context == null || TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "com.jieli.dv.running2_projection_status":
                    boolean isOpen = intent.getBooleanExtra("projection_status", false);
                    // Only a change in projection status updates the field and calls updateModeUI.
                    if (isOpen != isProjection) {
                        isProjection = isOpen;
                        updateModeUI(playbackMode);
                    }
                    break;
            }
        }
    };


    private NotifyDialog.OnCheckedChangeListener onCheckedChangeListener = new NotifyDialog.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Copies the checkbox state into isChecked, which the delete dialog's confirm button
            // reads.
            DeviceVideoFileFragment.this.isChecked = isChecked;
        }
    };

    private void showDeleteFileDialog() {
        // Built once and reused, so isChecked keeps its last value between openings.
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
                                // Unlike the operation dialog, this reads the target from the
                                // carousel when confirm is pressed, not when the dialog opened.
                                FileInfo fileInfo = mAdapter.getItem(mCoverFlowCarousel.getSelectedPos());
                                deleteFile(fileInfo);
                            }
                        }
                    }
            );
            mDeleteFileDialog.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (!mDeleteFileDialog.isShowing()) {
            mDeleteFileDialog.show(getFragmentManager(), "Delete_File_Dialog");
        }

    }
}
