/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.intercom;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Talk-back: sends the phone's microphone PCM to the dash-cam as UDP datagrams on PORT.
 */
public class IntercomManager {
    public static final int PORT = 2228;
    private static IntercomManager instance;

    public interface OnSocketErrorListener {
        void onError(int code);
    }

    private final String address;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile Thread sendThread;
    private volatile OnSocketErrorListener errorListener;

    private IntercomManager(String address) {
        this.address = address;
    }

    public static synchronized IntercomManager getInstance(String address) {
        if (instance == null || !instance.address.equals(address)) {
            if (instance != null) instance.release();
            instance = new IntercomManager(address);
        }
        return instance;
    }

    public void setOnSocketErrorListener(OnSocketErrorListener listener) {
        errorListener = listener;
    }

    public synchronized void initSendThread() {
        if (sendThread != null) return;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    InetAddress target = InetAddress.getByName(address);
                    while (sendThread == Thread.currentThread()) {
                        byte[] data = queue.poll(200, TimeUnit.MILLISECONDS);
                        if (data != null) socket.send(new DatagramPacket(data, data.length, target, PORT));
                    }
                } catch (IOException e) {
                    OnSocketErrorListener l = errorListener;
                    if (l != null) l.onError(-1);
                } catch (InterruptedException ignored) {
                }
            }
        }, "Intercom");
        t.setDaemon(true);
        sendThread = t;
        t.start();
    }

    public void writeData(byte[] data) {
        if (sendThread != null && data != null) queue.offer(data.clone());
    }

    public synchronized void stopSendDataThread() {
        Thread t = sendThread;
        sendThread = null;
        if (t != null) t.interrupt();
        queue.clear();
    }

    public void release() {
        stopSendDataThread();
        synchronized (IntercomManager.class) {
            if (instance == this) instance = null;
        }
    }
}
