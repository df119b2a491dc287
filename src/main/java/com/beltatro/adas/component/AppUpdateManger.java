/*
 * Checks the server for a newer app version, asks the user whether to update, then downloads the
 * APK to external storage while a progress dialog shows the percentage. After the download it
 * verifies the file's MD5 and downloads it again on a mismatch. The call chain runs
 * getHttpUpdateApp, showIsDownloadDialog, checkPermission, download, the progress callback, then
 * checkFile. The single shared instance keeps md5Coding, path and progressDialog, and the later
 * steps read them, so a version response must arrive before any download starts. Two static
 * helpers read the installed version code and version name.
 */
package com.beltatro.adas.component;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.AppUpdateBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetAPPVersionModelImpl;
import com.pelvebex.appupdatehelper.AppUpdateHelper;
import com.pelvebex.appupdatehelper.UpdateListener;

import java.io.File;

public class AppUpdateManger {
    /**
     * The instance is created on the first call and reused afterwards, so its fields carry over
     * from one update check to the next.
     */
    private static AppUpdateManger appUpdateManger;
    private ProgressDialog progressDialog;
    private String md5Coding;
    private String path;
    public static AppUpdateManger getIntances(){
        if (appUpdateManger==null){
            appUpdateManger=new AppUpdateManger();
        }
        return appUpdateManger;
    }
    public void getHttpUpdateApp(final Activity act, final boolean isToast){
        // The installed version code, as a string, is sent to the server with the request and also
        // appears in the log line.
        final String str=String.valueOf(AppUtils.getLocalVersionCode(App.getInstance()));
        SubscriberOnNextListener getAppVersion = new SubscriberOnNextListener<AppUpdateBean>() {
            @Override
            public void onNext(AppUpdateBean bean) {
                LogUtil.e("App版本更新："+bean.toString()+"当前版本号："+str);
                int code = bean.getCode();
                // Only response code 0 is handled; any other code ends the callback without a
                // toast, even when isToast is true.
                if (code==0){
                    final AppUpdateBean.DataBean data = bean.getData();
                    if (data!=null){
                        String isMandatory = data.getIsMandatory();
                        String versionCode = data.getVersionCode();
                        // versionCode must be a decimal integer string, because Integer.parseInt
                        // throws on any other text.
                        int code1 = Integer.parseInt(versionCode);
                        String versionName = data.getVersionName();
                        String versionDesc = data.getVersionDesc();
                        final String downUrl = data.getDownUrl();
                        String md5Coding = data.getMd5Coding();
                        // The checksum is kept in a field because checkFile reads it later, after
                        // the download finishes in a separate callback.
                        AppUpdateManger.this.md5Coding=md5Coding;
                        // No separator follows "edog". For example, versionName "2.1/beta" gives
                        // external storage + "/adas/edog2.1_beta.apk".
                        path = Environment.getExternalStorageDirectory() + File.separator + "adas/edog"
                                + toFileNamePart(versionName)  + ".apk";
                        // Only a strictly higher server version leads to a dialog; an equal or
                        // lower one produces the "already latest" toast, and only when isToast is
                        // set.
                        if (code1>AppUtils.getLocalVersionCode(App.getInstance())){
                            // A mandatory update ("1") passes isCancel=false, so its dialog cannot
                            // be dismissed.
                            if (isMandatory.equals("1")){
                                // With a null or empty URL, no dialog appears and no toast is
                                // shown.
                                if (downUrl!=null&&!downUrl.isEmpty()){
                                    LogUtil.e("App版本更新：强制更新"+data.getDownUrl());
                                    showIsDownloadDialog(false,act,versionDesc,downUrl);
                                }
                            }else{
                                if (downUrl!=null&&!downUrl.isEmpty()){
                                    LogUtil.e("App版本更新：选择是否更新"+data.getDownUrl());
                                    showIsDownloadDialog(true,act,versionDesc,downUrl);
                                }
                            }
                        }else if (isToast){
                            ToastUtil.show(App.getInstance(),"当前已经是最新版本！");
                        }
                    }else {
                        if (isToast) {
                            ToastUtil.show(App.getInstance(), bean.getMessage());
                        }
                    }
                }
            }
        };

        // The ProgressSubscriber delivers the server response to onNext above; the request carries
        // the fixed arguments 1 and "1" plus the local version code.
        GetAPPVersionModelImpl.getInstance().getAppVersion(new ProgressSubscriber(getAppVersion,App.getInstance(),true),1,"1",str);

    }

    /**
     * String.valueOf turns a null name into "null". Replacing both slash characters keeps the
     * version name from adding directory levels to the path.
     */
    private static String toFileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    private void checkPermission(final Activity act,final String downUrl){
        // Runtime permission checks apply only from API 23; older devices skip straight to the
        // download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M // 表示sdk version >=23 时
                && ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //检测是否有写入外置存储的权限
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The download runs on the thread pool and uses the path field set by the most recent
            // version response.
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    download(downUrl,path,act);
                }
            });

        }
    }

    private void showIsDownloadDialog(boolean isCancel,final  Activity act, final String versionDesc, final String downUrl){
        AlertDialog.Builder builder=new AlertDialog.Builder(act);
        builder.setIcon(R.mipmap.delete);
        builder.setMessage(versionDesc);
        // The cancelable flag and the Cancel button both follow isCancel, which leaves a mandatory
        // update with only the confirm button.
        builder.setCancelable(isCancel);
        if (isCancel){
            builder.setTitle("有新版本是否更新？");
            builder.setNegativeButton(R.string.cancle,null);
        }else {
            builder.setTitle("请更新到新版本！");
        }
        builder.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkPermission(act,downUrl);
                }
        });
        builder.show();
    }

    private void download(final String downUrl, final String path,final Activity act) {
        // The dialog is created later on the main thread, so progressDialog can still be null, or
        // an older dialog, when the first progress callback arrives.
        showDownloadDialog(act);
        // The user id and access token come from SpUtil and fall back to empty strings when they
        // are not stored.
        AppUpdateHelper.with(act, SpUtil.getString(App.getInstance(),"userId",""), SpUtil.getString(App.getInstance(),"accessToken",""))
                .url(downUrl).filePath(path)
                .title("app的更新").startTips("开始下载啦")
                .downloadTips("下载中")
                .iconColor(Color.RED)
                .largeIcon(R.mipmap.icon_app)
                .smallIcon(R.mipmap.icon_app)
                .isNotify(true).
                breakPointDownload(false).
                setUpdateListener(new UpdateListener() {
                    @Override
                    public void progress(long downloaded, long total, float fraction) {
                        // The fraction is truncated to a whole percent, so 0.996 gives 99; only a
                        // fraction of exactly 1.0 gives 100.
                        int progress = (int) (fraction*100);
                        if(progressDialog != null) {
                            progressDialog.setProgress(progress);
                        // Verification runs only when a progress dialog existed at the moment the
                        // 100 percent callback fired.
                        if(progress==100){
                            checkFile(downUrl,path,act);
                        }
                        }
                    }

                    @Override
                    public void threadProgress(long downloaded, long total, float fraction) {
                        // The total size is written under "file_length" on every thread callback
                        // before the base behaviour runs.
                        SpUtil.putLong(App.getInstance(),"file_length",total);
                        super.threadProgress(downloaded, total, fraction);
                    }

                    @Override
                    public void error(int code) {
                        // Error codes -1, 1, 2 and 3 each map to a toast; any other code is
                        // ignored without a message.
                        switch (code) {
                            default:
                                break;
                            case -1:
                                toast("网络连接失败");
                                break;
                            case 1:
                                toast("网络连接超时");
                                break;
                            case 2:
                                toast("配置的路径不可用");
                                break;
                            case 3:
                                toast("存储空间不够");
                                break;
                        }
                    }

                    private void toast(String message) {
                        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                    }
                }).update();
    }

    private void checkFile(final String downUrl, final String path, final Activity act) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // If the file is not there, nothing happens and the progress dialog stays open.
                if (FileUtil.fileIsExists(path)){
                    // The file is compared with the checksum from the latest version response,
                    // which is held in md5Coding.
                    if (CommonUtils.checkMD5(new File(path),md5Coding)){
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }else{
                        // On a mismatch the file at the field path is deleted and the download
                        // restarts, so this repeats until the checksum matches.
                        FileUtil.deleteFile(AppUpdateManger.this.path);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        download(downUrl,path,act);
                    }
                }
            }
        });
    }

    //显示下载进度框
    private  void showDownloadDialog(final Activity act){
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The worker hands off to the main looper because the dialog has to be created and
                // shown on the UI thread.
                Handler  handler=new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(act);
                        progressDialog.setProgress(0);

                        progressDialog.setTitle("正在下载...");
                        // Style 1 is the horizontal bar, and a maximum of 100 lines up with the
                        // whole percentages passed in progress().
                        progressDialog.setProgressStyle(1);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });

            }
        });



    }

    public static int getLocalVersion(Context ctx) {
        // Returns 0 when the package lookup throws NameNotFoundException.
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

    public static String getLocalVersionName(Context ctx) {
        // Returns an empty string when the package lookup throws NameNotFoundException.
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
