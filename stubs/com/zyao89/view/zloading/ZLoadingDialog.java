/*
 * Stand-in for the ZLoading library (com.zyao89.view.zloading), which is not served:
 * a plain Dialog with an indeterminate ProgressBar and the hint text. The setters return the
 * dialog so they chain.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView hintView;

    public ZLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        root.addView(progressBar);
        root.addView(hintView);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    /** Every type shows the same plain spinner. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        hintView.setTextColor(color);
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintView.setText(text);
        return this;
    }

    /** @param size in sp */
    public ZLoadingDialog setHintTextSize(float size) {
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public CharSequence getHintText() {
        return hintView.getText();
    }
}
