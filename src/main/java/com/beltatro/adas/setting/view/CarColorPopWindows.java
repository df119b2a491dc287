package com.beltatro.adas.setting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.setting.adapter.CarColorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆颜色选择：在所给区域下方弹出已存的颜色列表，点一项即关闭并回调。
 */
public class CarColorPopWindows extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(CarTypeColorBean.DataBean.CARCOLOURBean bean, int index);
    }

    private final List<CarTypeColorBean.DataBean.CARCOLOURBean> mItems = new ArrayList<>();
    private final CarColorAdapter mAdapter;
    private OnItemOnClickListener mItemOnClickListener;

    public CarColorPopWindows(Activity activity) {
        super(activity);
        mAdapter = new CarColorAdapter(activity, mItems);
        ListView listView = new ListView(activity);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mItems.get(position), position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void addAlllAction(List<CarTypeColorBean.DataBean.CARCOLOURBean> items) {
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * 与 anchor 同宽，显示在它下方
     */
    public void show(View anchor) {
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
