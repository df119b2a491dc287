/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), which is not served: the
 * dictation dialog. There is no microphone or speech service here; the text a run gives
 * stands for what the speaker says:
 *  - RecognizerDialog.speak(text) or speak(chunk, ..., lastChunk): heard by the dialog that is
 *    showing, else by the next dialog shown (once);
 *  - else the system property "iflytek.speech.text", heard by every dialog shown.
 * Hearing writes the recording (a silent 16 kHz mono 16-bit WAV, 300 ms a character, at least
 * 1 s) to the "asr_audio_path" parameter if one is set, calls onResult once per chunk with its
 * words as dictation JSON ({"ws":[{"cw":[{"w":word}]}...]}, one segment per blank-separated
 * word), isLast true for the last chunk (a single text is its words, then an empty last
 * result), and closes the dialog. An empty text is an error ("nothing heard"). Everything is
 * delivered on the main thread.
 * The dialog's own parameters take precedence over those of the latest SpeechRecognizer.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    public static final String TEXT_PROPERTY = "iflytek.speech.text";
    public static final int ERROR_NO_SPEECH = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RecognizerDialog showing;
    private static String[] pending;

    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        this(context, null);
    }

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(32, 32, 32, 32);
        TextView hint = new TextView(context);
        hint.setText("请说话…");
        TextView link = new TextView(context);
        link.setTag("textlink");
        root.addView(hint);
        root.addView(link);
        setContentView(root);
        if (initListener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    /** The speaker says the text of the chunks: see the class comment. */
    public static void speak(String... chunks) {
        synchronized (RecognizerDialog.class) {
            pending = chunks;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (showing != null) {
                    showing.hear();
                }
            }
        });
    }

    public void setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        showing = this;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                hear();
            }
        });
    }

    @Override
    public void dismiss() {
        if (showing == this) {
            showing = null;
        }
        super.dismiss();
    }

    private String parameter(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
        return recognizer == null ? null : recognizer.getParameter(key);
    }

    /** Hears the pending text, else the property's; waits (does nothing) if there is none. */
    private void hear() {
        if (showing != this) {
            return;
        }
        String[] chunks;
        synchronized (RecognizerDialog.class) {
            chunks = pending;
            pending = null;
        }
        if (chunks == null && System.getProperty(TEXT_PROPERTY) != null) {
            chunks = new String[]{System.getProperty(TEXT_PROPERTY)};
        }
        if (chunks == null) {
            return;
        }
        if (chunks.length == 1) {
            chunks = new String[]{chunks[0], ""};
        }
        String text = TextUtils.join(" ", chunks).trim();
        RecognizerDialogListener l = listener;
        if (text.isEmpty()) {
            dismiss();
            if (l != null) {
                l.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
            }
            return;
        }
        String audioPath = parameter("asr_audio_path");
        if (audioPath != null && !audioPath.isEmpty()) {
            try {
                writeWav(new File(audioPath), Math.max(1000, 300 * text.length()));
            } catch (IOException e) {
                android.util.Log.e("RecognizerDialog", "recording not written: " + audioPath, e);
            }
        }
        try {
            if (l != null) {
                for (int i = 0; i < chunks.length; i++) {
                    String chunk = chunks[i].trim();
                    boolean last = i == chunks.length - 1;
                    l.onResult(new RecognizerResult(resultJson(i + 1, last,
                            chunk.isEmpty() ? new String[0] : chunk.split("\\s+"))), last);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    private static String resultJson(int sn, boolean last, String[] words) throws JSONException {
        JSONArray ws = new JSONArray();
        for (String w : words) {
            JSONObject cw = new JSONObject().put("sc", 0).put("w", w);
            ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
        }
        return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                .put("ws", ws).toString();
    }

    /** Writes a silent PCM WAV file: 16 kHz, mono, 16 bit. */
    private static void writeWav(File file, long millis) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int rate = 16000;
        int dataLen = (int) (rate * millis / 1000) * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataLen));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataLen));
            out.write(new byte[dataLen]);
        } finally {
            out.close();
        }
    }
}
