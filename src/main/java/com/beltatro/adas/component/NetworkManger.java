package com.beltatro.adas.component;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.UserAllCarListBean;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetCarListModelImpl;
import com.beltatro.adas.setting.net.NetworkModelImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance. It fetches car type, colour and car lists, and downloads firmware
 * checked by MD5. It also serves as the okhttpfinal cycle context.
 */
public class NetworkManger implements MyHttpCycleContext {
    private ProgressDialog progressDialog;
    private static NetworkManger firmwareUpdateManger;
    private String path;
    private String md5Coding;
    int fileSize;
    int downLoadFileSize;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static NetworkManger getIntances() {
        if (firmwareUpdateManger == null) {
            firmwareUpdateManger = new NetworkManger();
        }
        return firmwareUpdateManger;
    }

    //获取车辆类型，车辆颜色
    public void initCarTypeAndCarColorInfo() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<CarTypeColorBean>() {
            @Override
            public void onNext(CarTypeColorBean carTypeColorBean) {
                LogUtil.i("车辆类型，颜色: " + carTypeColorBean.toString());
                // Code 0 caches both lists in shared preferences under these keys. Otherwise the
                // server message is shown.
                if (carTypeColorBean.getCode() == 0) {
                    SpUtil.putList(App.getInstance(), "car_type_list", carTypeColorBean.getData().getCAR_TYPE());
                    SpUtil.putList(App.getInstance(), "car_color_list", carTypeColorBean.getData().getCAR_COLOUR());
                } else {
                    ToastUtil.show(App.getInstance(), "车颜色类型获取：" + carTypeColorBean.getMessage());
                }
            }
        };
        NetworkModelImpl.getInstance().getCarTypeAndColor(new ProgressSubscriber(onNextListener, App.getInstance(), true));
    }

    //获取用户车列表
    public void getUserCarList(Context context) {
        Map paramsMap = CommonUtils.getHeaderMap(App.getInstance());
        if (paramsMap != null) {
            // only header names are logged, values may hold credentials
            LogUtil.e("获取车列表信息:" + paramsMap.keySet().toString());
        }
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<UserAllCarListBean>() {
            @Override
            public void onNext(UserAllCarListBean bean) {
                if (bean.getCode() == 0) {
                    LogUtil.e("获取车列表信息=" + bean.toString());
                    List<UserCarListBean> data = bean.getData();
                    // The list is cached first, then posted to EventBus subscribers that take a
                    // List.
                    SpUtil.putList(context, "carlist", data);
                    EventBus.getDefault().post(data);
                } else {
                    LogUtil.e("获取车辆类型信息失败!");
                }
            }
        };
        GetCarListModelImpl.getInstance().getCarList(new ProgressSubscriber(onNextListener, App.getInstance(), true));
    }

    /***
     * 固件下载
     * @param act
     */
    private void checkPermission(final Activity act, final String downUrl, final String path, final String md5Coding) {
        // Below M no runtime check is needed. When permission is requested, no download starts
        // here, so the call must be repeated once it is granted. The download target and the
        // expected MD5 are kept in the path and md5Coding fields.
        this.path = path;
        this.md5Coding = md5Coding;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The download runs on a pool thread, not the caller's.
            ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    download(downUrl, path, act);
                }
            });
        }
    }

    private void download(final String downUrl, final String path, final Activity act) {
        // An existing file goes straight to MD5 verification instead of being downloaded again.
        if (FileUtil.fileIsExists(path)) {
            checkFile(downUrl, path, act);
            return;
        } else {
            showDownloadDialog(act);
        }
        // 文件不存在，重新下载
        HttpRequest.download(downUrl, SpUtil.getString(App.getInstance(), "userId", ""), SpUtil.getString(App.getInstance(), "accessToken", ""), new File(path), new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // the dialog is created asynchronously and may not exist yet
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Failure and completion both go through verification. If no file exists,
                // checkFile only closes the dialog.
                checkFile(downUrl, path, act);
            }

            @Override
            public void onDone() {
                super.onDone();
                checkFile(downUrl, path, act);
            }
        });
    }

    /***
     * 是否下载完成
     * @param downUrl
     * @param path
     * @param act
     */
    private void checkFile(final String downUrl, final String path, final Activity act) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Toasts are posted to the main thread, so this pool thread is released when
                // the check ends.
                if (FileUtil.fileIsExists(path)) {
                    // A mismatch against md5Coding deletes the file and starts a fresh download.
                    // This repeats until the checksum matches.
                    boolean b = CommonUtils.checkMD5(new File(path), md5Coding);
                    if (b) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getInstance(), "新固件已下载成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        uploadFirwareToFTP(path);
                    } else {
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

    private void uploadFirwareToFTP(String path) {

    }

    /**
     * The dialog is built by a Handler posting to the main thread. Because this is
     * asynchronous, progress updates check for null.
     */
    private void showDownloadDialog(final Activity act) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(act);
                        progressDialog.setProgress(0);
                        progressDialog.setTitle("正在下载...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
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
        // The hashCode makes the key unique per instance. onDestroy cancels tasks registered under
        // it.
        return "HttpTaskKey_" + hashCode();
    }

    public void onDestroy() {
        HttpTaskHandler.getInstance().removeTask(getHttpTaskKey());
    }

}
