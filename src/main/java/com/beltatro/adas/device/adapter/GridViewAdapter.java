/*
 * Supplies the hour cells for one date row, using two view types: type 0 inflates the plain
 * item_gridview layout, and type 1 inflates item_gridview_focus. Both cell kinds only show the
 * hours text. getView is overridden directly, so the project base class's getContentView hook
 * returns 0 and onInitView is empty.
 */
package com.beltatro.adas.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;
import com.beltatro.adas.component.bean.VideoDataBean;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Android requires getItemViewType to return values from 0 to this count minus one, so
     * TimeBean types must stay 0 or 1.
     */
    private final int VIWE_TYPE_COUNT = 2;// 视图类型个数
    private List<VideoDataBean.TimeBean> mList = new ArrayList<>();
    private Context mContext;

    public GridViewAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stores the caller's list reference, which DataVideoAdapter passes from each VideoDataBean.
     */
    public GridViewAdapter(Context context, List<VideoDataBean.TimeBean> data) {
        super(context);
        mContext = context;
        mList = data;
    }

    public List<VideoDataBean.TimeBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must refresh.
     */
    public void setmList(List<VideoDataBean.TimeBean> mList) {
        this.mList = mList;
    }


    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void onInitView(View view, int position) {
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VideoDataBean.TimeBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIWE_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so a recycled convertView always
        // comes from the same layout and its tag can be cast safely.
        if (mList.size() > 0)
            return mList.get(position).getType();
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 and type 1 differ only in which layout is inflated; their text binding is the
        // same.
        int type = mList.get(position).getType(); // 根据位置获得视图类型，看是显示哪个界面
        ViewHolder holder = null;
        switch (type) {
            case 0:     //不可点击的
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv.setText(mList.get(position).getHours());
                break;
            case 1:         //可 点击的
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_focus, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv.setText(mList.get(position).getHours());
                break;
        }
        return convertView;

    }

    class ViewHolder {
        TextView tv;

        public ViewHolder(View convertView) {
            tv = (TextView) convertView.findViewById(R.id.text);
            // The holder attaches itself as the view's tag, and getView then sets the same tag
            // again.
            convertView.setTag(this);
        }
    }


}
