/*
 * Shows the connected device's firmware version and asks the server for a newer one. On button
 * press it downloads the file, checks its MD5, uploads it to the device over FTP and asks the
 * device to reset. initView reads the device description and calls getHttpUpdateFirmware, whose
 * callback fills path, downUrl and md5Coding; it enables the button only in the branch that set
 * them. A click then runs checkPermission, download on a pool thread, checkFile after onDone, and
 * uploadFirwareToFTP on another pool thread. The upload thread reports back through mHandler.
 */
package com.beltatro.adas.setting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppManager;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.FTPClientUtil;
import com.beltatro.adas.component.FlikerProgressBar;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.DeviceDesc;
import com.beltatro.adas.component.bean.FirmwareUpdateBean;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetFirmwareVersionModelImpl;
import com.google.gson.Gson;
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
     * Log tag used by the download callbacks.
     */
    private String Tag = getClass().getSimpleName();
    /**
     * Local firmware file. Set by the version check, then written by download, checked by
     * checkFile and deleted after upload success or failure.
     */
    private String path;
    private String downUrl;
    private String md5Coding;
    private ProgressDialog progressDialog;
    /**
     * Codes the upload runnable posts to mHandler to report the final result of uploadFile.
     */
    private static final int MSG_UPLOAD_FINISH = 0X100;
    private static final int MSG_UPLOAD_FAILED = 0X101;
    private Animation circle_anim;

    /**
     * The Handler is built in a field initializer, so it takes the looper of the thread that
     * creates the activity. Messages posted from pool threads are therefore handled on that
     * thread, where the dialog and button are touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FTPClientUtil.MSG_UPLOAD_PROGRESS: // upload progress reported by the FTP upload, percentage in arg1
                    int progress = msg.arg1;
                    if (progressDialog != null) {
                        LogUtil.i("固件发送progressDialog != null:" + progress);
                        progressDialog.setProgress(progress);
                        // A report of 100 percent closes the dialog even before uploadFile returns
                        // its result.
                        if (progress == 100)
                            progressDialog.cancel();
                    }
                    break;
                case MSG_UPLOAD_FINISH:
                    // After a successful upload the local copy is no longer needed.
                    FileUtil.deleteFile(path);
                    LogUtil.i("固件发送至记录仪设备1:MSG_UPLOAD_FINISH");
                    btUpdate.progressText = "发送成功！";
                    ClientManager.getClient().tryToResetDev(new SendResponse() {
                        @Override
                        public void onResponse(Integer code) {
                            // A reply code of 1 counts as the device accepting the reset. The app
                            // then opens the device list and finishes all activities tracked by
                            // AppManager, since the device will drop off and restart.
                            if (code == 1) {
                                ToastUtil.show(App.getInstance(), "正在重启设备,请一分钟后再连接");
                                startActivity(new Intent(FirmwareUpdateActivity.this, DeviceListActivity.class));
                                AppManager.getInstance().finishAllActivity();
                            } else
                                LogUtil.i("固件，，重启指令发送失败");
                        }
                    });
                    break;
                case MSG_UPLOAD_FAILED:
                    // progressDialog may be null if no dialog was ever shown.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    FileUtil.deleteFile(path);
                    LogUtil.e("固件发送至记录仪设备2:MSG_UPLOAD_FAILED");
                    Toast.makeText(App.getInstance(), "新固件发送失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.device_update));
        //加载旋转动画，开始转动
        circle_anim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        ivRefresh.startAnimation(circle_anim);
        btUpdate.progressText = "下载新固件";
        // A null firmware version means no device is connected. The button stays disabled and the
        // spinner stops.
        DeviceDesc desc = App.getInstance().getDeviceDesc();
        String firmware_version = desc.getFirmware_version();
        // Disabled until the server reply shows a matching, different version.
        btUpdate.setEnabled(false);
        if (firmware_version != null) {
            tvCurVersion.setText("当前版本：V " + firmware_version);
            getHttpUpdateFirmware(desc);
        } else {
            btUpdate.progressText = "请先连接设备！";
            ToastUtil.show(App.getInstance(), "设备未连接!");
            ivRefresh.clearAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_update;
    }


    @OnClick({R.id.bt_update})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_update)
            checkPermission();
    }

    /*
     * 获取相应设备固件版本信息
     * */
    public void getHttpUpdateFirmware(final DeviceDesc desc) {
        final String firmware_version = desc.getFirmware_version();
        // The first character of the version is the device family key. An empty version string
        // makes substring throw here.
        final String localDeviceVersion = firmware_version.substring(0, 1);
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData data) {
                LogUtil.e("固件版本更新：" + data.getData().toString());
                // Code 0 is success. The fixed reply text in the next check means no update, and
                // anything else is parsed as JSON into FirmwareUpdateBean.
                if (data.getCode() == 0) {
                    if (!data.getData().equals("已是最新版本")) {
                        Gson gson = new Gson();
                        FirmwareUpdateBean deviceFirmware = gson.fromJson(data.getData().toString(), FirmwareUpdateBean.class);
                        FirmwareUpdateBean.DataBean firmwareBean = deviceFirmware.getData();
                        if (firmwareBean != null) {
                            String isMandatory = firmwareBean.getIsMandatory();// 是否强制更新
                            String versionCode = firmwareBean.getVersionCode();//版本号
                            String versionName = firmwareBean.getVersionName();//版本名称
                            String versionDesc = firmwareBean.getVersionDesc();//版本描述
                            downUrl = firmwareBean.getDownUrl();//下载路径
                            md5Coding = firmwareBean.getMd5Coding();//md5码
                            // Fixed file name under external storage, so each download replaces
                            // the same file.
                            path = Environment.getExternalStorageDirectory() + File.separator + "adas" + "/" + "JL_AC54" + ".bfu";
                            tvTargetVersion.setText("最新版本：V " + versionName);
                            tvVersionDesc.setText(versionDesc);
                            ivRefresh.clearAnimation();
                            if (versionName != null) {
                                // An update is offered only if the server's versionName starts
                                // with the same character as the local version and versionCode
                                // differs from the full local version. Example: local "3.1.0"
                                // gives key "3". Server name "3.2.0" with code "3.2.0" enables the
                                // button, while code "3.1.0" shows "already latest". A different
                                // first character, or a name of one character, leaves the button
                                // disabled with no text change.
                                if (versionName.length() > 1 && versionName.substring(0, 1).equals(localDeviceVersion))
                                    if (!versionCode.equals(firmware_version)) {
                                        // isMandatory only changes the log line. Both branches
                                        // enable the button the same way.
                                        if (isMandatory.equals("1")) {
                                            LogUtil.e("固件版本更新：强制更新" + firmwareBean.getDownUrl());
                                        } else {
                                            LogUtil.e("固件版本更新：选择是否更新" + firmwareBean.getDownUrl());
                                        }
                                        btUpdate.setEnabled(true);
                                    } else {
                                        btUpdate.setEnabled(false);
                                        btUpdate.progressText = "当前设备已是最新版本！";
                                    }
                            }
                        }
                    } else {
                        ivRefresh.clearAnimation();
                        btUpdate.progressText = "当前设备已是最新版本！";
                    }
                } else {
                    ivRefresh.clearAnimation();
                    LogUtil.i("固件版本更新失败：" + data.getMessage());
                }
            }
        };
        // Sends 1, the family key and the full current version. The reply arrives in onNext above.
        GetFirmwareVersionModelImpl.getInstance().getFirmwareVersion(new ProgressSubscriber<CodeData>(onNextListener, App.getInstance(), true), 1, localDeviceVersion, desc.getFirmware_version());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches checkPermission. When granted, checkPermission runs again and now
        // starts the download; when denied, nothing happens.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            checkPermission();
    }

    private void checkPermission() {
        // Below API 23 the storage permission is granted at install, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // download runs off the calling thread through the shared pool.
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
        }
    }

    /*
     * 下载固件文件
     * */
    private void download() {
        // Removing an earlier copy keeps a stale or partial file out of the MD5 check.
        if (FileUtil.fileIsExists(path))
            FileUtil.deleteFile(path);
        btUpdate.progressText = "下载中...";
        // Credentials come from shared preferences and default to empty strings.
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        String accessToken = SpUtil.getString(App.getInstance(), "accessToken", "");
        HttpRequest.download(downUrl, userId, accessToken, new File(path), new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // The button itself serves as the progress bar, with progress as a percentage.
                btUpdate.setProgress(progress);
                btUpdate.progressText = "下载中" + progress + "%";
                LogUtil.setTagE(Tag, "下载进度" + progress);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // The partial file is removed. The button keeps its last progress text.
                FileUtil.deleteFile(path);
                LogUtil.setTagE(Tag, "下载失败");
            }

            @Override
            public void onDone() {
                super.onDone();
                // Only a completed download reaches checkFile.
                btUpdate.finishLoad();
                btUpdate.progressText = "下载完成";
                checkFile(path);
            }
        });
    }

    /*
     * 检测固件是否完整，完整之后将固件发送至记录仪设备
     * */
    private void checkFile(String path) {
        // If the file is missing, nothing further happens.
        if (FileUtil.fileIsExists(path)) {
            boolean checkMD5 = CommonUtils.checkMD5(new File(path), md5Coding);
            // The file's MD5 must equal md5Coding from the server reply before it is sent to the
            // device.
            if (checkMD5) {
                showToast("新固件已下载成功");
                // The dialog must exist before the upload starts so that progress messages in
                // mHandler have something to update.
                showProgressDialog("正在上传");
                uploadFirwareToFTP(path);
            } else {
                showToast("固件下载失败，正在准备重新下载...");
                btUpdate.progressText = "重新下载";
            }
        }
    }

    /*
     * 固件发送至记录仪设备
     * */
    private void uploadFirwareToFTP(final String path) {
        btUpdate.progressText = "新固件正在发送至设备";
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // uploadFile blocks on the pool thread and posts progress to mHandler while
                // sending. Its boolean result is turned into a finish or failure message.
                boolean uploadResult = FTPClientUtil.getInstance().uploadFile(file.getName(), path, mHandler);
                if (uploadResult) {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FINISH);
                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
            }
        });
    }

    private void showProgressDialog(String dialog_title) {
        // A new dialog replaces the field on each call. Its 0 to 100 range matches the percentage
        // the upload reports.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(0);
        progressDialog.setTitle(dialog_title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
    }
}
