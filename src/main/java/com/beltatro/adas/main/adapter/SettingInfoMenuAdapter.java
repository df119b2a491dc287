/*
 * Adapter for the settings popup menu. Each row shows a SettingInfoMenuBean's drawable and title
 * in the menu_popup_window_item layout, and the divider above each row is hidden on the first row
 * only.
 */
package com.beltatro.adas.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.component.bean.SettingInfoMenuBean;

import java.util.List;

public class SettingInfoMenuAdapter extends BaseAdapter<SettingInfoMenuBean> {


    public SettingInfoMenuAdapter(Context context, List<SettingInfoMenuBean> data) {
        super(context, data);
    }

    @Override
    public void onInitView(View view, int position) {
        View spaceLine = get(view, R.id.space_line);
        // Visibility is set in both branches, so a recycled row does not keep the divider state of
        // the row it showed before.
        if (position == 0) {
            spaceLine.setVisibility(View.GONE);
        } else {
            spaceLine.setVisibility(View.VISIBLE);
        }
        ImageView ivMenuItem = (ImageView) get(view, R.id.iv_menu_item);
        TextView tvMenuItem = (TextView) get(view, R.id.tv_menu_item);

        SettingInfoMenuBean settingInfoMenuBean = getItem(position);
        // Reads the bean's public fields directly; a null drawable or title is handed to the view
        // as is.
        ivMenuItem.setImageDrawable(settingInfoMenuBean.mDrawable);
        tvMenuItem.setText(settingInfoMenuBean.mTitle);
    }

    @Override
    public int getContentView() {
        return R.layout.menu_popup_window_item;
    }
}
