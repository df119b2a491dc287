/*
 * Uploads a local camera picture together with the current position. After setEDogPicLocalPath,
 * subscribing to start() runs the work on this task's own pool and completes on the Android main
 * thread. The picture is decoded and re-encoded as JPEG at falling quality to bring it near 100
 * KB. It is then written to a timestamped file and sent with the user id, WGS84 coordinates and
 * city code. A response posts a DECODE_PIC_UPLOAD event and logs the server message with the
 * source path.
 */
package com.beltatro.adas.main.net.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.UpLoadElectronDogDataResultBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.UploadElectronDogDataModelImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadEDogPicAsyncTask implements Task<Void> {

    private static long taskIdCounter;
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private String taskId = String.valueOf(++taskIdCounter);
    private String picPath;

    /**
     * 设置电子狗本地图片路径
     *
     * @param picPath
     */
    public void setEDogPicLocalPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Observable<Void> start() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Exception exception = null;
                try {
                    LogUtil.e("当前执行的任务为:" + taskId);
                    uploadEdogInfo(picPath);//上传电子眼图片
                } catch (Exception e) {
                    exception = e;
                }
                if (exception == null) {
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.from(executorService)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传电子眼信息
     *
     * @param picLocalPath 本地图片路径
     */
    private void uploadEdogInfo(final String picLocalPath) {
        // A null path, or a path with no file, ends the task with no request; start() still
        // reports onCompleted.
        if (picLocalPath == null) {
            return;
        }
        if (!(new File(picLocalPath)).exists()) {
            return;
        }
        // A missing stored user id becomes an empty string.
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        String gpsLatitude = String.valueOf(App.getInstance().wgs84_Lat);
        String gpsLongitude = String.valueOf(App.getInstance().wgs84_Lon);
        String gpsCode = App.getInstance().cityCode;
        File file = null;
        // If decoding fails, compressImage is skipped and the request is made with a null file. A
        // null returned by compressImage has the same result.
        Bitmap bitmap = BitmapFactory.decodeFile(picLocalPath);
        if (bitmap != null) {
            file = compressImage(bitmap);
        }
        SubscriberOnNextListener<UpLoadElectronDogDataResultBean> onNextListener = new SubscriberOnNextListener<UpLoadElectronDogDataResultBean>() {
            @Override
            public void onNext(final UpLoadElectronDogDataResultBean upLoadElectronDogDataResultBean) {
                EventBean eventBean = new EventBean(KeyConstants.DECODE_PIC_UPLOAD);
                EventBus.getDefault().post(eventBean);
                LogUtil.setTagE("电子眼照片上传:", upLoadElectronDogDataResultBean.getMessage() + "\n图片路径：" + picLocalPath);
            }
        };

        UploadElectronDogDataModelImpl.getInstance().uploadElectronDogData(
                new ProgressSubscriber<UpLoadElectronDogDataResultBean>(onNextListener, App.getInstance(), true), "" + gpsLatitude, "" + gpsLongitude, userId
                , gpsCode, "2", file);
    }

    /**
     * 将bitmap转换为file
     *
     * @param bitmap
     * @return
     */
    public File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Because of integer division, the loop runs only while the output is at least 103424
        // bytes. Each pass lowers quality by 10, giving at most ten retries, with the last at
        // quality 0. For example, 250 KB at 100 and 95 KB at 90 ends after one pass.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = simpleDateFormat.format(date);
        // The name is a yyyyMMddHHmmss stamp of the current time, placed in the external storage
        // root.
        File file = new File(Environment.getExternalStorageDirectory(), filename + ".png");
        FileOutputStream fos;
        // Write errors are logged and null is returned.
        try {
            fos = new FileOutputStream(file);
            try {

                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
                return null;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
            return null;
        }
        return file;
    }

}
