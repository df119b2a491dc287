/*
 * Stand-in for the dash-cam itself (the device the SDK talks to), which is not here. It runs on this machine:
 * DashCam.start() listens on the address of the system property "dashcam.address" (default 127.0.0.1) with
 * the control port (3333, the protocol of DeviceClient), HTTP 8080 (dev_desc.txt, the media file lists and the
 * recordings, each a small stand-in body),
 * thumbnails 2226, real-time stream 2229 (JPEG frames) and an FTP receiver (DashCamFtp).
 * It keeps the dash-cam's state: recording, SD card, recordings with their locks, STA account, access, firmware.
 */
package com.jieli.lib.dv.control;

import com.jieli.lib.dv.control.utils.Code;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DashCam {
    public static final int CTP_PORT = 3333;
    public static final int HTTP_PORT = 8080;
    public static final int THUMB_PORT = 2226;
    public static final int RTS_PORT = 2229;
    /** Where the media lists are served (relative to http://address:8080/), as the app asks for them. */
    public static final String FRONT_LIST = "storage/sd1/C/DCIM/1/MOVIE/vf_list.txt";
    public static final String REAR_LIST = "storage/sd1/C/DCIM/2/MOVIE/vf_list.txt";
    public static final String LOCKED_LIST = "storage/sd1/C/EMR/vf_list.txt";
    private static final long SD_TOTAL_MB = 30528;

    private static DashCam instance;

    /** One recording on the SD card. */
    public static class Video {
        public final String path;
        public final int camera;
        public final long start;
        public final int seconds;
        public final long size;
        public volatile boolean locked;

        Video(String path, int camera, long start, int seconds, long size, boolean locked) {
            this.path = path;
            this.camera = camera;
            this.start = start;
            this.seconds = seconds;
            this.size = size;
            this.locked = locked;
        }
    }

    // ---- state ----
    public volatile boolean recording = true;
    public volatile boolean sdOnline = true;
    public volatile boolean rearCameraOnline = true;
    /** false makes the dash-cam refuse every access request. */
    public volatile boolean accessAllowed = true;
    public volatile String uuid = "DC20240001";
    public volatile String productType = "ADAS-DC1";
    public volatile String firmwareVersion = "1.0.3";
    public volatile String staSsid;
    public volatile String staPassword;
    /** The firmware image received by FTP, installed by the next reset. */
    public volatile byte[] pendingFirmware;
    public volatile byte[] installedFirmware;
    public volatile int resetCount;
    public final List<Video> videos = new CopyOnWriteArrayList<>();

    private final String address;
    private final List<Closeable> servers = new ArrayList<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<DataOutputStream> streamClients = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private DashCamFtp ftp;
    private volatile Conn accessHolder;
    private volatile Thread streamThread;
    private volatile int streamCamera;
    /** Recordings whose covers were asked for and not yet written to a connection the phone kept, in asking order. */
    private final List<String> pendingCovers = new CopyOnWriteArrayList<>();
    private volatile Conn coverConn;

    private DashCam(String address) {
        this.address = address;
    }

    /** The address setting: where the dash-cam listens and where Discovery looks. */
    public static String configuredAddress() {
        return System.getProperty("dashcam.address", "127.0.0.1");
    }

    public static synchronized DashCam start() throws IOException {
        if (instance == null) {
            DashCam cam = new DashCam(configuredAddress());
            try {
                cam.open();
            } catch (IOException e) {
                cam.shutdown();
                throw e;
            }
            instance = cam;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    private void open() throws IOException {
        InetAddress host = InetAddress.getByName(address);
        seedVideos();
        final ServerSocket ctp = listen(host, CTP_PORT);
        acceptLoop(ctp, new Acceptor() {
            @Override
            public void accept(Socket s) throws IOException {
                Conn conn = new Conn(s);
                conns.add(conn);
                conn.start();
            }
        });
        acceptLoop(listen(host, THUMB_PORT), new Acceptor() {
            @Override
            public void accept(Socket s) throws IOException {
                sendCovers(s);
            }
        });
        acceptLoop(listen(host, RTS_PORT), new Acceptor() {
            @Override
            public void accept(Socket s) throws IOException {
                streamClients.add(new DataOutputStream(s.getOutputStream()));
            }
        });
        http = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("dashcam.http.port", HTTP_PORT)), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveHttp(exchange);
            }
        });
        http.start();
        ftp = new DashCamFtp(this, host);
        ServerSocket ftpServer = listen(host, Integer.getInteger("dashcam.ftp.port", 0));
        acceptLoop(ftpServer, new Acceptor() {
            @Override
            public void accept(final Socket s) {
                Thread session = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ftp.session(s);
                    }
                }, "DashCam-ftp-session");
                session.setDaemon(true);
                session.start();
            }
        });
        // The app's FTP client reads the port from the same property.
        System.setProperty("dashcam.ftp.port", String.valueOf(ftpServer.getLocalPort()));
    }

    private void shutdown() {
        stopStream();
        for (Conn conn : conns) conn.close();
        for (Closeable c : servers) closeQuietly(c);
        if (http != null) http.stop(0);
    }

    private ServerSocket listen(InetAddress host, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        servers.add(server);
        return server;
    }

    private interface Acceptor {
        void accept(Socket s) throws IOException;
    }

    private static void acceptLoop(final ServerSocket server, final Acceptor acceptor) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        acceptor.accept(server.accept());
                    } catch (IOException ignored) {
                        // a failed client, or the server closed
                    }
                }
            }
        }, "DashCam-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- recordings ----

    /** A few recordings of one morning, so a fresh dash-cam has something to list. */
    private void seedVideos() {
        Calendar c = new GregorianCalendar(2024, Calendar.JANUARY, 5, 8, 0, 0);
        for (int i = 0; i < 4; i++) {
            addVideo(1, c.getTimeInMillis() + i * 180000L, 180, i == 3);
        }
        for (int i = 0; i < 2; i++) {
            addVideo(2, c.getTimeInMillis() + i * 180000L, 180, false);
        }
    }

    /** Adds a recording of the front (1) or rear (2) camera and returns it. */
    public Video addVideo(int camera, long start, int seconds, boolean locked) {
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(start) + ".MOV";
        Video v = new Video("/storage/sd1/C/DCIM/" + camera + "/MOVIE/" + name, camera, start, seconds, seconds * 174763L, locked);
        videos.add(v);
        return v;
    }

    public Video findVideo(String path) {
        for (Video v : videos) {
            if (v.path.equals(path)) return v;
        }
        return null;
    }

    private long usedMb() {
        long bytes = 0;
        for (Video v : videos) bytes += v.size;
        return bytes / (1024 * 1024);
    }

    private String fileList(int camera, boolean lockedOnly) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        JSONArray array = new JSONArray();
        try {
            for (Video v : videos) {
                if (lockedOnly ? !v.locked : v.camera != camera) continue;
                JSONObject o = new JSONObject();
                o.put("path", v.path);
                o.put("start", f.format(v.start));
                o.put("end", f.format(v.start + v.seconds * 1000L));
                o.put("size", v.size);
                o.put("type", v.locked ? 2 : 1);
                array.put(o);
            }
            return new JSONObject().put("file_list", array).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String deviceDescription() {
        try {
            return new JSONObject().put("uuid", uuid).put("product_type", productType)
                    .put("firmware_version", firmwareVersion).put("match_app_type", "adas")
                    .put("device_type", rearCameraOnline ? "2" : "1").put("rts_type", "0")
                    .put("support_bumping", "1").put("support_projection", "0")
                    .put("forward_support", "[\"640*480\",\"1280*720\",\"1920*1080\"]")
                    .put("behind_support", "[\"640*480\",\"1280*720\"]").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = null;
        if (path.equals("dev_desc.txt")) {
            body = deviceDescription();
        } else if (sdOnline && path.equals(FRONT_LIST)) {
            body = fileList(1, false);
        } else if (sdOnline && path.equals(REAR_LIST)) {
            body = fileList(2, false);
        } else if (sdOnline && path.equals(LOCKED_LIST)) {
            body = fileList(0, true);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        Video video = sdOnline ? findVideo("/" + path) : null;
        if (video != null) {
            // A recording: a small stand-in body (the camera's picture), not the real length.
            body = video.path;
            bytes = picture(320, 180, video.camera == 1 ? 0x2E8B57 : 0x8B2E57);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- pictures ----

    /** A JPEG picture of one colour, standing for a camera frame. */
    static byte[] picture(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(Math.max(width, 16), Math.max(height, 16), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Thumbnail port: one frame per pending cover (see VideoThumbnail), then the end notice. */
    private void sendCovers(Socket s) {
        List<String> request = new ArrayList<>(pendingCovers);
        Conn conn = coverConn;
        try {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (String path : request) {
                Video v = findVideo(path);
                if (v == null) continue;
                byte[] jpg = picture(320, 180, v.camera == 1 ? 0x3366CC : 0xCC6633);
                byte[] name = v.path.getBytes(StandardCharsets.UTF_8);
                out.writeInt(name.length);
                out.write(name);
                out.writeInt(320);
                out.writeInt(180);
                out.writeLong(v.start);
                out.writeInt(jpg.length);
                out.write(jpg);
            }
            out.flush();
            // The phone drops a connection at once when it opens a newer one: covers written to one it still
            // keeps open are no longer pending; the others go to the next connection.
            s.setSoTimeout(1);
            try {
                s.getInputStream().read();
            } catch (SocketTimeoutException kept) {
                pendingCovers.subList(0, request.size()).clear();
            }
            // The end notice goes out once the phone has read every frame and closed its side.
            s.shutdownOutput();
            s.setSoTimeout(5000);
            while (s.getInputStream().read() != -1) {
                // nothing is expected from the phone
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(s);
        }
        if (conn != null) conn.send("MULTI_COVER_FIGURE", 0, "status", "1");
    }

    // ---- real-time stream ----

    /** Streams to the phones connected to the stream port (also those that connected before the open). */
    private synchronized void startStream(final int width, final int height, int fps, final int camera) {
        Thread old = streamThread;
        if (old != null) old.interrupt();
        final long period = 1000L / Math.max(1, Math.min(fps, 10));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] frame = picture(width, height, camera == 1 ? 0x2E8B57 : 0x8B2E57);
                long seq = 0;
                int idle = -1; // periods without a phone since the last one left; -1 before the first came
                while (streamThread == Thread.currentThread()) {
                    idle = streamClients.isEmpty() ? (idle < 0 ? -1 : idle + 1) : 0;
                    if (idle >= 3) {
                        // the phone is gone without closing the stream: it ends
                        synchronized (DashCam.this) {
                            if (streamThread == Thread.currentThread()) streamThread = null;
                        }
                        return;
                    }
                    for (DataOutputStream out : streamClients) {
                        try {
                            out.writeByte(1);
                            out.writeInt(0);
                            out.writeLong(seq);
                            out.writeLong(System.currentTimeMillis());
                            out.writeInt(frame.length);
                            out.write(frame);
                            out.flush();
                        } catch (IOException e) {
                            streamClients.remove(out);
                        }
                    }
                    seq++;
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "DashCam-stream");
        t.setDaemon(true);
        streamThread = t;
        streamCamera = camera;
        t.start();
    }

    private synchronized void stopStream() {
        Thread t = streamThread;
        streamThread = null;
        if (t != null) t.interrupt();
        for (DataOutputStream out : streamClients) closeQuietly(out);
        streamClients.clear();
    }

    // ---- control ----

    /** Restart: installs the uploaded firmware, whose version it then reports, and drops every connection. */
    private void restart() {
        resetCount++;
        if (pendingFirmware != null) {
            installedFirmware = pendingFirmware;
            pendingFirmware = null;
            String image = new String(installedFirmware, StandardCharsets.ISO_8859_1);
            Matcher version = Pattern.compile("firmware_version=(\\S+)").matcher(image);
            if (version.find()) firmwareVersion = version.group(1);
        }
        stopStream();
        accessHolder = null;
        for (Conn conn : conns) conn.close();
    }

    private void sendSdStatus(Conn conn) {
        long used = usedMb();
        conn.send("SD_STATUS", 0, "online", sdOnline ? "1" : "0", "total", String.valueOf(sdOnline ? SD_TOTAL_MB : 0),
                "free", String.valueOf(sdOnline ? SD_TOTAL_MB - used : 0));
    }

    private class Conn extends Thread {
        private final Socket socket;
        private final Writer writer;

        Conn(Socket socket) throws IOException {
            super("DashCam-ctp");
            setDaemon(true);
            this.socket = socket;
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        handle(new JSONObject(line));
                    } catch (JSONException ignored) {
                        // not a command
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        void close() {
            closeQuietly(socket);
            conns.remove(this);
            if (accessHolder == this) accessHolder = null;
        }

        synchronized void send(String topic, int errorType, String... params) {
            try {
                JSONObject p = new JSONObject();
                for (int i = 0; i + 1 < params.length; i += 2) p.put(params[i], params[i + 1]);
                writer.write(new JSONObject().put("topic", topic).put("errorType", errorType).put("params", p) + "\n");
                writer.flush();
            } catch (IOException | JSONException e) {
                close();
            }
        }

        private List<String> list(JSONObject command) throws JSONException {
            List<String> list = new ArrayList<>();
            JSONArray array = command.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) list.add(array.getString(i));
            return list;
        }

        private void handle(JSONObject command) throws JSONException {
            String topic = command.getString("topic");
            JSONObject p = command.optJSONObject("params");
            if (p == null) p = new JSONObject();
            if (topic.equals("APP_ACCESS")) {
                // One phone at a time.
                if (accessAllowed && (accessHolder == null || accessHolder == this)) {
                    accessHolder = this;
                    send(topic, 0, "allow", "1", "uuid", uuid);
                    sendSdStatus(this);
                    send("VIDEO_CTRL", 0, "status", recording ? "1" : "0");
                    send("PULL_VIDEO_STATUS", 0, "status", rearCameraOnline ? "1" : "0");
                } else {
                    send(topic, 0, "allow", "0");
                }
                return;
            }
            if (accessHolder != this) {
                send(topic, Code.NO_ACCESS);
                return;
            }
            switch (topic) {
                case "STA_ACCOUNT":
                    staSsid = p.optString("ssid");
                    staPassword = p.optString("pwd");
                    send(topic, 0, "status", "1", "ssid", staSsid);
                    break;
                case "VIDEO_CTRL":
                    if (p.has("status")) recording = "1".equals(p.optString("status"));
                    send(topic, 0, "status", recording ? "1" : "0");
                    break;
                case "VIDEO_PARAM":
                case "PULL_VIDEO_PARAM":
                    send(topic, 0, "w", p.optString("w"), "h", p.optString("h"), "format", p.optString("format"));
                    break;
                case "OPEN_RT_STREAM":
                case "OPEN_PULL_RT_STREAM": {
                    int camera = topic.equals("OPEN_RT_STREAM") ? 1 : 2;
                    if (camera == 2 && !rearCameraOnline) {
                        send(topic, Code.REAR_CAMERA_OFFLINE);
                        break;
                    }
                    if (streamThread != null && streamCamera == camera) {
                        // Already streaming this camera: a repeated open is refused.
                        send(topic, Code.STREAM_OPEN);
                        break;
                    }
                    int w = p.optInt("w", 1280), h = p.optInt("h", 720), fps = p.optInt("fps", 30);
                    // The stand-in streams JPEG pictures (format 0) whatever format was asked for.
                    // The reply goes out before the first frame, as the phone sets up its player on it.
                    send(topic, 0, "w", String.valueOf(w), "h", String.valueOf(h), "format", "0", "fps", String.valueOf(fps));
                    startStream(w, h, fps, camera);
                    break;
                }
                case "CLOSE_RT_STREAM":
                case "CLOSE_PULL_RT_STREAM":
                    stopStream();
                    send(topic, 0, "status", "1");
                    break;
                case "FORWARD_MEDIA_FILES_LIST":
                case "BEHIND_MEDIA_FILES_LIST": {
                    if (!sdOnline) {
                        send(topic, Code.SD_OFFLINE);
                        break;
                    }
                    int camera = topic.startsWith("FORWARD") ? 1 : 2;
                    boolean any = false;
                    for (Video v : videos) any |= v.camera == camera;
                    send(topic, 0, "type", any ? "1" : "0", "path", camera == 1 ? FRONT_LIST : REAR_LIST);
                    break;
                }
                case "MULTI_COVER_FIGURE":
                    // Pending after the earlier requests, as the phone queues them (see sendCovers).
                    coverConn = this;
                    pendingCovers.addAll(list(command));
                    send(topic, 0, "status", "0");
                    break;
                case "FILES_DELETE":
                    for (String path : list(command)) {
                        Video v = findVideo(path);
                        if (v != null) videos.remove(v);
                        send(topic, v != null ? 0 : Code.FILE_NOT_FOUND, "path", path);
                    }
                    break;
                case "FILE_LOCK": {
                    Video v = findVideo(p.optString("path"));
                    if (v != null) v.locked = "1".equals(p.optString("status"));
                    send(topic, v != null ? 0 : Code.FILE_NOT_FOUND, "path", p.optString("path"), "status", p.optString("status"));
                    break;
                }
                case "SD_STATUS":
                    sendSdStatus(this);
                    break;
                case "SD_FORMAT":
                    if (!sdOnline) {
                        send(topic, Code.SD_OFFLINE);
                        break;
                    }
                    videos.clear();
                    send(topic, 0, "status", "1");
                    sendSdStatus(this);
                    break;
                case "DEV_RESET":
                    send(topic, 0, "status", "1");
                    restart();
                    break;
                default:
                    send(topic, Code.UNKNOWN_COMMAND);
                    break;
            }
        }
    }
}
