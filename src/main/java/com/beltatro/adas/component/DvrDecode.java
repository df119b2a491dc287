/*
 * Takes encoded AVC frames, grabs a one-shot JPEG snapshot when a stored flag asks for one, and
 * decodes each frame with MediaCodec on a single worker thread. The worker copies the decoded YUV
 * planes and converts them to an ARGB bitmap. It then runs CameraDet on the luma plane, draws
 * green boxes around any hits, saves the bitmap and queues an upload task for the saved file. The
 * expected order is the constructor, then initVideoDecode before any startVideoDecode, then
 * releaseVideoDecode, deInitialize and releaseTask to tear down. The decoder, bitmaps and plane
 * buffers are fields shared with the worker, and cameraDet is guarded by the instance's own
 * monitor.
 */
package com.beltatro.adas.component;

import aidemo.example.com.aidemo.CameraDet;
import aidemo.example.com.aidemo.ImageUtils;
import aidemo.example.com.aidemo.VisionDetRet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.beltatro.adas.component.bean.EventBean;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.main.App;
import com.beltatro.adas.R;
import com.beltatro.adas.main.net.task.RxJavaBasedTaskQueue;
import com.beltatro.adas.main.net.task.TaskQueue;
import com.beltatro.adas.main.net.task.UploadEDogPicAsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * MediaCodec解码类
 */
public class DvrDecode {
    private static final String TAG = "dvrDecode";
    /**
     * Timeout in microseconds for dequeueOutputBuffer: 10000 us is 10 ms, after which the worker
     * stops waiting for output for that frame.
     */
    private static final long DEFAULT_TIMEOUT_US = 10000;
    /**
     * Asking for flexible YUV 4:2:0 output lets getOutputImage return planes that the worker reads
     * by row and pixel stride.
     */
    private final int decodeColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    private MediaCodec decoder;
    /**
     * Set on the first drawResizedBitmap call and never reset in the shown code, so the crop rects
     * from that first call are reused for every later frame.
     */
    private boolean mMatrixInit;
    /**
     * Set once the worker has sized mRGBBytes, both bitmaps and mYUVBytes from the first decoded
     * image, so later frames reuse those allocations.
     */
    private boolean mBufferInit;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int[] mRGBBytes = null;
    private Bitmap mRGBframeBitmap = null;
    private Bitmap mCroppedBitmap = null;
    /**
     * One array per image plane, each sized to its plane buffer's capacity and refilled on every
     * frame.
     */
    private byte[][] mYUVBytes;
    /**
     * Becomes 90 when the display is taller than wide and 0 otherwise, and is worked out only
     * once.
     */
    private int mScreenRotation = 0;

    private CameraDet cameraDet;
    private ExecutorService executorService;

    private TaskQueue taskQueue; // 消息队列
    private List<Subscription> subscriptionList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and serialises saves across them.
     */
    private static final Object SAVE_LOCK = new Object(); // 保存图片的锁
    private int mWidth, mHeight;

    /**
     * Creates the adas directory, copies the two raw model files to the paths given by
     * CameraDetConstants and builds CameraDet with those paths and the IMEI. The copy has to
     * finish before CameraDet is built, because the detector is given the same paths.
     */
    public DvrDecode(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;
        String dir = Environment.getExternalStorageDirectory() + "/adas";
        File theDir = new File(dir);
        if (!theDir.exists()) {
            theDir.mkdirs();
        } else if (!theDir.isDirectory()) {
            Log.e(TAG, "Not a directory");
        }

        String imei = CommonUtils.getIMEI(App.getInstance());
        String[] svmpath = CameraDetConstants.getCameraModelPath();
        // Index 0 gets the back model and index 1 the front model, matching the order of the path
        // array passed to CameraDet.
        FileUtil.copyFileFromRawToOthers(App.getInstance(), R.raw.camera_back, svmpath[0]);
        FileUtil.copyFileFromRawToOthers(App.getInstance(), R.raw.camera_front, svmpath[1]);
        cameraDet = new CameraDet(CameraDetConstants.getCameraModelPath(), imei);
        mMatrixInit = false;
        mBufferInit = false;

        taskQueue = new RxJavaBasedTaskQueue();

        // A single thread runs the DetRunnables in submission order, so no two runs ever use the
        // decoder at the same time.
        executorService = Executors.newFixedThreadPool(1);
    }

    @SuppressLint("NewApi")
    public void initVideoDecode() {
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, decodeColorFormat);//需要解码的格式
            decoder = MediaCodec.createDecoderByType("video/avc");
            decoder.configure(mediaFormat, null, null, 0);//将MediaFormat 配置到 mediaCodec
            decoder.start();//调用 mediaCodec.start() 开始解码
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void startVideoDecode(byte[] yuvByte) {
        // The snapshot check runs on the caller's thread before the frame is queued. The runnable
        // keeps a reference to the caller's array, not a copy, so refilling that array before the
        // worker reads it changes what gets decoded.
        catchPicture(yuvByte);
        // Each frame gets its own runnable, and runs execute one at a time on the single pool
        // thread.
        DetRunnable runnable = new DetRunnable(this);
        runnable.setYuv(yuvByte);
        detRunnable = runnable;
        executorService.submit(runnable);
    }

    /**
     * 抓拍：拍照声音播完后 device_image_catch 为 2，把收到的下一帧转成图片存为抓拍图片
     * （FileUtil.getPicturePath()），再发 EventBean(5, 路径)，MainUi 语音吐槽时一起上传。
     */
    private void catchPicture(byte[] frame) {
        // Any flag value other than 2 skips the capture, as does a null frame.
        if (frame == null || SpUtil.getInt(App.getInstance(), KeyConstants.DEVICE_IMAGE_CATCH, 0) != 2) {
            return;
        }
        // The flag is reset before conversion starts, so only one frame is captured even if the
        // conversion later fails.
        SpUtil.putInt(App.getInstance(), KeyConstants.DEVICE_IMAGE_CATCH, 0);
        // The codec is destroyed on every path: in onCompleted, in onError, or straight away when
        // convertToJPG returns false.
        final FrameCodec codec = new FrameCodec();
        codec.setOnFrameCodecListener(new FrameCodec.OnFrameCodecListener() {
            @Override
            public void onCompleted(byte[] jpg, MediaMeta meta) {
                codec.destroy();
                // The JPEG bytes are decoded to a bitmap and written again at quality 100 to the
                // path from the metadata. The event is posted only if that write succeeds.
                if (AppUtils.bitmapToFile(BitmapFactory.decodeByteArray(jpg, 0, jpg.length), meta.getPath(), 100)) {
                    EventBus.getDefault().post(new EventBean(KeyConstants.SNAP_PIC_PATH_INT, meta.getPath()));
                }
            }

            @Override
            public void onError(String error) {
                codec.destroy();
                LogUtil.setTagE(TAG, "catch picture: " + error);
            }
        });
        if (!codec.convertToJPG(frame, mWidth, mHeight, FileUtil.getPicturePath())) {
            codec.destroy();
        }
    }

    @SuppressLint("NewApi")
    public void releaseVideoDecode() {
        // Flush, stop and release run in that order. The decoder is released and nulled even if
        // flush or stop throws.
        if (decoder != null) {
            try {
                decoder.flush();
                decoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                decoder.release();
                decoder = null;
            }
        }
        if (detRunnable != null) {
            detRunnable = null;
        }
        if (executorService != null) {
            // Interrupts the worker and drops any queued frames that have not started yet.
            executorService.shutdownNow();
        }
    }

    public void deInitialize() {
        // This uses the same monitor the worker holds while detecting, so release waits for a
        // detect call in progress. Later frames then find cameraDet null and skip detection.
        synchronized (this) {
            if (cameraDet != null) {
                cameraDet.release();
                cameraDet = null;
            }
        }
    }

    /**
     * On the first call it reads the display size to set mScreenRotation and sets both crop rects
     * to dst's full bounds. Every call draws src into dst from mSrcCrop to mDstCrop. The worker
     * passes two bitmaps of the same preview size, so this is a 1:1 copy.
     */
    public void drawResizedBitmap(final Bitmap src, final Bitmap dst) {
        if (!mMatrixInit) {
            Display display = ((WindowManager) App.getInstance().
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int screen_width = point.x;
            int screen_height = point.y;
            Log.w(TAG, String.format("screen size (%d,%d)", screen_width, screen_height));
            // For example, a 720x1280 display gives 90 and a 1280x720 display gives 0.
            if (screen_width < screen_height) {
                mScreenRotation = 90;
            } else {
                mScreenRotation = 0;
            }
            Matrix matrix = new Matrix();
            if (mScreenRotation != 0) {
                matrix.postTranslate(-dst.getWidth() / 2.0f, -dst.getHeight() / 2.0f);
                matrix.postRotate(mScreenRotation);
                matrix.postTranslate(dst.getWidth() / 2.0f, dst.getHeight() / 2.0f);
            }
            // The source rect uses dst's size, so a src larger than dst would be clipped to its
            // top-left region.
            mSrcCrop = new Rect(0, 0, dst.getWidth(), dst.getHeight());
            mDstCrop = new Rect(0, 0, dst.getWidth(), dst.getHeight());
            mMatrixInit = true;
        }
        final Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, mSrcCrop, mDstCrop, null);
    }

    private void saveBitmap(Bitmap bitmap) throws IOException {
        // Each file is named by a timestamp with one-second resolution, so a second save within
        // the same second deletes and replaces the earlier file. The upload is queued only after
        // compress and flush succeed. Any failure returns without an upload, and an error from
        // close is printed rather than thrown.
        String path = Environment.getExternalStorageDirectory() + "/Adas/";
        File mImageFile = new File(path);
        if (!mImageFile.exists()) {
            mImageFile.mkdir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String fileName = path + "IMG_" + timeStamp + ".jpg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 99, out)) {
                return;
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        UploadEDogPicAsyncTask uploadEDogPicAsyncTask = new UploadEDogPicAsyncTask();
        uploadEDogPicAsyncTask.setEDogPicLocalPath(fileName);
        initTask(uploadEDogPicAsyncTask);
    }

    /**
     * Subscribes to the Observable returned for the task, and its callbacks only log. The list is
     * locked because saves run on the worker while releaseTask may be called from another thread.
     */
    private void initTask(final UploadEDogPicAsyncTask task) {
        LogUtil.setTagI(TAG, "Add task (" + task.getTaskId() + ") to queue");
        Observable<Void> observable = taskQueue.addTask(task);
        Subscription subscription = observable.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                LogUtil.setTagI(TAG, "Task (" + task.getTaskId() + ") complete");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG, "Task (" + task.getTaskId() + ") failed, error message: " + e.getMessage());
            }

            @Override
            public void onNext(Void object) {
            }
        });
        synchronized (subscriptionList) {
            // Entries that are already unsubscribed are pruned first, so the list does not keep
            // growing with finished tasks.
            Iterator<Subscription> it = subscriptionList.iterator();
            while (it.hasNext()) {
                if (it.next().isUnsubscribed()) {
                    it.remove();
                }
            }
            subscriptionList.add(subscription);
        }
    }

    public void releaseTask() {
        // Unsubscribes every stored subscription and then destroys the queue. The list itself is
        // not cleared.
        synchronized (subscriptionList) {
            for (Subscription subscription : subscriptionList) {
                subscription.unsubscribe();
            }
        }
        taskQueue.destroy();
    }

    private Rect mSrcCrop, mDstCrop;
    private DetRunnable detRunnable;

    /**
     * The class is static and holds only a weak reference, so a queued runnable does not keep the
     * decoder object alive. If that object has been collected, get returns null and the
     * dereference that follows throws; the outer catch logs it.
     */
    private static class DetRunnable implements Runnable {
        private WeakReference<DvrDecode> weakReference;
        private byte[] yuvByte;

        public DetRunnable(DvrDecode dvrDecode) {
            weakReference = new WeakReference<>(dvrDecode);
        }

        public void setYuv(byte[] yuv) {
            yuvByte = yuv;
        }

        @Override
        public void run() {
            DvrDecode dvrDecode = null;
            int outputBufferIndex = -1;
            try {
                dvrDecode = weakReference.get();
                ByteBuffer[] inputBuffers = dvrDecode.decoder.getInputBuffers();
                // A timeout of -1 blocks until the decoder frees an input buffer.
                int inputBufferIndex = dvrDecode.decoder.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    //填充数据
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(yuvByte, 0, yuvByte.length);
                    //送入解码器解码
                    dvrDecode.decoder.queueInputBuffer(inputBufferIndex, 0, yuvByte.length, 0, 0);
                    //拿到解码数据
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Each run dequeues output at most once and waits up to 10 ms. A negative
                    // index, such as no output yet or a format change, means this run produces no
                    // image.
                    outputBufferIndex = dvrDecode.decoder.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT_US);
                    if (outputBufferIndex >= 0) {
                        //取出数据（新方法）
                        Image image = dvrDecode.decoder.getOutputImage(outputBufferIndex);
                        //处理数据
                        if (image != null) {
                            Image.Plane[] planes = image.getPlanes();
                            // Sizes are taken from the first decoded image. After that the buffers
                            // stay fixed whatever size later images have.
                            if (!dvrDecode.mBufferInit) {
                                if (dvrDecode.mPreviewWidth != image.getWidth() || dvrDecode.mPreviewHeight != image.getHeight()) {
                                    dvrDecode.mPreviewWidth = image.getWidth();
                                    dvrDecode.mPreviewHeight = image.getHeight();
                                }

                                dvrDecode.mRGBBytes = new int[dvrDecode.mPreviewWidth * dvrDecode.mPreviewHeight];
                                dvrDecode.mRGBframeBitmap = Bitmap.createBitmap(dvrDecode.mPreviewWidth, dvrDecode.mPreviewHeight, Bitmap.Config.ARGB_8888);
                                dvrDecode.mCroppedBitmap = Bitmap.createBitmap(dvrDecode.mPreviewWidth, dvrDecode.mPreviewHeight, Bitmap.Config.ARGB_8888);
                                dvrDecode.mYUVBytes = new byte[planes.length][];
                                for (int i = 0; i < planes.length; i++) {
                                    // Sizing each array to its buffer's capacity lets get() drain
                                    // the whole plane in one call.
                                    dvrDecode.mYUVBytes[i] = new byte[planes[i].getBuffer().capacity()];
                                }

                                dvrDecode.mBufferInit = true;
                            }

                            for (int i = 0; i < planes.length; i++) {
                                planes[i].getBuffer().get(dvrDecode.mYUVBytes[i]);
                            }

                            // The strides let the converter handle padded rows and either
                            // interleaved or planar chroma; a uvPixelStride of 2 means U and V
                            // samples alternate.
                            final int yRowStride = planes[0].getRowStride();
                            final int uvRowStride = planes[1].getRowStride();
                            final int uvPixelStride = planes[1].getPixelStride();
                            ImageUtils.convertYUV420ToARGB8888(
                                    dvrDecode.mYUVBytes[0],
                                    dvrDecode.mYUVBytes[1],
                                    dvrDecode.mYUVBytes[2],
                                    dvrDecode.mRGBBytes,
                                    dvrDecode.mPreviewWidth,
                                    dvrDecode.mPreviewHeight,
                                    yRowStride,
                                    uvRowStride,
                                    uvPixelStride,
                                    false);

                            dvrDecode.mRGBframeBitmap.setPixels(dvrDecode.mRGBBytes, 0, dvrDecode.mPreviewWidth, 0, 0, dvrDecode.mPreviewWidth, dvrDecode.mPreviewHeight);
                            dvrDecode.drawResizedBitmap(dvrDecode.mRGBframeBitmap, dvrDecode.mCroppedBitmap);
                            Log.e(TAG, "YUV视频流为:" + dvrDecode.mCroppedBitmap.toString());
                            // If the model files have gone missing at run time they are copied
                            // again. If there are not exactly two paths, the run returns without
                            // detecting, and the finally block still releases the output buffer.
                            if (!CameraDetConstants.isCameraModelExist()) {
                                String[] svmpath = CameraDetConstants.getCameraModelPath();
                                if (svmpath.length != 2) {
                                    Log.e(TAG, "need 2 models! quit");
                                    return;
                                }

                                FileUtil.copyFileFromRawToOthers(App.getInstance(), R.raw.camera_back, svmpath[0]);
                                FileUtil.copyFileFromRawToOthers(App.getInstance(), R.raw.camera_front, svmpath[1]);
                            }

                            List<VisionDetRet> results = null;
                            synchronized (dvrDecode) {
                                if (dvrDecode.cameraDet != null) {
                                    // Detection uses the raw Y plane at preview size, not the ARGB
                                    // bitmap.
                                    results = dvrDecode.cameraDet.detect(dvrDecode.mYUVBytes[0], dvrDecode.mPreviewWidth, dvrDecode.mPreviewHeight);
                                }
                            }
                            Log.e(TAG, "捕捉到摄像头为:" + (results != null ? results.size() : 0));

                            if (results != null) {
                                if (results.size() > 0) {
                                    // Boxes are drawn onto mCroppedBitmap in detection
                                    // coordinates. The bitmap is saved only when there is at least
                                    // one result.
                                    for (final VisionDetRet ret : results) {
                                        final Canvas canvas = new Canvas(dvrDecode.mCroppedBitmap);
                                        final Paint paint = new Paint();
                                        paint.setColor(Color.GREEN);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeWidth(3.0f);
                                        canvas.drawRect(ret.getLeft(), ret.getTop(), ret.getRight(), ret.getBottom(), paint);
                                    }
                                    try {
                                        // One lock for the whole class, so saves from
                                        // several decoders never overlap.
                                        synchronized (SAVE_LOCK) {
                                            dvrDecode.saveBitmap(dvrDecode.mCroppedBitmap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                // Releasing in finally returns the output buffer to the decoder on every path,
                // including an early return or an exception. A failure during release is only
                // logged.
                if (outputBufferIndex >= 0) {
                    try {
                        dvrDecode.decoder.releaseOutputBuffer(outputBufferIndex, true);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }
}
