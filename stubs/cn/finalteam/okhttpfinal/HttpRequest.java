/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * the app's five-argument download. A GET through OkHttp 3 with the configured common
 * headers and parameters plus the headers accessToken and userId, written to the target file
 * on a background thread; the callbacks come on the main thread. A failed download leaves no
 * partial file behind.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final String TAG = "OkHttpFinal";

    public static void download(final String url, final String userId, final String accessToken,
                                final File target, final FileDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final FileDownloadCallback cb = callback != null ? callback : new FileDownloadCallback();
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onStart();
                    }
                });
                boolean ok = false;
                try {
                    ok = fetch(url, userId, accessToken, target, cb, main);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
                if (!ok && target != null) {
                    target.delete();
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            cb.onDone();
                        } else {
                            cb.onFailure();
                        }
                    }
                });
            }
        }, "okhttpfinal-download").start();
    }

    private static boolean fetch(String url, String userId, String accessToken, File target,
                                 final FileDownloadCallback cb, Handler main) throws IOException {
        OkHttpFinal http = OkHttpFinal.getInstance();
        OkHttpFinalConfiguration cfg = http.getConfiguration();
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || target == null) {
            return false;
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        for (Part p : cfg.commenParams) {
            ub.addQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder rb = new Request.Builder().url(ub.build()).headers(cfg.commenHeaders);
        rb.header("accessToken", accessToken == null ? "" : accessToken);
        rb.header("userId", userId == null ? "" : userId);
        if (cfg.debug) {
            Log.d(TAG, "download " + url + " -> " + target);
        }
        Response response = http.getOkHttpClient().newCall(rb.build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "download " + url + ": HTTP " + response.code());
                return false;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = response.body().contentLength();
            long start = System.currentTimeMillis();
            long read = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        final long speed = read * 1000 / ms;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onProgress(percent, speed);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
            if (lastPercent != 100) {
                final long speed = read * 1000 / Math.max(1, System.currentTimeMillis() - start);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onProgress(100, speed);
                    }
                });
            }
            return total < 0 || read == total;
        } finally {
            response.close();
        }
    }
}
