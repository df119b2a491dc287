package com.norvatra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具。应用目录在外部存储的 adas/ 下: voice/ 放录音，picture/ 放抓拍图片。
 */
public class FileUtil {

    private static final String ROOT_DIR = "adas";

    /** The app's folder adas/name on external storage, made if missing. */
    public static File dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 语音识别录音文件路径(每次录音覆盖)
     */
    public static String getVoicePath() {
        return new File(dir("voice"), "gossip.wav").getAbsolutePath();
    }

    /**
     * 抓拍图片文件路径(每次抓拍覆盖)
     */
    public static String getPicturePath() {
        return new File(dir("picture"), "snap.png").getAbsolutePath();
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 把 raw 资源复制到 destPath(覆盖)
     */
    public static void copyFileFromRawToOthers(Context context, int rawId, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            in = context.getResources().openRawResource(rawId);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            LogUtil.e("copyFileFromRawToOthers: " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
