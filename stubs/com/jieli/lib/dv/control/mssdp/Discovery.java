/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.mssdp;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.DashCam;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks for a dash-cam on the network: probes the dash-cam control port at the address of the setting
 * "dashcam.address" (default 127.0.0.1, this machine) and reports the address when one answers.
 * Nothing answering is not an error; onError reports a search that could not run.
 */
public class Discovery {
    public interface OnDiscoveryListener {
        void onDiscovery(String url, String msg);

        void onError(int code, String msg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnDiscoveryListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean released;
    private boolean filter;

    public static Discovery newInstance() {
        return new Discovery();
    }

    public void registerOnDiscoveryListener(OnDiscoveryListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterOnDiscoveryListener(OnDiscoveryListener listener) {
        listeners.remove(listener);
    }

    /**
     * true: report dash-cams only (the probe only ever finds dash-cams).
     */
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void doDiscovery() {
        final String address = DashCam.configuredAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, DashCam.CTP_PORT), 1000);
                    post(address, null);
                } catch (IllegalArgumentException | SecurityException e) {
                    post(null, e.toString());
                } catch (IOException e) {
                    // no dash-cam there (yet)
                }
            }
        }, "Discovery").start();
    }

    private void post(final String url, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                for (OnDiscoveryListener listener : listeners) {
                    if (url != null) {
                        listener.onDiscovery(url, "dash-cam");
                    } else {
                        listener.onError(-1, error);
                    }
                }
            }
        });
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
