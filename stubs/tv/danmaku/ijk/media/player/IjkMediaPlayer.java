/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which is not served.
 * A renderer, so this is a plain stand-in that lets the code run; it decodes and draws nothing.
 * It opens the source given to setDataSource and reports the way a player does:
 *  - a path, file:// or content:// source must be a readable file; http(s) must answer 2xx;
 *    tcp://host:port must accept a connection (its reply, e.g. the session description that
 *    device.service.SDPServer sends, is read to the end); rtsp://host[:554] must accept one.
 *  - a source that can't be opened gives onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO).
 *  - otherwise onPrepared. After start() it "plays": it reads the data to its end and waits out
 *    the media's length when that is known (local files, through MediaMetadataRetriever), then
 *    onCompletion. A session description (a live stream whose frames come elsewhere) plays
 *    until stop() or release().
 * Listeners are called on the main thread. The static native hooks and setOption do nothing.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private static final int TIMEOUT_MS = 5000;

    public static final int OPT_CATEGORY_PLAYER = 4;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    private Context mContext;
    private Uri mUri;
    private SurfaceHolder mSurfaceHolder;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    // guarded by mLock
    private Closeable mSource;
    private boolean mStarted;
    private boolean mStopped;
    private long mPlayedMs;
    private long mPlayingSince;
    // set by the play thread before onPrepared
    private volatile boolean mLive;
    private volatile long mDurationMs;
    private volatile int mVideoWidth, mVideoHeight;

    /** A decoder/buffering option of the native player; nothing to tune here. */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh; // nothing is drawn on it
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    @Override
    public void prepareAsync() {
        if (mUri == null) {
            throw new IllegalStateException("no data source");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, TAG).start();
    }

    @Override
    public void start() {
        synchronized (mLock) {
            if (!mStopped && !mStarted) {
                mStarted = true;
                mPlayingSince = SystemClock.elapsedRealtime();
                mLock.notifyAll();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (mLock) {
            if (mStarted) {
                mPlayedMs += SystemClock.elapsedRealtime() - mPlayingSince;
                mStarted = false;
            }
        }
    }

    @Override
    public void stop() {
        synchronized (mLock) {
            pause();
            mStopped = true;
            closeQuietly(mSource);
            mSource = null;
            mLock.notifyAll();
        }
    }

    @Override
    public void release() {
        stop();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mSurfaceHolder = null;
    }

    @Override
    public boolean isPlaying() {
        synchronized (mLock) {
            return mStarted && !mStopped;
        }
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public long getCurrentPosition() {
        synchronized (mLock) {
            return mPlayedMs + (mStarted ? SystemClock.elapsedRealtime() - mPlayingSince : 0);
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** The play thread: open, report prepared, "play", report completion. */
    private void play() {
        InputStream in;
        try {
            in = open();
        } catch (Exception e) {
            Log.w(TAG, "can't open " + mUri + ": " + e);
            postEvent(2);
            return;
        }
        postEvent(0);
        try {
            byte[] buffer = new byte[8192];
            while (in != null && awaitPlaying() && in.read(buffer) >= 0) {
                // the data is consumed as it would be rendered
            }
            if (mLive) {
                synchronized (mLock) {
                    while (!mStopped) {
                        mLock.wait();
                    }
                }
            }
            while (awaitPlaying()) {
                long left = mDurationMs - getCurrentPosition();
                if (left <= 0) break;
                synchronized (mLock) {
                    mLock.wait(Math.min(left, 200));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "read error " + mUri + ": " + e);
            postEvent(2);
            return;
        } catch (InterruptedException e) {
            return;
        } finally {
            closeQuietly(in);
        }
        synchronized (mLock) {
            if (mStopped) return;
            pause();
        }
        postEvent(1);
    }

    /** Waits while paused or not yet started; false once stopped. */
    private boolean awaitPlaying() throws InterruptedException {
        synchronized (mLock) {
            while (!mStarted && !mStopped) {
                mLock.wait();
            }
            return !mStopped;
        }
    }

    private InputStream open() throws IOException {
        String scheme = mUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(mUri.getPath());
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(file.getPath());
            }
            readMetadata(file.getPath());
            return keep(new FileInputStream(file));
        }
        if ("content".equals(scheme)) {
            InputStream in = mContext.getContentResolver().openInputStream(mUri);
            if (in == null) throw new FileNotFoundException(mUri.toString());
            return keep(in);
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            return keep(connection.getInputStream());
        }
        if ("tcp".equals(scheme) || "rtsp".equals(scheme)) {
            int port = mUri.getPort();
            if (port <= 0) {
                if (!"rtsp".equals(scheme)) throw new IOException("no port in " + mUri);
                port = 554;
            }
            Socket socket = keep(new Socket());
            socket.connect(new InetSocketAddress(mUri.getHost(), port), TIMEOUT_MS);
            if ("rtsp".equals(scheme)) {
                return socket.getInputStream();
            }
            socket.setSoTimeout(TIMEOUT_MS);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                reply.write(buffer, 0, n);
            }
            closeQuietly(socket);
            String text = reply.toString("UTF-8");
            if (text.contains("m=video") || text.contains("m=audio")) {
                mLive = true;
                return null;
            }
            return new ByteArrayInputStream(reply.toByteArray());
        }
        throw new IOException("unsupported source " + mUri);
    }

    /** Registers the source so that stop() can close it; fails if already stopped. */
    private <T extends Closeable> T keep(T source) throws IOException {
        synchronized (mLock) {
            if (mStopped) {
                closeQuietly(source);
                throw new IOException("stopped");
            }
            mSource = source;
        }
        return source;
    }

    private void readMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mDurationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            Log.i(TAG, "no metadata for " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 prepared, 1 completion, 2 error; dropped once stopped. */
    private void postEvent(final int event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (mStopped) return;
                }
                if (event == 0 && mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                } else if (event == 1 && mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                } else if (event == 2 && mOnErrorListener != null) {
                    mOnErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
