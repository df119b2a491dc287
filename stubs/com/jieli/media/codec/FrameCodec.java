/*
 * Stand-in for the dash-cam SDK's native frame codec (com.jieli.media.codec.FrameCodec), which is
 * not served. convertToJPG turns a cover frame into JPEG bytes: the frame itself when it is an
 * image Android can decode, otherwise a solid grey picture of the given size (the H.264 decoder is
 * native in the real SDK). The JPEG is handed to onCompleted together with a MediaMeta naming the
 * path the caller gave (the dash-cam file the frame belongs to), on the main thread because the
 * callers update views there. There is no native library, so loadLibrariesOnce does nothing.
 */
package com.jieli.media.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.jieli.media.codec.bean.MediaMeta;

import java.io.ByteArrayOutputStream;

public class FrameCodec {

    public interface OnFrameCodecListener {
        void onCompleted(byte[] data, MediaMeta meta);

        void onError(String error);
    }

    /** Loads the codec's native libraries; the stand-in has none. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static final LibLoader sLocalLibLoader = new LibLoader() {
        @Override
        public void loadLibrary(String libName) {
        }
    };

    public static void loadLibrariesOnce(LibLoader loader) {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnFrameCodecListener listener;
    private volatile boolean destroyed;

    public void setOnFrameCodecListener(OnFrameCodecListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false (without a callback) when the arguments are unusable or the codec is
     * destroyed; otherwise the result is posted to the listener.
     */
    public boolean convertToJPG(byte[] data, int width, int height, String path) {
        if (destroyed || data == null || data.length == 0 || width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        final MediaMeta meta = new MediaMeta(path);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFrameCodecListener l = listener;
                if (l == null || destroyed) return;
                if (ok) {
                    l.onCompleted(jpeg, meta);
                } else {
                    l.onError("JPEG encoding failed for " + meta.getPath());
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
