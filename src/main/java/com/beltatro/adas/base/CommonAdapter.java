package com.beltatro.adas.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beltatro.adas.component.bean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表 Adapter：条目布局 layoutId，由 ViewHolder 缓存控件，子类在 convert() 中填充。
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
