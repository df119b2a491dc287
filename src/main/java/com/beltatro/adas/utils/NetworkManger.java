/*
 * Runs the app's network calls: fetching car type and colour lists, fetching the user's car list,
 * and checking for newer recorder firmware. The car results are cached through SpUtil, and the car
 * list is also posted on the EventBus. The firmware flow goes getHttpUpdateFirmware, then
 * showIsDownloadDialog, checkPermission, download and checkFile. The version check sets md5Coding
 * and path, and the later steps read them. progressDialog is shared between the download callbacks
 * and checkFile, and a file whose MD5 does not match is deleted and downloaded again.
 */
package com.beltatro.adas.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.CarTypeColorBean;
import com.beltatro.adas.bean.FirmwareUpdateBean;
import com.beltatro.adas.bean.UpdateEvent;
import com.beltatro.adas.bean.UserAllCarListBean;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.net.downLoad.GetCarListModelImpl;
import com.beltatro.adas.net.downLoad.GetFirmwareVersionModelImpl;
import com.beltatro.adas.net.submit.NetworkModelImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the MyHttpCycleContext for its own requests, supplying the application context and a
 * task key derived from this instance.
 */
public class NetworkManger implements MyHttpCycleContext {

    /**
     * Filled lazily by getIntances and returned on every later call.
     */
    private static NetworkManger firmwareUpdateManger;

    /**
     * Message codes for mHandler; each one maps to a log line and a short toast.
     */
    private static final int MSG_UPLOAD_FINISH = 0x100;
    private static final int MSG_UPLOAD_FAILED = 0x101;
    /**
     * Expected MD5 of the firmware file, taken from the latest version response and compared in
     * checkFile.
     */
    private String md5Coding;
    /**
     * Local firmware file path, set by the version check and read by checkPermission when it
     * starts the download.
     */
    private String path;
    int fileSize;
    int downLoadFileSize;
    /**
     * Null until the first download; created on the UI thread by showDownloadDialog, updated in
     * onProgress and dismissed in checkFile.
     */
    private ProgressDialog progressDialog;

    /**
     * Constructed without an explicit Looper, so messages are handled on the looper of the thread
     * that creates this instance.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_FINISH:
                    LogUtil.i("固件发送至记录仪设备1:" + "MSG_UPLOAD_FINISH");
                    Toast.makeText(App.getInstance(), "新固件发送至设备", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_UPLOAD_FAILED:
                    LogUtil.i("固件发送至记录仪设备1:" + "MSG_UPLOAD_FAILED");
                    Toast.makeText(App.getInstance(), "新固件发送失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            // Returning false marks the message as not consumed by the callback.
            return false;
        }
    });

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NetworkManger getIntances() {
        if (firmwareUpdateManger == null) {
            firmwareUpdateManger = new NetworkManger();
        }
        return firmwareUpdateManger;
    }


    /**
     * 获取车辆类型，颜色
     */
    public void initCarTypeAndCarColorInfo() {
        // On code 0 the type and colour lists are stored under separate SpUtil keys; any other
        // code shows the server message in a toast and leaves the cached lists as they were.
        SubscriberOnNextListener<CarTypeColorBean> networkSubscriberOnNextListener = new SubscriberOnNextListener<CarTypeColorBean>() {
            @Override
            public void onNext(CarTypeColorBean data) {
                LogUtil.i("车辆类型，颜色: " + data.toString());
                if (data.getCode() == 0) {
                    SpUtil.putList(App.getInstance(), "car_type_list", data.getData().getCAR_TYPE());
                    SpUtil.putList(App.getInstance(), "car_color_list", data.getData().getCAR_COLOUR());
                } else {
                    ToastUtil.show(App.getInstance(), "车颜色类型获取：" + data.getMessage());
                }
            }
        };
        NetworkModelImpl.getInstance().getCarTypeAndColor(new ProgressSubscriber<CarTypeColorBean>(networkSubscriberOnNextListener, App.getInstance(), true));

    }

    /**
     * 从服务器获取所有车信息
     *
     * @param context
     */
    public void getUserCarList(final Context context) {
        // The header map is only logged here; it is not passed to the car list request.
        Map<String, String> map = CommonUtils.getHeaderMap(App.getInstance());
        if (map != null) {
            LogUtil.e("获取车列表信息:" + map.toString());
        }
        SubscriberOnNextListener<UserAllCarListBean> getCarListBeanSubscriberOnNextListener = new SubscriberOnNextListener<UserAllCarListBean>() {
            @Override
            public void onNext(UserAllCarListBean dataBean) {
                int code = dataBean.getCode();
                if (code == 0) {
                    LogUtil.e("获取车列表信息=" + dataBean.toString());
                    List<UserCarListBean> userCarList = dataBean.getData();
                    // Caches the list with the caller's context, then posts the List object
                    // itself, so only EventBus subscribers taking that type receive it.
                    SpUtil.putList(context, "carlist", userCarList);
                    EventBus.getDefault().post(userCarList);
                } else {
                    LogUtil.e("获取车辆类型信息失败!");
                }
            }
        };
        GetCarListModelImpl.getInstance().getCarList(new ProgressSubscriber<UserAllCarListBean>(getCarListBeanSubscriberOnNextListener, App.getInstance(), true));
    }


    /**
     * 固件版本更新
     */
    public void getHttpUpdateFirmware(final Activity act, final String curVersion) {
        SubscriberOnNextListener<FirmwareUpdateBean> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<FirmwareUpdateBean>() {
            @Override
            public void onNext(FirmwareUpdateBean firmwareUpdateBean) {
                LogUtil.e("固件版本更新：" + String.valueOf(firmwareUpdateBean.getData()) + "当前版本号：" + "");
                int code = firmwareUpdateBean.getCode();
                if (code == 0) {
                    FirmwareUpdateBean.DataBean data = firmwareUpdateBean.getData();
                    if (data != null) {
                        String isMandatory = data.getIsMandatory();
                        final String versionCode = data.getVersionCode();
                        data.getVersionName();
                        String versionDesc = data.getVersionDesc();
                        final String downUrl = data.getDownUrl();
                        md5Coding = data.getMd5Coding();
                        // For a versionCode of "13", the file is jl_ac13.bfu in the adas folder of
                        // external storage, so each version gets its own file.
                        path = Environment.getExternalStorageDirectory() + File.separator + "/adas/jl_ac" + versionCode + ".bfu";

                        // Versions are compared as plain strings. Example: with curVersion "12"
                        // and server "13", an UpdateEvent(true) is posted. If isMandatory is "1",
                        // the dialog cannot be cancelled and shows no cancel button.
                        if (!versionCode.equals(curVersion)) {
                            EventBus.getDefault().post(new UpdateEvent(true));
                            if (isMandatory.equals("1")) {
                                LogUtil.e("固件版本更新：强制更新" + data.getDownUrl());
                                showIsDownloadDialog(false, act, versionDesc, downUrl);
                            } else {
                                LogUtil.e("固件版本更新：选择是否更新" + data.getDownUrl());
                                showIsDownloadDialog(true, act, versionDesc, downUrl);
                            }
                        } else {
                            Toast.makeText(App.getInstance(), "当前设备已经是最新", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    LogUtil.i("固件版本更新失败：" + firmwareUpdateBean.getMessage());
                }
            }
        };
        GetFirmwareVersionModelImpl.getInstance().getFirmwareVersion(new ProgressSubscriber<FirmwareUpdateBean>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true), 1, "1", "1");
    }

    /**
     * On API 23 and up, without write permission, this only requests it (request code 1) and
     * returns. The download starts from a later confirm that finds the permission granted.
     */
    private void checkPermission(final Activity act, final String downUrl) {
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The download runs on the pool thread, using the path field left by the most recent
            // version check.
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    download(downUrl, path, act);
                }
            });
        }
    }

    /**
     * isCancel picks between an optional update (cancellable, with a cancel button) and a required
     * one (not cancellable, confirm only). In both cases, confirm goes through checkPermission.
     */
    private void showIsDownloadDialog(boolean isCancel, final Activity act, String msg, final String downUrl) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(act);
        String title;
        normalDialog.setIcon(R.mipmap.delete);
        normalDialog.setMessage(msg);
        normalDialog.setCancelable(isCancel);
        normalDialog.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkPermission(act, downUrl);
            }
        });
        if (isCancel) {
            title = "有记录仪固件新版本是否更新？";
            normalDialog.setTitle(title);
            // The cancel handler is empty; the dialog just closes, and no download starts.
            normalDialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            title = "请更新记录仪固件到新版本！";
            normalDialog.setTitle(title);

        }
        normalDialog.show();
    }

    /**
     * A file already at path is verified instead of downloaded again. Otherwise the download sends
     * the stored userId and accessToken, with empty strings when none are saved.
     */
    private void download(final String downUrl, final String path, final Activity act) {
        if (FileUtil.fileIsExists(path)) {
            checkFile(downUrl, path, act);
        } else {
            // Dialog creation is posted asynchronously, so early progress callbacks may find
            // progressDialog still null or pointing to an earlier dialog.
            showDownloadDialog(act);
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
                    // The null check covers progress that arrives before showDownloadDialog has
                    // created the dialog.
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    // Failure and completion both end in checkFile(), which only closes the dialog
                    // if no file exists at path.
                    checkFile(downUrl, path, act);
                }

                @Override
                public void onDone() {
                    super.onDone();
                    // Completion goes through the same MD5 check, so a finished download is not
                    // trusted until its hash matches.
                    checkFile(downUrl, path, act);
                }
            });
        }
    }
    private void uploadFirwareToFTP(String path) {
    }

    /**
     * Runs on the pool thread. A matching MD5 closes the dialog and passes the path to
     * uploadFirwareToFTP. A mismatch deletes the file and calls download again, so every bad hash
     * starts another full download with a new dialog.
     */
    private void checkFile(final String downUrl, final String path, final Activity act) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Toasts are shown on the UI thread of act.
                if (FileUtil.fileIsExists(path)) {
                    File file = new File(path);
                    if (CommonUtils.checkMD5(file, md5Coding)) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getInstance(), "新固件已下载成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Only reached after the MD5 check succeeds, so the upload step always
                        // receives a verified file.
                        uploadFirwareToFTP(path);
                    } else {
                        // Deleting first makes the following download fetch the file again instead
                        // of taking the file-exists branch and verifying the same bad file.
                        FileUtil.deleteFile(path);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(act, "固件下载失败，正在准备重新下载...", Toast.LENGTH_LONG).show();
                            }
                        });
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        download(downUrl, path, act);
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        });

    }

    /**
     * Hops to a pool thread and then to the UI thread of act. Each call replaces the
     * progressDialog field with a new dialog.
     */
    private void showDownloadDialog(final Activity act) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread of act.
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog = new ProgressDialog(act);
                        progressDialog.setProgress(0);
                        progressDialog.setTitle("正在下载...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // Progress values from onProgress are set straight against this maximum of
                        // 100.
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });
            }
        });
    }

    @Override
    public Context getContext() {
        return App.getInstance();
    }

    @Override
    public String getHttpTaskKey() {
        // The key comes from this object's identity hash, so each instance has its own key.
        return "HttpTaskKey_" + NetworkManger.this.hashCode();
    }


    /**
     * Rebuilds the same key as getHttpTaskKey to remove the HTTP tasks registered under this
     * instance.
     */
    public void onDestroy() {
        HttpTaskHandler.getInstance().removeTask("HttpTaskKey_" + NetworkManger.this.hashCode());
    }
}
