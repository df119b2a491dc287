package com.beltatro.adas.main.view;

import android.widget.PopupWindow;

import com.beltatro.adas.component.bean.SettingInfoMenuBean;

/**
 * 设置菜单弹框；其条目点击回调 OnItemOnClickListener 也用于 RightMenuPop
 */
public class SettingMenuPopWindows extends PopupWindow {

    /**
     * 菜单条目点击监听
     */
    public interface OnItemOnClickListener {
        void onItemClick(SettingInfoMenuBean item, int position);
    }
}
