/*
 * Callback contract for item taps and long presses, passing the tapped view and its postion.
 */
package com.beltatro.adas.setting.component;

import android.view.View;

/**
 * 点击事件接口
 */

public interface OnItemClickListener {
    public void onItemClickListener(View view, int postion);

    public void onItemLongClickListener(View view, int postion);
}
