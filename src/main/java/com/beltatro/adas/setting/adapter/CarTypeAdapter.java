/*
 * Shows each car type entry's type name as a one-line text row in the car_item layout, through the
 * same base adapter hooks that the colour list uses.
 */
package com.beltatro.adas.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.component.bean.CarTypeColorBean;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter<CarTypeColorBean.DataBean.CARTYPEBean> {
    public CarTypeAdapter(Context context, List<CarTypeColorBean.DataBean.CARTYPEBean> data) {
        super(context, data);
    }

    @Override
    public void onInitView(View view, int position) {
        TextView mCarInfoView = (TextView) get(view, R.id.car_info);
        mCarInfoView.setText(getItem(position).getCarType());
    }

    @Override
    public int getContentView() {
        return R.layout.car_item;
    }
}
