/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), which is not served: the wake-up
 * engine's event manager. There is no microphone here; the words a run gives stand for what
 * is heard:
 *  - EventManager.wakeUp(word) hands every started manager's listeners the event
 *    "<name>.data" with params {"errorCode":0,"errorDesc":"wakup success","word":word};
 *  - the system property "baidu.wakeup.word", if set, is heard when a manager starts, once
 *    in the life of the process.
 * A manager is started by send("<name>.start", ...) and stopped by send("<name>.stop", ...);
 * a stopped manager hears nothing. Events come on the main thread (directly when wakeUp is
 * called there).
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    public static final String WORD_PROPERTY = "baidu.wakeup.word";

    private static final List<EventManager> started = new ArrayList<>();
    private static boolean propertyHeard;
    private final String name;
    private final List<EventListener> listeners = new ArrayList<>();

    EventManager(String name) {
        this.name = name;
    }

    public synchronized void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void send(String command, String params, byte[] data, int offset, int length) {
        if ((name + ".start").equals(command)) {
            synchronized (EventManager.class) {
                if (!started.contains(this)) {
                    started.add(this);
                }
            }
            final String word = System.getProperty(WORD_PROPERTY);
            if (word != null && !propertyHeard) {
                propertyHeard = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(word);
                    }
                });
            }
        } else if ((name + ".stop").equals(command)) {
            synchronized (EventManager.class) {
                started.remove(this);
            }
        }
    }

    /** The speaker says word; returns the number of started managers that heard it. */
    public static int wakeUp(final String word) {
        final List<EventManager> hearing;
        synchronized (EventManager.class) {
            hearing = new ArrayList<>(started);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (EventManager m : hearing) {
                    m.deliver(word);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
        return hearing.size();
    }

    private void deliver(String word) {
        synchronized (EventManager.class) {
            if (!started.contains(this)) {
                return;
            }
        }
        String params;
        try {
            params = new JSONObject().put("errorCode", 0).put("errorDesc", "wakup success")
                    .put("word", word).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        List<EventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (EventListener l : copy) {
            l.onEvent(name + ".data", params, null, 0, 0);
        }
    }
}
