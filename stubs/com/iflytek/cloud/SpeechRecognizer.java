/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served: holds the
 * dictation parameters. As with the SDK, the latest recognizer that is not destroyed is the
 * one whose parameters the RecognizerDialog uses (see RecognizerDialog for the hearing side).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer current;
    private final Map<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        synchronized (SpeechRecognizer.class) {
            current = recognizer;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return current;
    }

    /** Key "params" with null clears every parameter; a null value removes the key. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    /** Nothing listens outside the dialog, so there is no session to stop. */
    public void cancel() {
    }

    public boolean destroy() {
        synchronized (SpeechRecognizer.class) {
            if (current == this) {
                current = null;
            }
        }
        return true;
    }
}
