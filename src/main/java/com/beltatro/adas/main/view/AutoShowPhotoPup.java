/*
 * Adds a full-screen translucent overlay, inflated from the photo_show_dialog layout, straight to
 * the WindowManager and removes it again. The public isShown flag is the only guard:
 * showPopupWindow returns early while it is true, and hidePopupWindow clears it only after
 * removing the view, so each show needs a matching hide before the next one.
 */
package com.beltatro.adas.main.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvatra.utils.LogUtil;
import com.beltatro.adas.R;

import java.util.List;

public class AutoShowPhotoPup {
    private View mView = null;
    private WindowManager mWindowManager = null;
    private Context mContext = null;
    public Boolean isShown = false;


    public void showPopupWindow(Context context, List<String> list) {
        if (isShown) {

            LogUtil.i("return cause already shown");
            return;
        }
        isShown = true;
        LogUtil.i("showPopupWindow");

        // The WindowManager comes from the application context, while the layout is inflated with
        // the caller's context.
        mContext = context.getApplicationContext();

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context, list);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mWindowManager.addView(mView, params);
        LogUtil.i("add feedback");


    }

    public void hidePopupWindow() {
        LogUtil.i("hide " + isShown + ", " + mView);
        if (isShown && null != mView) {
            LogUtil.i("hidePopupWindow");
            mWindowManager.removeView(mView);
            isShown = false;
        }

    }


    private View setUpView(final Context context, List<String> list) {
        // The view is inflated without a parent, so the MATCH_PARENT size from showPopupWindow's
        // LayoutParams decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.photo_show_dialog, null);
        return view;
    }

}
