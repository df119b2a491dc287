package com.beltatro.adas.component;

import android.os.Handler;
import android.text.TextUtils;

import com.beltatro.adas.main.App;
import com.norvatra.utils.LogUtil;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 与记录仪的 FTP 传输：上传固件、下载版本说明文件。
 * 记录仪地址取自当前连接；端口为 21，系统属性 dashcam.ftp.port 可改（本机的记录仪替身用它公布端口）。
 */
public class FTPClientUtil {
    private static final String TAG = "FTPClientUtil";
    /** 上传进度消息，arg1 为百分比 */
    public static final int MSG_UPLOAD_PROGRESS = 21863;
    private static FTPClientUtil instance;

    public static synchronized FTPClientUtil getInstance() {
        if (instance == null) {
            instance = new FTPClientUtil();
        }
        return instance;
    }

    private FTPClient open() throws IOException {
        String host = ClientManager.getClient().getAddress();
        if (TextUtils.isEmpty(host)) {
            throw new IOException("device not connected");
        }
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(5000);
        ftp.connect(host, Integer.getInteger("dashcam.ftp.port", 21));
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login("anonymous", "adas")) {
            close(ftp);
            throw new IOException("ftp login failed: " + ftp.getReplyString());
        }
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        ftp.enterLocalPassiveMode();
        return ftp;
    }

    private static void close(FTPClient ftp) {
        try {
            if (ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * 把本地文件上传到记录仪（阻塞，需在子线程调用），进度经 handler 发 MSG_UPLOAD_PROGRESS
     *
     * @return 是否上传成功
     */
    public boolean uploadFile(String remoteName, String localPath, Handler handler) {
        File file = new File(localPath);
        if (!file.isFile()) {
            return false;
        }
        FTPClient ftp = null;
        InputStream in = null;
        try {
            ftp = open();
            long total = file.length();
            long sent = 0;
            int lastPercent = -1;
            in = new FileInputStream(file);
            OutputStream out = ftp.storeFileStream(remoteName);
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                if (percent != lastPercent && handler != null) {
                    lastPercent = percent;
                    handler.obtainMessage(MSG_UPLOAD_PROGRESS, percent, 0).sendToTarget();
                }
            }
            out.close();
            return ftp.completePendingCommand();
        } catch (IOException e) {
            LogUtil.setTagE(TAG, "upload failed: " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (ftp != null) close(ftp);
        }
    }

    /**
     * 从记录仪下载版本说明（每个 type 对应 type_version.json）到应用的 version 目录
     *
     * @param cover 已有文件是否覆盖
     */
    public void downloadTxt(List<String> types, boolean cover) {
        String versionDir = AppUtils.splicingFilePath(App.getInstance().getAppName(), "version", null, null);
        FTPClient ftp = null;
        try {
            ftp = open();
            for (String type : types) {
                String name = type + "_version.json";
                File target = new File(versionDir, name);
                if (target.exists() && !cover) continue;
                OutputStream out = new FileOutputStream(target);
                boolean ok = false;
                try {
                    ok = ftp.retrieveFile(name, out);
                } finally {
                    out.close();
                    if (!ok && !target.delete()) {
                        LogUtil.setTagE(TAG, "delete failed: " + target);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.setTagE(TAG, "download failed: " + e.getMessage());
        } finally {
            if (ftp != null) close(ftp);
        }
    }
}
