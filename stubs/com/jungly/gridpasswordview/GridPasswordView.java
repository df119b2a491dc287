/*
 * Stand-in for the GridPasswordView library (com.jungly.gridpasswordview), which is not
 * served: a row of cells holding an input string of at most android:maxLength characters
 * (default 8, a plate has 7 or 8). Characters are hidden as dots until
 * togglePasswordVisibility shows them.
 * The listener's beforeInput(length) is asked before every character (false refuses it) and is
 * told the current length after every change, when the listener is set and on a tap, so the
 * owner can prepare the next input.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);

        boolean beforeInput(int length);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final StringBuilder password = new StringBuilder();
    private final TextView[] cells;
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int max = attrs == null ? 8 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 8);
        cells = new TextView[Math.max(1, max)];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            addView(cells[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.beforeInput(password.length());
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.beforeInput(password.length());
        }
    }

    public void appendPassword(String text) {
        if (text == null) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < text.length(); i++) {
            if (password.length() >= cells.length
                    || (listener != null && !listener.beforeInput(password.length()))) {
                break;
            }
            password.append(text.charAt(i));
            changed = true;
        }
        if (changed) {
            changed();
        }
    }

    public void deletePassword() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            changed();
        }
    }

    public void clearPassword() {
        if (password.length() > 0) {
            password.setLength(0);
            changed();
        }
    }

    public String getPassWord() {
        return password.toString();
    }

    public void togglePasswordVisibility() {
        visible = !visible;
        show();
    }

    private void changed() {
        show();
        if (listener != null) {
            String psw = password.toString();
            listener.onTextChanged(psw);
            if (psw.length() == cells.length) {
                listener.onInputFinish(psw);
            }
            listener.beforeInput(psw.length());
        }
    }

    private void show() {
        for (int i = 0; i < cells.length; i++) {
            String c = i < password.length() ? String.valueOf(password.charAt(i)) : "";
            cells[i].setText(visible || c.isEmpty() ? c : "\u25CF");
        }
    }
}
