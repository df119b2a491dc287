/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.model.PictureInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Receives the thumbnails of recordings the dash-cam sends after a cover request: per frame the
 * video path, width, height, start time and the JPEG bytes. Frames reach OnFrameListener on the main thread.
 */
public class VideoThumbnail {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnFrameListener listener;
    private volatile Socket socket;

    public void setOnFrameListener(OnFrameListener listener) {
        this.listener = listener;
    }

    public void create(final int port, final String ip) {
        close();
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(ip, port), 5000);
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        byte[] path = new byte[in.readInt()];
                        in.readFully(path);
                        int width = in.readInt();
                        int height = in.readInt();
                        long time = in.readLong();
                        final byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        final PictureInfo info = new PictureInfo(new String(path, StandardCharsets.UTF_8), width, height, time);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                OnFrameListener l = listener;
                                if (l != null) l.onFrame(data, info);
                            }
                        });
                    }
                } catch (IOException ignored) {
                    // end of the thumbnails, or closed
                }
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }, "VideoThumbnail").start();
    }

    /**
     * @return false when the connection could not be closed
     */
    public boolean close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
