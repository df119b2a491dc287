/*
 * Checks a server for a newer app version, asks the user whether to update, downloads the APK to
 * external storage and checks it by MD5. getHttpUpdateApp builds a local "versionName.versionCode"
 * string, asks GetAPPVersionModelImpl for the server's version, and compares it with the
 * same-shaped string built from the response. When they differ it shows a dialog, which cannot be
 * cancelled if the server marks the update mandatory. Confirming checks the storage write
 * permission and then downloads on a pool thread. download shows a progress dialog, and at 100%
 * checkFile compares the MD5, deleting the file and downloading again on a mismatch. md5Coding,
 * path and progressDialog are set by earlier steps and read by later ones through the single
 * shared instance.
 */
package com.beltatro.adas.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.AppUpdateBean;
import com.beltatro.adas.net.downLoad.GetAPPVersionModelImpl;
import com.pelvebex.appupdatehelper.AppUpdateHelper;
import com.pelvebex.appupdatehelper.UpdateListener;

import java.io.File;

/**
 * 描述：app更新管理类
 */

public class AppUpdateManger {

    /**
     * Created lazily on the first getIntances call; all update state below lives on this one
     * instance.
     */
    private static AppUpdateManger appUpdateManger;
    int downLoadFileSize;
    private String md5Coding; //下载文件后对应的MD5码
    int fileSize;
    /**
     * Set from each successful version response; checkPermission passes it to download, and
     * checkFile deletes through it on an MD5 mismatch.
     */
    private String path;
    /**
     * Assigned on the main looper some time after download starts, so it can still be null while
     * the first progress callbacks arrive.
     */
    private ProgressDialog progressDialog;

    //单例
    public static AppUpdateManger getIntances() {
        if (appUpdateManger == null) {
            appUpdateManger = new AppUpdateManger();
        }
        return appUpdateManger;
    }


    /**
     * http检查更新app
     */
    public void getHttpUpdateApp(final Activity act) {
        //本地当前版本：版本名.版本号
        final String curVersion = getLocalVersionName(App.getInstance()) + "." + getLocalVersion(App.getInstance());
        // app_type is sent as the int 1 after parsing, and platform as the string "1".
        String app_type = "1";
        String platform = "1";
        //请求数据
        SubscriberOnNextListener<AppUpdateBean> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<AppUpdateBean>() {
            @Override
            public void onNext(AppUpdateBean appUpdateBean) {
                LogUtil.e("App版本更新：" + appUpdateBean.toString() + "当前版本号：" + curVersion);
                // Only code 0 is treated as success; any other code shows the server's message in
                // a toast.
                int code = appUpdateBean.getCode();
                if (code == 0) {
                    AppUpdateBean.DataBean data = appUpdateBean.getData();
                    // A success response without data does nothing and gives the user no feedback.
                    if (data != null) {
                        String isMandatory = data.getIsMandatory();//是否强制要求更新
                        //版本号
                        String version = data.getVersionName() + "." + data.getVersionCode();
                        String versionDesc = data.getVersionDesc();
                        final String downUrl = data.getDownUrl();
                        // Kept for checkFile, which runs once the download reaches 100%.
                        md5Coding = data.getMd5Coding();
                        //APP下载路径：存储路径+adas/edog+版本号+.apk
                        path = Environment.getExternalStorageDirectory() + File.separator + "adas/edog" + version + ".apk";
                        //如果更新版本和当前版本不一致
                        if (!version.equals(curVersion)) {
                            // Only "1" means mandatory. A null value throws here, so the server
                            // must always send this field when the versions differ.
                            if (isMandatory.equals("1")) {
                                LogUtil.e("App版本更新：强制更新" + data.getDownUrl());
                                //强制更新：App升级
                                showIsDownloadDialog(false, act, versionDesc, downUrl);
                            } else {
                                //选择是否更新
                                LogUtil.e("App版本更新：选择是否更新" + data.getDownUrl());
                                showIsDownloadDialog(true, act, versionDesc, downUrl);
                            }
                        } else {
                            Toast.makeText(act, "当前版本已经是最新", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ToastUtil.show(App.getInstance(), "App版本更新" + appUpdateBean.getMessage());
                }
            }
        };
        //请求数据
        GetAPPVersionModelImpl.getInstance().getAppVersion(new ProgressSubscriber<AppUpdateBean>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true), Integer.parseInt(app_type), platform, curVersion);
    }

    /**
     * On Android M and later, when the write permission is missing, this only asks for it with
     * request code 1 and does not download; the result goes to the activity's permission callback.
     * Below M, or once the permission is granted, the download runs on a pool thread using the
     * path field.
     */
    private void checkPermission(final Activity act, final String downUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(act,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    //下载app
                    download(downUrl, path, act);
                }
            });
        }
    }

    //判断是否更新对话框
    private void showIsDownloadDialog(boolean isCancel, final Activity act, String msg, final String downUrl) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(act);
        normalDialog.setIcon(R.mipmap.delete);
        //版本更新内容描述
        normalDialog.setMessage(msg);
        // When isCancel is false, back and outside taps cannot dismiss the dialog and no negative
        // button is added, so confirming is the only way out.
        normalDialog.setCancelable(isCancel);
        normalDialog.setPositiveButton(R.string.commit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //去更新
                        //下载App
                        checkPermission(act, downUrl);
                    }
                });
        if (isCancel) {
            normalDialog.setTitle("有新版本是否更新？");
            normalDialog.setNegativeButton(R.string.cancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //不更新
                        }
                    });
        } else {
            normalDialog.setTitle("请更新到新版本！");
        }
        normalDialog.show();
    }


    /**
     * 下载App
     *
     * @param downUrl
     * @param path
     * @param act
     */
    private void download(final String downUrl, final String path, final Activity act) {
        // The dialog is built asynchronously on the main looper, so progress callbacks that arrive
        // before it exists are ignored by the null check below.
        showDownloadDialog(act);
        // The stored user id and access token, or "" when none is stored, are handed to the
        // download helper.
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        String access_token = SpUtil.getString(App.getInstance(), "accessToken", "");


        AppUpdateHelper.with(act, userId, access_token)//这里只能用于activity
                .url(downUrl)//url
                .filePath(path)//本地路径
                .title("app的更新")//设置通知栏的标题
                .startTips("开始下载啦")//设置开始下载时候的提示
                .downloadTips("下载中")//设置下载的提示
                .iconColor(0xffff0000)//设置通知的图标颜色
                .largeIcon(R.mipmap.ic_launcher)//设置通知的大图标
                .smallIcon(R.mipmap.ic_launcher)//设置通知的小图标
                .isNotify(true)//显示notification通知
                .breakPointDownload(false)//不使用断点下载
                .setUpdateListener(new UpdateListener() {//实时监听下载的进度
                    @Override
                    public void progress(long numByte, long totalBytes, float per) {
                        //实时更新进度
                        final int progress = (int) (per * 100);
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                            // The file check starts only when a dialog exists and the percentage
                            // is exactly 100.
                            if (progress == 100) {
                                checkFile(downUrl, path, act);
                            }
                        }
                    }

                    @Override
                    public void threadProgress(long numByte, long totalBytes, float per) {
                        //每条线程更新的进度,总字节数，已完成比例
                        SpUtil.putLong(App.getInstance(), "file_length", totalBytes);
                        super.threadProgress(numByte, totalBytes, per);
                    }

                    @Override
                    public void error(int errorType) {
                        // Error types -1, 1, 2 and 3 each show a toast; any other type is ignored
                        // silently.
                        switch (errorType) {
                            case -1:
                                //网络连接失败
                                Toast.makeText(act, "网络连接失败", Toast.LENGTH_SHORT).show();
                                break;

                            case 1:
                                //网络连接超时
                                Toast.makeText(act, "网络连接超时", Toast.LENGTH_SHORT).show();
                                break;

                            case 2:
                                //路径不可用
                                Toast.makeText(act, "配置的路径不可用", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                //剩余空间不足
                                Toast.makeText(act, "存储空间不够", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .update();
    }


    //检测下载的文件完整度
    private void checkFile(final String downUrl, final String path, final Activity act) {
        // The hash is computed on a pool thread. If no file exists at path, nothing happens and
        // the progress dialog stays open.
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (FileUtil.fileIsExists(path)) {
                    File file = new File(path);
                    if (CommonUtils.checkMD5(file, md5Coding)) {
                        //md5码一致表示下载文件完毕
                        progressDialog.dismiss();
                    } else {
                        // Deletes the file at the path field, which is the value set by the latest
                        // version response. download is then called again, which opens a new
                        // progress dialog and repeats the check for every mismatch.
                        FileUtil.deleteFile(AppUpdateManger.this.path);
                        progressDialog.dismiss();
                        download(downUrl, path, act);
                    }
                }
            }
        });
    }

    /**
     * 创建下载对话框
     */
    private void showDownloadDialog(final Activity act) {
        //创建进度条对话框
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The pool task only hands the work to the main looper, so the dialog is created
                // and shown on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(act);
                        progressDialog.setProgress(0);
                        progressDialog.setTitle("正在下载...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条
                        // A maximum of 100 matches the whole-number percentages passed to
                        // setProgress in download.
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });
            }
        });

    }

    /**
     * 获取本地软件版本号。
     */
    public static int getLocalVersion(Context ctx) {
        // Returns 0 if the package lookup fails.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            LogUtil.d("TAG本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获取本地软件版本名称。
     */
    public static String getLocalVersionName(Context ctx) {
        // Returns "" if the package lookup fails. Together with a versionCode of 0, that makes
        // curVersion ".0" in getHttpUpdateApp.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            LogUtil.d("TAG本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
