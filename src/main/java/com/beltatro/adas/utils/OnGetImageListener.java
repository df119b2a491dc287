/*
 * Receives camera frames from an ImageReader, converts each YUV frame to an ARGB bitmap, and hands
 * that bitmap to a detector on the inference handler's thread, while a native tracker gets the
 * luma plane of every frame. initialize must run before frames arrive, because it builds the
 * detector, tracker, task queue and the frame-to-canvas matrix that the overlay's draw callback
 * uses. atomicTrackerFlag makes tracker updates, detection hand-offs and overlay drawing skip
 * rather than overlap, and mIsComputing drops frames while a detection is still running. When
 * objects are found, the boxed bitmap is written to a picture file and queued for upload through
 * an RxJava task queue whose subscriptions releaseTask cancels.
 */
package com.beltatro.adas.utils;

import aidemo.example.com.aidemo.CameraDet;
import aidemo.example.com.aidemo.ImageUtils;
import aidemo.example.com.aidemo.Tracker;
import aidemo.example.com.aidemo.VisionDetRet;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.net.trafficPlay.task.RxJavaBasedTaskQueue;
import com.beltatro.adas.net.trafficPlay.task.TaskQueue;
import com.beltatro.adas.net.trafficPlay.task.UploadEDogPicAsyncTask;
import com.beltatro.adas.view.OverlayView;
import com.beltatro.adas.view.TrasparentTitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class OnGetImageListener implements ImageReader.OnImageAvailableListener {
    private static final String TAG = "OnGetImageListener";
    private static final boolean SAVE_PREVIEW_BITMAP = false;
    private static final int INPUT_SIZE = 224;
    private static final boolean MAINTAIN_ASPECT = false;
    /**
     * Set on the first drawResizedBitmap call: 90 when the screen is taller than wide, otherwise
     * 0.
     */
    private int mScreenRotation = 0;
    /**
     * Preview size starts as passed to initialize and is replaced by the first frame's real size,
     * so every buffer matches the images.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Holds a Surface.ROTATION_* constant of the display, not degrees; setDisplayWidthAndHeight
     * turns it into degrees.
     */
    private int mSensorOrientation;

    /**
     * One packed ARGB int per preview pixel, filled by the YUV conversion and then copied into
     * mRGBframeBitmap.
     */
    private int[] mRGBBytes = null;
    private int mDisplayWidth;
    private int mDisplayHeight;

    /**
     * True from the conversion of one frame until its detection runnable ends; frames arriving
     * meanwhile are closed and skipped.
     */
    private boolean mIsComputing = false;
    private Handler mInferenceHandler;

    private Context mContext;

    /**
     * False until the first frame has sized the buffers; initialize clears it so the next frame
     * allocates them again.
     */
    private boolean mBufferInit = false;
    /**
     * Crop rectangles and mCropToFrameMatrix are built once, on the first drawResizedBitmap call
     * after initialize.
     */
    private boolean mMatrixInit = false;

    private Bitmap mRGBframeBitmap = null;
    private Bitmap mCroppedBitmap = null;

    /**
     * One array per image plane, each sized to the capacity of that plane's buffer.
     */
    private byte[][] mYUVBytes;

    private Tracker mTracker;

    private TrasparentTitleView mTransparentTitleView;

    /**
     * Maps preview-frame coordinates onto the overlay canvas; the tracker draws through it.
     */
    private Matrix mFrameToCanvasMatrix;
    private Matrix mCropToFrameMatrix;

    private Paint mFaceLandmardkPaint;

    private CameraDet mCameraDet;

    /**
     * Used as a try-lock around mTracker: compareAndSet(false, true) takes it, and any caller that
     * fails skips its tracker work instead of waiting.
     */
    private AtomicBoolean atomicTrackerFlag = new AtomicBoolean(false);
    private OverlayView trackingOverlay;

    /**
     * Display-to-preview ratios; for example a 1920-pixel-wide display over a 1280-pixel-wide
     * preview gives mScaleX = 1.5.
     */
    private float mScaleX, mScaleY;
    private Rect mSrcCrop;
    private Rect mDstCrop;
    //cropping
    private static final int cropSize = 360;

    /**
     * Guarded by its own monitor, since initTask and releaseTask can run on different threads.
     */
    private List<Subscription> subscriptionList = new ArrayList<>();

    private static final int cropWidth = 640;
    private static final int cropHeight = 240;

    private String location;
    private String lat;
    private String lon;

    private boolean isUpFinish;


    /**
     * Copies the two raw model resources to the paths from CameraDetConstants, then builds the
     * detector, tracker, queue and paint. It reads the display rotation before calling
     * setDisplayWidthAndHeight, which needs mSensorOrientation and the preview size already set.
     */
    public void initialize(
            final Context context,
            final AssetManager assetManager,
            final TrasparentTitleView scoreView,
            final OverlayView tracking_ovl,
            final int previewWidth,
            final int previewHeight,
            final int displayWidth,
            final int displayHeight,
            final Handler handler,
            String imei)
    {
        mContext = context;
        mTransparentTitleView = scoreView;
        mInferenceHandler = handler;
        trackingOverlay = tracking_ovl;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        mBufferInit = false;



        String[] svmpath = CameraDetConstants.getCameraModelPath();
        FileUtil.copyFileFromRawToOthers(mContext,R.raw.camera_back, svmpath[0]);
        FileUtil.copyFileFromRawToOthers(mContext,R.raw.camera_front, svmpath[1]);
        // The models are copied first so the files are in place before CameraDet receives their
        // paths.
        mCameraDet = new CameraDet(CameraDetConstants.getCameraModelPath(), imei);

        mTracker = new Tracker();

        taskQueue = new RxJavaBasedTaskQueue();

        mFaceLandmardkPaint = new Paint();
        mFaceLandmardkPaint.setColor(Color.GREEN);
        mFaceLandmardkPaint.setStrokeWidth(8);
        mFaceLandmardkPaint.setStyle(Paint.Style.STROKE);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mSensorOrientation = display.getRotation();
        setDisplayWidthAndHeight(displayWidth, displayHeight);

        tracking_ovl.addCallback(
                new OverlayView.DrawCallback() {
                    @Override
                    public void drawCallback(final Canvas canvas) {
                        // If a frame update or detection holds the flag, this draw pass skips the
                        // tracker; the holder calls postInvalidate afterwards, so drawing resumes
                        // on the next pass.
                        if (atomicTrackerFlag.compareAndSet(false, true)) {

                            mTracker.draw(canvas, mFrameToCanvasMatrix);
                            atomicTrackerFlag.compareAndSet(true, false);
                        }

                    }
                });
        // Both resets make the next frame start with a free tracker and rebuild the crop state.
        atomicTrackerFlag.set(false);
        mMatrixInit = false;

    }

    /**
     * Locks the same monitor as the detect call in the inference runnable, so the detector is not
     * released in the middle of a detection; with mCameraDet set to null, later runnables skip
     * detection.
     */
    public void deInitialize() {
        synchronized (OnGetImageListener.this) {
            if (mCameraDet != null) {
                mCameraDet.release();
                mCameraDet = null;
            }

            if (mTracker != null) {
                mTracker.release();
            }
        }
    }

    /**
     * Rebuilds mFrameToCanvasMatrix and the scale factors from the current preview size, display
     * size and mSensorOrientation, so those must be set before it is called.
     */
    public void setDisplayWidthAndHeight(int width, int height)
    {
        Log.w(TAG," display width="+width+", display height="+height);
        mDisplayWidth = width;
        mDisplayHeight = height;
        float scale = Math.min((float)mDisplayWidth / (float)mPreviewHeight ,(float)mDisplayHeight / (float)mPreviewWidth);

        int rotation = 0;
        // Turns the Surface constant into degrees; ROTATION_0 and any other value give 0.
        switch (mSensorOrientation)
        {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                break;
        }
        Log.w(TAG,"rotation = "+rotation);
        mFrameToCanvasMatrix = ImageUtils.getTransformationMatrix(mPreviewWidth, mPreviewHeight, mDisplayWidth,  mDisplayHeight, rotation, true);
        final float dispCenterX = (float)((float)mDisplayWidth / 2.0);
        final float dispCenterY = (float)((float)mDisplayHeight / 2.0);
        // Rotates the mapped result by -90 degrees about the display centre: move the centre to
        // the origin, rotate, move back. A 1080x1920 display pivots at (540, 960); without the
        // translations the rotation would pivot on the top-left corner.
        mFrameToCanvasMatrix.postTranslate(-dispCenterX, -dispCenterY);
        mFrameToCanvasMatrix.postRotate(-90.0f);
        mFrameToCanvasMatrix.postTranslate(dispCenterX,dispCenterY);

        mScaleX =(float)mDisplayWidth / (float)mPreviewWidth;
        mScaleY =(float)mDisplayHeight/ (float)mPreviewHeight;
    }

    /**
     * Copies src into dst at dst's size. On the first call it also records the screen orientation
     * and the crop rectangles, and shifts mFrameToCanvasMatrix right by half the gap between
     * screen and display width; a 1920-wide screen with a 1440-wide display shifts it by 240.
     */
    private void drawResizedBitmap(final Bitmap src, final Bitmap dst) {


        if (!mMatrixInit)
        {
            final  Display getOrient = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            getOrient.getSize(point);
            int screen_width = point.x;
            int screen_height = point.y;
            Log.w(TAG,String.format("screen size (%d,%d)",screen_width, screen_height));

            if (screen_width < screen_height) {
                mScreenRotation = 90;
            } else {
                mScreenRotation = 0;
            }

            final Matrix matrix = new Matrix();
            if (mScreenRotation != 0) {
                matrix.postTranslate(-dst.getWidth() / 2.0f, -dst.getHeight() / 2.0f);
                matrix.postRotate(mScreenRotation);
                matrix.postTranslate(dst.getWidth() / 2.0f, dst.getHeight() / 2.0f);
            }
            mCropToFrameMatrix = new Matrix();

            if (screen_width != mDisplayWidth)
            {
                int offset_scr_x = screen_width - mDisplayWidth;
                Log.w(TAG,"screen offset  x ="+offset_scr_x);
                mFrameToCanvasMatrix.postTranslate(offset_scr_x /2.0f,0);
            }

            // Source and destination rectangles are equal, so the top-left region of src at dst's
            // size is drawn into dst at 1:1 scale.
            mSrcCrop = new Rect(0, 0,dst.getWidth(), dst.getHeight());
            mDstCrop = new Rect(0, 0,dst.getWidth(), dst.getHeight());

            mMatrixInit = true;
        }

        final Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, mSrcCrop, mDstCrop, null);
    }


    /**
     * Runs for each frame the reader delivers. It copies all planes, feeds the Y plane to the
     * tracker and, unless a detection is pending, converts the frame to ARGB, copies it into
     * mCroppedBitmap and posts detection to mInferenceHandler.
     */
    @Override
    public void onImageAvailable(final ImageReader reader) {
        Image image = null;
        try {
            // acquireLatestImage drops older queued images, so a slow consumer always works on the
            // newest frame; it returns null when nothing is pending.
            image = reader.acquireLatestImage();

            if (image == null) {
                return;
            }
            Trace.beginSection("imageAvailable");

            final Image.Plane[] planes = image.getPlanes();

            if (!mBufferInit)
            {
                if ((mPreviewWidth != image.getWidth())|| (mPreviewHeight != image.getHeight()))
                {
                    mPreviewWidth = image.getWidth();
                    mPreviewHeight = image.getHeight();
                }

                Log.e(TAG, String.format("Initializing at size %dx%d", mPreviewWidth, mPreviewHeight));
                mRGBBytes = new int[mPreviewWidth * mPreviewHeight];
                mRGBframeBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
                // Square bitmap with the preview width as its side; a 1280x720 preview gives
                // 1280x1280.
                mCroppedBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewWidth, Bitmap.Config.ARGB_8888);

                mYUVBytes = new byte[planes.length][];
                for (int i = 0; i < planes.length; ++i) {
                    mYUVBytes[i] = new byte[planes[i].getBuffer().capacity()];
                }
                mBufferInit = true;
            }

            // Plane data is copied out because the Image is closed before detection runs.
            for (int i = 0; i < planes.length; ++i) {
                planes[i].getBuffer().get(mYUVBytes[i]);
            }

            final int yRowStride = planes[0].getRowStride();
            final int uvRowStride = planes[1].getRowStride();
            final int uvPixelStride = planes[1].getPixelStride();

            // The tracker gets only the luma plane. If drawing or detection holds the flag, this
            // frame is skipped for tracking.
            if (atomicTrackerFlag.compareAndSet(false, true)) {

                mTracker.jniUpdateImage(mYUVBytes[0],mPreviewWidth, mPreviewHeight);
                atomicTrackerFlag.compareAndSet(true, false);
                trackingOverlay.postInvalidate();

            }


            // The image is closed here because the return skips the close below.
            if (mIsComputing) {
                image.close();
                Trace.endSection();
                return;
            }
            mIsComputing = true;
            // The row and pixel strides read from the planes let the conversion step over row
            // padding and interleaved chroma.
            ImageUtils.convertYUV420ToARGB8888(
                    mYUVBytes[0],
                    mYUVBytes[1],
                    mYUVBytes[2],
                    mRGBBytes,
                    mPreviewWidth,
                    mPreviewHeight,
                    yRowStride,
                    uvRowStride,
                    uvPixelStride,
                    false);

            image.close();
        } catch (final Exception e) {
            if (image != null) {
                image.close();
            }
            Log.e(TAG, "Exception!", e);
            Trace.endSection();
            return;
        }

        // Stride equals the width because mRGBBytes is tightly packed.
        mRGBframeBitmap.setPixels(mRGBBytes, 0, mPreviewWidth,0, 0, mPreviewWidth, mPreviewHeight);

        drawResizedBitmap(mRGBframeBitmap, mCroppedBitmap);

        // The runnable reads mCroppedBitmap, which onImageAvailable does not rewrite until
        // mIsComputing is cleared at the end of the runnable.
        mInferenceHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Models are copied again when missing; exactly two paths are expected,
                        // back model first and front model second.
                        if (!CameraDetConstants.isCameraModelExist()) {
                            String[] svmpath = CameraDetConstants.getCameraModelPath();
                            if(svmpath.length!=2){
                                Log.e(TAG,"need 2 models! quit");
                                return;
                            }
                            FileUtil.copyFileFromRawToOthers(mContext,R.raw.camera_back, svmpath[0]);
                            FileUtil.copyFileFromRawToOthers(mContext,R.raw.camera_front, svmpath[1]);
                        }

                        final long startTime = System.currentTimeMillis();
                        List<VisionDetRet> results = null;
                        synchronized (OnGetImageListener.this) {
                            if (mCameraDet != null) {
                                results = mCameraDet.detect(mCroppedBitmap);
                            }
                        }
                        final long endTime = System.currentTimeMillis();
                        // Milliseconds are logged as seconds; 250 ms prints 0.25 sec.
                        Log.w(TAG, "Time cost: " + String.valueOf((endTime - startTime) / 1000.0f)+" sec");

                        // Draw on bitmap
                        if (results != null && results.size() > 0) {

                            // Each box is mapped through mCropToFrameMatrix into a new
                            // VisionDetRet for the tracker, while the unmapped box is stroked in
                            // green onto mCroppedBitmap, which is the image saved below.
                            VisionDetRet[] faceRets = new VisionDetRet[results.size()];
                            int j = 0;
                            Log.e(TAG,"found "+results.size()+" camera!");
                            for (VisionDetRet ret : results) {
                                RectF faceRectF = new RectF(ret.getLeft(), ret.getTop(), ret.getRight(), ret.getBottom());
                                mCropToFrameMatrix.mapRect(faceRectF);
                                VisionDetRet faceRet = new VisionDetRet(ret.getLabel(),
                                        ret.getConfidence(), (int)(faceRectF.left), (int)(faceRectF.top),
                                        (int)(faceRectF.right), (int)(faceRectF.bottom));
                                faceRets[j++] = faceRet;
                                final Canvas canvas = new Canvas(mCroppedBitmap);
                                final Paint paint = new Paint();
                                paint.setColor(Color.GREEN);
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(3.0f);
                                canvas.drawRect(ret.getLeft(), ret.getTop(), ret.getRight(), ret.getBottom(), paint);

                            }
                            Log.w(TAG, "update tracker "+faceRets.length+" objects");

                            // If the flag is held, this batch of detections is not passed to the
                            // tracker.
                            if (atomicTrackerFlag.compareAndSet(false, true)) {
                                mTracker.jniHandleDetection(faceRets);
                                atomicTrackerFlag.compareAndSet(true, false);
                                trackingOverlay.postInvalidate();
                            }
                            try {
                                // The class-level lock serialises writes of the single picture
                                // file across every instance.
                                synchronized (OnGetImageListener.class) {
                                    saveBitmap(mCroppedBitmap);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Cleared on every path that reaches the end, including when nothing was
                        // found, so the next frame can start a detection.
                        mIsComputing = false;
                    }
                });

        Trace.endSection();
    }

    /**
     * Replaces the single file at FileUtil.getPicturePath() with a PNG, where the quality value
     * has no effect, and queues its upload. Nothing is queued when writing failed.
     */
    private void saveBitmap(Bitmap bm) throws IOException {
            String pic_path = FileUtil.getPicturePath();
            File picFile = new File(pic_path);
            if (picFile.exists()) {
                picFile.delete();
            }

            FileOutputStream out = null;
            try {
            out = new FileOutputStream(picFile);
            if (!bm.compress(Bitmap.CompressFormat.PNG, 90, out))
            {
            return;
        }
            out.flush();
        }catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }catch (IOException e)
        {
            e.printStackTrace();
            return;
        }finally
        {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //Upload to the server
        UploadEDogPicAsyncTask uploadEDogPicAsyncTask = new UploadEDogPicAsyncTask();
        uploadEDogPicAsyncTask.setEDogPicLocalPath(pic_path);
        initTask(uploadEDogPicAsyncTask);

    }

    /**
     * Created in initialize; initTask and releaseTask need it.
     */
    private TaskQueue taskQueue;
    /**
     * Subscribes to the queue's Observable only to log completion or failure. Before the new
     * subscription is stored, entries that report isUnsubscribed, as finished RxJava subscriptions
     * do, are removed, so the list does not grow with every upload.
     */
    private void initTask(final UploadEDogPicAsyncTask task){

        LogUtil.setTagI(TAG,"Add task (" + task.getTaskId() + ") to queue");

        Observable<Void> taskResponse = taskQueue.addTask(task);
        Subscription subscription = taskResponse.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                LogUtil.setTagI(TAG,"Task (" + task.getTaskId() + ") complete");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG,"Task (" + task.getTaskId() + ") failed, error message: " + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {}
        });


        synchronized (subscriptionList) {
            Iterator<Subscription> it = subscriptionList.iterator();
            while (it.hasNext()) {
                if (it.next().isUnsubscribed()) {
                    it.remove();
                }
            }
            subscriptionList.add(subscription);
        }
    }

    /**
     * Unsubscribes every stored subscription under the list's lock, then destroys the queue.
     */
    public void releaseTask()
    {
        synchronized (subscriptionList) {
            for(Subscription subscription:subscriptionList)
                subscription.unsubscribe();
        }
        taskQueue.destroy();
    }

}
