package com.beltatro.adas.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类：子类给出条目布局 getContentView()，在 onInitView() 中填充条目；
 * get(view, id) 从条目缓存中取控件。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> data;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }

    /**
     * 条目布局
     */
    /** Empties the list and redraws it. */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public abstract int getContentView();

    /**
     * 填充 position 处的条目
     */
    public abstract void onInitView(View convertView, int position);

    /**
     * 取条目中的控件，缓存在条目的 tag 里
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
