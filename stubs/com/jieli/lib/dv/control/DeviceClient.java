/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 * The control client: one TCP connection to the dash-cam, one JSON object per line each way
 * (to the dash-cam {"topic","params"[,"list"]}, back {"topic","errorType","params"}); see DashCam.
 */
package com.jieli.lib.dv.control;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DeviceClient {
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_TIMEOUT = 3;
    public static final int STATE_FAILED = 4;
    private static final int CONNECT_TIMEOUT = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DeviceClient-send");
            t.setDaemon(true);
            return t;
        }
    });
    private final List<OnConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile String address;
    /** Held from writing a command until its result is posted: the result comes before the answer. */
    private final Object sendLock = new Object();

    /**
     * Connects in the background; the result comes through OnConnectStateListener.
     */
    public void connect(final String ip, final int port) {
        close();
        address = ip;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    socket = s;
                } catch (IOException e) {
                    address = null;
                    postState(e instanceof SocketTimeoutException ? STATE_TIMEOUT : STATE_FAILED);
                    return;
                }
                postState(STATE_CONNECTED);
                readLoop(s);
            }
        }, "DeviceClient");
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop(Socket s) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                final NotifyInfo info = parse(line);
                if (info == null) continue;
                // After the result of the send that the answer may belong to (see send).
                synchronized (sendLock) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnNotifyListener listener : notifyListeners) {
                                listener.onNotify(info);
                            }
                        }
                    });
                }
            }
        } catch (IOException ignored) {
            // closed by either side
        }
        dropConnection(s);
    }

    private static NotifyInfo parse(String line) {
        try {
            JSONObject object = new JSONObject(line);
            Map<String, String> params = null;
            JSONObject p = object.optJSONObject("params");
            if (p != null) {
                params = new HashMap<>();
                for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, p.getString(key));
                }
            }
            return new NotifyInfo(object.getString("topic"), object.optInt("errorType"), params);
        } catch (JSONException e) {
            return null;
        }
    }

    private synchronized void dropConnection(Socket s) {
        if (socket != s) return;
        socket = null;
        writer = null;
        address = null;
        DashCam.closeQuietly(s);
        postState(STATE_DISCONNECTED);
    }

    private void postState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectStateListener listener : stateListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * The dash-cam's address while connected or connecting, else null.
     */
    public String getAddress() {
        return address;
    }

    public void close() {
        Socket s = socket;
        if (s != null) {
            dropConnection(s);
        }
        address = null;
    }

    public void release() {
        close();
        stateListeners.clear();
        notifyListeners.clear();
        sender.shutdown();
    }

    public void registerConnectStateListener(OnConnectStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) notifyListeners.add(listener);
    }

    public void unregisterNotifyListener(OnNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    private void send(final String topic, final Map<String, String> params, final List<String> list, final SendResponse response) {
        if (sender.isShutdown()) return;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sendLock) {
                    sendNow(topic, params, list, response);
                }
            }
        });
    }

    private void sendNow(String topic, Map<String, String> params, List<String> list, final SendResponse response) {
        int code = Code.SEND_SUCCESS;
        Writer w = writer;
        if (w == null) {
            code = Code.NOT_CONNECTED;
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("topic", topic);
                object.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
                if (list != null) object.put("list", new JSONArray(list));
                w.write(object.toString() + "\n");
                w.flush();
            } catch (IOException | JSONException e) {
                code = Code.SEND_FAILED;
            }
        }
        if (response != null) {
            final int result = code;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(result);
                }
            });
        }
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void tryToAccessDevice(String appVersion, SendResponse response) {
        send("APP_ACCESS", params("ver", appVersion), null, response);
    }

    /**
     * Makes the dash-cam join the given Wi-Fi network (the phone's hotspot) from now on.
     */
    public void tryToSetSTAAccount(String ssid, String password, boolean save, SendResponse response) {
        send("STA_ACCOUNT", params("ssid", ssid, "pwd", password, "save", save ? "1" : "0"), null, response);
    }

    public void tryToRequestRecordState(SendResponse response) {
        send("VIDEO_CTRL", null, null, response);
    }

    public void tryToRecordVideo(boolean start, SendResponse response) {
        send("VIDEO_CTRL", params("status", start ? "1" : "0"), null, response);
    }

    public void tryToSetFrontVideoParams(int width, int height, int format, int fps, SendResponse response) {
        send("VIDEO_PARAM", params("w", String.valueOf(width), "h", String.valueOf(height),
                "format", String.valueOf(format), "fps", String.valueOf(fps)), null, response);
    }

    public void tryToSetRearVideoParams(int width, int height, int format, SendResponse response) {
        send("PULL_VIDEO_PARAM", params("w", String.valueOf(width), "h", String.valueOf(height),
                "format", String.valueOf(format)), null, response);
    }

    /**
     * cameraType 1 front, 2 rear; format 0 JPEG, 1 H.264.
     */
    public void tryToOpenRTStream(int cameraType, int format, int width, int height, int fps, SendResponse response) {
        send(cameraType == 2 ? "OPEN_PULL_RT_STREAM" : "OPEN_RT_STREAM", params("format", String.valueOf(format),
                "w", String.valueOf(width), "h", String.valueOf(height), "fps", String.valueOf(fps)), null, response);
    }

    public void tryToCloseRTStream(int cameraType, SendResponse response) {
        send(cameraType == 2 ? "CLOSE_PULL_RT_STREAM" : "CLOSE_RT_STREAM", null, null, response);
    }

    public void tryToRequestMediaFiles(int cameraType, SendResponse response) {
        send(cameraType == 2 ? "BEHIND_MEDIA_FILES_LIST" : "FORWARD_MEDIA_FILES_LIST", null, null, response);
    }

    public void tryToRequestVideoCover(List<String> paths, SendResponse response) {
        send("MULTI_COVER_FIGURE", null, paths, response);
    }

    public void tryToDeleteFile(List<String> paths, SendResponse response) {
        send("FILES_DELETE", null, paths, response);
    }

    public void tryToFileLock(String path, boolean lock, SendResponse response) {
        send("FILE_LOCK", params("path", path, "status", lock ? "1" : "0"), null, response);
    }

    public void tryToRequestSDCardState(SendResponse response) {
        send("SD_STATUS", null, null, response);
    }

    public void tryToFormatSDCard(SendResponse response) {
        send("SD_FORMAT", null, null, response);
    }

    /**
     * Restarts the dash-cam (installing firmware uploaded before); the connection drops.
     */
    public void tryToResetDev(SendResponse response) {
        send("DEV_RESET", null, null, response);
    }
}
