package com.beltatro.adas.main.view;

import android.widget.PopupWindow;

/**
 * 设备视频页面的弹出菜单（页面只声明了字段，尚未使用）
 */
public class PopupMenu extends PopupWindow {
}
