/*
 * Checks a server for the latest device firmware and compares it with the version the connected
 * device reported. If they differ, it lets the user download the image, verify its MD5 and send it
 * to the device over FTP, then asks the device to reset. initView starts the version query, whose
 * response fills downUrl, md5Coding and path and enables the button. A click goes through
 * checkPermission to download on a pool thread. Its onDone calls checkFile, which starts
 * uploadFirwareToFTP on another pool thread. The upload reports back only through messages to
 * mHandler.
 */
package com.beltatro.adas.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.DeviceDesc;
import com.beltatro.adas.bean.FirmwareUpdateBean;
import com.beltatro.adas.net.downLoad.GetFirmwareVersionModelImpl;
import com.beltatro.adas.utils.AppManager;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.utils.FTPClientUtil;
import com.beltatro.adas.utils.FlikerProgressBar;
import com.beltatro.adas.utils.ThreadPoolManager;
import com.jieli.lib.dv.control.connect.response.SendResponse;

import java.io.File;

public class FirmwareUpdateActivity extends BaseActivity {

    @Bind(R.id.iv_refresh)
    ImageView ivRefresh;
    @Bind(R.id.tv_cur_firmware_version)
    TextView tvCurVersion;
    @Bind(R.id.tv_target_firmware_version)
    TextView tvTargetVersion;
    @Bind(R.id.tv_version_describe)
    TextView tvVersionDesc;
    @Bind(R.id.bt_update)
    FlikerProgressBar btUpdate;
    /**
     * downUrl, md5Coding and path are set only by a successful version response, and download and
     * checkFile read them afterwards.
     */
    private String downUrl;
    private String md5Coding;
    /**
     * Rotation played on the refresh icon while the version query is pending; it is cleared when a
     * response with data arrives or when no device is connected.
     */
    private Animation circle_anim;
    private String path;
    /**
     * Stays null until showProgressDialog runs just before the upload, which is why the handler
     * checks it for null.
     */
    private ProgressDialog progressDialog;
    /**
     * Codes posted by the upload task: 0x100 is 256 and 0x101 is 257, so neither collides with the
     * 21863 progress case.
     */
    private static final int MSG_UPLOAD_FINISH = 0x100;
    private static final int MSG_UPLOAD_FAILED = 0x101;
    /**
     * Used as the log tag inside the download callbacks.
     */
    private String Tag = this.getClass().getSimpleName();
    /**
     * The activity is built on the main thread, so this Handler uses the main looper, and messages
     * posted from pool threads are handled on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 固件上传进度，arg1 为百分比
                case 21863:
                    // For example, arg1 = 100 sets the bar full and then cancels the dialog.
                    int progress = msg.arg1;
                    if (progressDialog != null) {
                        LogUtil.i("固件发送progressDialog != null:" + progress);
                        progressDialog.setProgress(progress);
                        if (progress == 100) {
                            progressDialog.cancel();
                        }
                    }
                    break;
                case MSG_UPLOAD_FINISH:
                    // The downloaded image is deleted after both success and failure, so each
                    // update starts from a fresh download.
                    FileUtil.deleteFile(path);
                    LogUtil.i("固件发送至记录仪设备1:MSG_UPLOAD_FINISH");
                    btUpdate.progressText = "发送成功！";
                    // A reply of 1 shows a restart toast, opens MainUi with haveNoConnect set to
                    // false, and finishes the activities AppManager tracks; any other reply is
                    // only logged.
                    ClientManager.getClient().tryToResetDev(new SendResponse() {
                        @Override
                        public void onResponse(Integer value) {
                            if (value == 1) {
                                ToastUtil.show(App.getInstance(), "正在重启设备,请一分钟后再连接");
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("haveNoConnect", false);
                                startActivity(MainUi.class, bundle);
                                AppManager.getAppManager().finishAllActivity();
                            } else {
                                LogUtil.i("固件，，重启指令发送失败");
                            }
                        }
                    });
                    break;
                case MSG_UPLOAD_FAILED:
                    FileUtil.deleteFile(path);
                    LogUtil.e("固件发送至记录仪设备2:MSG_UPLOAD_FAILED");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(App.getInstance(), "新固件发送失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_update;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(context.getString(R.string.device_update));
        circle_anim = AnimationUtils.loadAnimation(context,R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        ivRefresh.startAnimation(circle_anim);
        btUpdate.progressText = "下载新固件";
        // A null firmware version is treated as no device connected: the server is not queried,
        // the spinner stops and the button stays disabled.
        DeviceDesc settingInfo = App.getInstance().getDeviceDesc();
        String curVersion = settingInfo.getFirmware_version();
        // The button starts disabled, so it cannot be clicked before a version response has set
        // downUrl and path.
        btUpdate.setEnabled(false);
        if (curVersion != null) {
            tvCurVersion.setText("当前版本：V " + curVersion);
            getHttpUpdateFirmware(curVersion);
        } else {
            btUpdate.progressText = "请先连接设备！";
            ToastUtil.show(App.getInstance(), "设备未连接!");
            ivRefresh.clearAnimation();
        }
    }

    @OnClick(R.id.bt_update)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_update:
                checkPermission();
                break;
        }
    }
    public void getHttpUpdateFirmware(final String curVersion) {
        SubscriberOnNextListener<FirmwareUpdateBean> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<FirmwareUpdateBean>() {
            @Override
            public void onNext(FirmwareUpdateBean firmwareUpdateBean) {
                LogUtil.e("固件版本更新：" + String.valueOf(firmwareUpdateBean.getData()) + "当前版本号：");
                int code = firmwareUpdateBean.getCode();
                // Only code 0 is handled as success, and other codes just log the server message.
                // If data is null nothing changes and the spinner keeps turning.
                if (code == 0) {
                    FirmwareUpdateBean.DataBean data = firmwareUpdateBean.getData();
                    if (data != null) {
                        /**是否强制更新，"1" 为强制**/
                        String isMandatory = data.getIsMandatory();
                        String versionCode = data.getVersionCode();
                        data.getVersionName();
                        String versionDesc = data.getVersionDesc();
                        downUrl = data.getDownUrl();
                        md5Coding = data.getMd5Coding();
                        // Every download uses this same fixed file under external storage, at
                        // adas/JL_AC54.bfu.
                        path = Environment.getExternalStorageDirectory() + File.separator + "adas/JL_AC54.bfu";
                        tvTargetVersion.setText("最新版本：V " + versionCode);
                        tvVersionDesc.setText(versionDesc);
                        ivRefresh.clearAnimation();
                        // This is a plain string comparison: a server "1.3" against a device "1.2"
                        // enables the button, while equal strings disable it. isMandatory only
                        // changes the log text.
                        if (!versionCode.equals(curVersion)) {
                            if (isMandatory.equals("1")) {
                                LogUtil.e("固件版本更新：强制更新" + data.getDownUrl());
                            } else {
                                LogUtil.e("固件版本更新：选择是否更新" + data.getDownUrl());
                            }
                            btUpdate.setEnabled(true);
                        } else {
                            btUpdate.setEnabled(false);
                            btUpdate.progressText = "当前设备已是最新版本！";
                        }
                    }

                } else {
                    LogUtil.i("固件版本更新失败：" + firmwareUpdateBean.getMessage());
                }
            }
        };
        GetFirmwareVersionModelImpl.getInstance().getFirmwareVersion(new ProgressSubscriber<FirmwareUpdateBean>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true),
                1, "1", "1");
    }

    /**
     * On API 23 and above, a missing READ_EXTERNAL_STORAGE grant only triggers the request (code
     * 1) and starts no download. The download starts only when the permission is already held.
     * Below API 23 permissions come with installation, so it downloads directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                };
                // The download is queued on the shared pool rather than run on the click thread.
                ThreadPoolManager.getThreadPollProxy().execute(task);
            }
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    download();
                }
            };
            ThreadPoolManager.getThreadPollProxy().execute(task);
        }
    }

    /**
     * Any old file at path is removed first, so the MD5 check later covers only this download.
     * userId and accessToken come from SpUtil with an empty-string default.
     */
    private void download() {
        if (FileUtil.fileIsExists(path)) {
            FileUtil.deleteFile(path);
        }
        btUpdate.progressText = "下载中...";
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        String access_token = SpUtil.getString(App.getInstance(), "accessToken", "");
        HttpRequest.download(downUrl, userId, access_token, new File(path), new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // progress is a percentage that drives the button's fill, e.g. 42 shows "下载中42%".
                btUpdate.setProgress(progress);
                btUpdate.progressText = "下载中" + progress + "%";
                LogUtil.setTagE(Tag, "下载进度" + progress);
            }
            @Override
            public void onFailure() {
                super.onFailure();
                // A partial file is deleted on failure, and the button text keeps the last
                // progress value.
                FileUtil.deleteFile(path);
                LogUtil.setTagE(Tag, "下载失败");
            }
            @Override
            public void onDone() {
                super.onDone();
                // finishLoad ends the button's progress display before the file is checked.
                btUpdate.finishLoad();
                btUpdate.progressText = "下载完成";
                checkFile(path);
            }
        });
    }

    /**
     * Nothing happens if the file is missing. A matching MD5 leads to the upload. A mismatch
     * leaves the file and only relabels the button, and the next click's download deletes that
     * file first.
     */
    private void checkFile(String path) {
        if (FileUtil.fileIsExists(path)) {
            File file = new File(path);
            if (CommonUtils.checkMD5(file, md5Coding)) {
                showToast("新固件已下载成功");
                // The dialog is created before the upload task starts, so the progress messages
                // find it non-null.
                showProgressDialog("正在上传");
                uploadFirwareToFTP(path);
            } else {
                showToast("固件下载失败，正在准备重新下载...");
                btUpdate.progressText = "重新下载";
            }
        }
    }

    private void uploadFirwareToFTP(final String path) {
        btUpdate.progressText = "新固件正在发送至设备";
        Runnable task = new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // The remote name is the local file name, "JL_AC54.bfu" for the fixed path. The
                // upload also receives mHandler, and its boolean result picks which message is
                // posted.
                boolean ret = FTPClientUtil.getInstance().uploadFile(file.getName(), path, mHandler);
                if (ret) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
            }
        };
        ThreadPoolManager.getThreadPollProxy().execute(task);
    }

    /**
     * A horizontal bar from 0 to 100 matches the percentage carried in arg1. Each call replaces
     * the dialog held in progressDialog.
     */
    private void showProgressDialog(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(0);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
    }
}
