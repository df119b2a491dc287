/*
 * Fills each row of right_menu_item with a menu entry's icon and title. The icon and title come
 * straight from the bean's mDrawable and mTitle fields. getContentView names the layout and
 * onInitView binds position p.
 */
package com.beltatro.adas.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.component.bean.SettingInfoMenuBean;

import java.util.List;

public class UserInfoMenuAdapter extends BaseAdapter<SettingInfoMenuBean> {
    public UserInfoMenuAdapter(Context ctx, List<SettingInfoMenuBean> data) {
        super(ctx, data);
    }

    @Override
    public int getContentView() {
        return R.layout.right_menu_item;
    }

    /**
     * Both views are set on every call, so a reused row never keeps the previous entry's icon or
     * title.
     */
    @Override
    public void onInitView(View convertView, int p) {
        ImageView imgInfo = (ImageView) get(convertView,R.id.menu_icon);
        TextView tvInfo = (TextView) get(convertView, R.id.menu_title);
        SettingInfoMenuBean menuBean = getItem(p);
        imgInfo.setImageDrawable(menuBean.mDrawable);
        tvInfo.setText(menuBean.mTitle);
    }
}
