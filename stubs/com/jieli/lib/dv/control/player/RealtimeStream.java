/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Receives the dash-cam's real-time stream: net mode 0 connects to the dash-cam by TCP, mode 1 takes UDP
 * datagrams on a local port. Each frame: type (1 video, 2 audio), format, sequence, timestamp, length, bytes.
 * States: STATE_STARTED when the first frame has come, STATE_CLOSED when the stream ends. It is "receiving"
 * from the first frame (in step with the listener, on the main thread) until it is closed or ends.
 */
public class RealtimeStream {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int STATE_STARTED = 1;
    public static final int STATE_CLOSED = 5;

    private final int mode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnRealTimeListener listener;
    private volatile java.io.Closeable channel;
    private volatile boolean receiving;
    private boolean useDeviceTimestamp;
    private int width, height, frameRate, sampleRate;

    public RealtimeStream(int mode) {
        this.mode = mode;
    }

    public void useDeviceTimestamp(boolean use) {
        useDeviceTimestamp = use;
    }

    public void registerStreamListener(OnRealTimeListener listener) {
        this.listener = listener;
    }

    public void unregisterStreamListener(OnRealTimeListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean isReceiving() {
        return channel != null && receiving;
    }

    /** UDP: frames sent to this port. */
    public void create(final int port) {
        close();
        try {
            final DatagramSocket socket = new DatagramSocket(port);
            channel = socket;
            receive(new Source() {
                @Override
                public InputStream next() throws IOException {
                    DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                    socket.receive(packet);
                    return new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
                }
            }, socket);
        } catch (IOException e) {
            postError(-1, e.toString());
        }
    }

    /** TCP: connects to the dash-cam's stream port. */
    public void create(final int port, final String ip) {
        close();
        final Socket socket = new Socket();
        channel = socket;
        receive(new Source() {
            private InputStream in;

            @Override
            public InputStream next() throws IOException {
                if (in == null) {
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                    in = socket.getInputStream();
                }
                return in;
            }
        }, socket);
    }

    private interface Source {
        InputStream next() throws IOException;
    }

    private void receive(final Source source, final java.io.Closeable own) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean started = false;
                try {
                    while (channel == own) {
                        DataInputStream in = new DataInputStream(source.next());
                        int type = in.readByte();
                        int format = in.readInt();
                        long seq = in.readLong();
                        long time = in.readLong();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        if (!started) {
                            started = true;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    receiving = channel == own;
                                }
                            });
                            postState(STATE_STARTED);
                        }
                        if (!useDeviceTimestamp) time = System.currentTimeMillis();
                        OnRealTimeListener l = listener;
                        if (l == null) continue;
                        if (type == TYPE_AUDIO) {
                            l.onAudio(type, format, data, seq, time);
                        } else {
                            l.onVideo(type, format, data, seq, time);
                        }
                    }
                } catch (IOException e) {
                    if (channel == own && !started) postError(-1, e.toString());
                }
                if (channel == own) channel = null;
                try {
                    own.close();
                } catch (IOException ignored) {
                }
                postState(STATE_CLOSED);
            }
        }, "RealtimeStream-" + mode);
        thread.setDaemon(true);
        thread.start();
    }

    private void postState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnRealTimeListener l = listener;
                if (l != null) l.onStateChanged(state);
            }
        });
    }

    private void postError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnRealTimeListener l = listener;
                if (l != null) l.onError(code, message);
            }
        });
    }

    public void close() {
        java.io.Closeable c = channel;
        channel = null;
        receiving = false;
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        close();
        listener = null;
    }
}
