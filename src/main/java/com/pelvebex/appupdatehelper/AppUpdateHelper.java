package com.pelvebex.appupdatehelper;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用更新下载：with(activity, userId, accessToken).url(..).filePath(..)...setUpdateListener(..).update()
 * <p>
 * The download runs on its own thread through OkHttp with the headers userId and accessToken. It is
 * written to filePath + ".tmp" and renamed to filePath only when complete, so a file at filePath is
 * always whole and the caller can check its MD5. With breakPointDownload(true) a partial .tmp file is
 * resumed with a Range request; with false it is started again.
 * <p>
 * Listener calls: threadProgress(downloaded, total, fraction) on the download thread at every percent
 * step, progress(downloaded, total, fraction) on the main thread (the last one, fraction 1, after the
 * file is in place), error(code) on the main thread: -1 network failure, 1 timeout, 2 path unusable,
 * 3 not enough storage. With isNotify(true) a notification shows the start tip, then the download
 * tip with the percentage, and goes away at the end.
 */
public class AppUpdateHelper
{
    private static final String TAG = "AppUpdateHelper";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x5e7;

    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_TIMEOUT = 1;
    private static final int ERROR_PATH = 2;
    private static final int ERROR_SPACE = 3;

    private final Context context;
    private final String userId;
    private final String accessToken;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private String filePath;
    private String title;
    private String startTips;
    private String downloadTips;
    private int iconColor;
    private int largeIcon;
    private int smallIcon;
    private boolean isNotify;
    private boolean breakPointDownload;
    private UpdateListener listener;
    private NotificationCompat.Builder notifyBuilder;

    private AppUpdateHelper(Activity activity, String userId, String accessToken)
    {
        this.context = activity.getApplicationContext();
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public static AppUpdateHelper with(Activity activity, String userId, String accessToken)
    {
        return new AppUpdateHelper(activity, userId, accessToken);
    }

    public AppUpdateHelper url(String url)
    {
        this.url = url;
        return this;
    }

    public AppUpdateHelper filePath(String filePath)
    {
        this.filePath = filePath;
        return this;
    }

    public AppUpdateHelper title(String title)
    {
        this.title = title;
        return this;
    }

    public AppUpdateHelper startTips(String startTips)
    {
        this.startTips = startTips;
        return this;
    }

    public AppUpdateHelper downloadTips(String downloadTips)
    {
        this.downloadTips = downloadTips;
        return this;
    }

    public AppUpdateHelper iconColor(int iconColor)
    {
        this.iconColor = iconColor;
        return this;
    }

    public AppUpdateHelper largeIcon(int largeIcon)
    {
        this.largeIcon = largeIcon;
        return this;
    }

    public AppUpdateHelper smallIcon(int smallIcon)
    {
        this.smallIcon = smallIcon;
        return this;
    }

    public AppUpdateHelper isNotify(boolean isNotify)
    {
        this.isNotify = isNotify;
        return this;
    }

    public AppUpdateHelper breakPointDownload(boolean breakPointDownload)
    {
        this.breakPointDownload = breakPointDownload;
        return this;
    }

    public AppUpdateHelper setUpdateListener(UpdateListener listener)
    {
        this.listener = listener;
        return this;
    }

    /** 开始下载（后台线程） */
    public AppUpdateHelper update()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int error = download();
                cancelNotify();
                if (error != 0)
                {
                    postError(error);
                }
            }
        }, "app-update-download").start();
        return this;
    }

    /** @return 0 when the file is in place, else the error code */
    private int download()
    {
        if (url == null || filePath == null || filePath.isEmpty())
        {
            return ERROR_PATH;
        }
        File target = new File(filePath);
        File tmp = new File(filePath + ".tmp");
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs())
        {
            return ERROR_PATH;
        }
        if (!breakPointDownload)
        {
            tmp.delete();
        }
        long done = tmp.length();
        notifyProgress(startTips, 0);
        Request.Builder rb = new Request.Builder().url(url)
                .header("userId", userId == null ? "" : userId)
                .header("accessToken", accessToken == null ? "" : accessToken);
        if (done > 0)
        {
            rb.header("Range", "bytes=" + done + "-");
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Response response = null;
        try
        {
            response = client.newCall(rb.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null)
            {
                Log.e(TAG, "下载失败 HTTP " + response.code() + " " + url);
                return ERROR_NETWORK;
            }
            boolean append = done > 0 && response.code() == 206;
            if (!append)
            {
                done = 0;
            }
            long length = body.contentLength();
            long total = length < 0 ? -1 : done + length;
            if (length > 0 && dir != null && dir.getUsableSpace() < length)
            {
                return ERROR_SPACE;
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tmp, append);
            int lastPercent = -1;
            try
            {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0)
                    {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent && percent < 100)
                        {
                            lastPercent = percent;
                            report(done, total, percent / 100f);
                        }
                    }
                }
            }
            finally
            {
                out.close();
            }
            if (total > 0 && done != total)
            {
                return ERROR_NETWORK;
            }
            target.delete();
            if (!tmp.renameTo(target))
            {
                return ERROR_PATH;
            }
            report(done, total < 0 ? done : total, 1f);
            return 0;
        }
        catch (SocketTimeoutException e)
        {
            Log.e(TAG, "下载超时 " + url, e);
            return ERROR_TIMEOUT;
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "路径不可用 " + filePath, e);
            return ERROR_PATH;
        }
        catch (IOException e)
        {
            Log.e(TAG, "下载失败 " + url, e);
            if (dir != null && dir.getUsableSpace() == 0)
            {
                return ERROR_SPACE;
            }
            return ERROR_NETWORK;
        }
        finally
        {
            if (response != null)
            {
                response.close();
            }
        }
    }

    private void report(final long downloaded, final long total, final float fraction)
    {
        if (listener != null)
        {
            listener.threadProgress(downloaded, total, fraction);
        }
        notifyProgress(downloadTips, (int) (fraction * 100));
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.progress(downloaded, total, fraction);
                }
            }
        });
    }

    private void postError(final int code)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.error(code);
                }
            }
        });
    }

    private void notifyProgress(String tips, int percent)
    {
        if (!isNotify)
        {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null)
        {
            return;
        }
        if (notifyBuilder == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        title == null ? CHANNEL_ID : title, NotificationManager.IMPORTANCE_LOW));
            }
            notifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                    .setColor(iconColor)
                    .setContentTitle(title)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
            if (largeIcon != 0)
            {
                notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
        }
        notifyBuilder.setContentText(percent > 0 ? tips + " " + percent + "%" : tips)
                .setProgress(100, percent, false);
        nm.notify(NOTIFY_ID, notifyBuilder.build());
    }

    private void cancelNotify()
    {
        if (!isNotify)
        {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
        {
            nm.cancel(NOTIFY_ID);
        }
    }
}
