/*
 * Lists playback dates, one row per VideoDataBean, each with a formatted date label and a nested
 * GridView of hour cells driven by GridViewAdapter. Tapping a cell whose type is 1 passes the date
 * followed by the first two characters of its hours to the registered OnFragmentClickListener.
 * Tapping any other cell shows a toast instead. Each row's position is stored as its grid's tag so
 * the shared click code can find the row's data.
 */
package com.beltatro.adas.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.VideoDataBean;

import java.util.ArrayList;
import java.util.List;

public class DataVideoAdapter extends BaseAdapter {
    private OnFragmentClickListener mFragmentClickListener;
    private List<VideoDataBean> list = new ArrayList<>();
    protected Context context;
    List<String> maps = new ArrayList<>();

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after notifyDataSetChanged.
     */
    public DataVideoAdapter(Context context, List<VideoDataBean> data) {
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is not asked for any position.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DataHolder dataHolder;
        VideoDataBean itemInfo = list.get(position);
        if (convertView == null) {
            dataHolder = new DataHolder();
            convertView = View.inflate(context, R.layout.item_playback_video, null);
            dataHolder.dataInfo = (TextView) convertView.findViewById(R.id.item_data);
            dataHolder.gridView = (GridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(dataHolder);
        } else {
            dataHolder = (DataHolder) convertView.getTag();
        }

        // getData() must have at least six characters or substring throws; for example the
        // characters 12345678 display as 1234.56.78.
        dataHolder.dataInfo.setText(itemInfo.getData().substring(0, 4) + "." + itemInfo.getData().substring(4, 6) + "." + itemInfo.getData().substring(6));
        // Recycled rows reuse the same grid, so the current row position is written to the tag on
        // every bind and read back when a cell is clicked.
        dataHolder.gridView.setTag(position);
        // A fresh cell adapter is built on every bind, so each row's grid always shows that row's
        // own time list.
        dataHolder.gridViewAdapter = new GridViewAdapter(context, itemInfo.getTime());
        dataHolder.gridView.setAdapter(dataHolder.gridViewAdapter);
        dataHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                int itemPos = (int) dataHolder.gridView.getTag();
                // Only cells with type 1 have a file; every other type shows the toast and does
                // not call the listener.
                if (list.get(itemPos).getTime().get(position1).getType() != 1) {
                    Toast.makeText(context, "没有文件", Toast.LENGTH_SHORT).show();
                } else {
                    if (mFragmentClickListener != null) {
                        // For example, a date value 12345678 with hours starting "ab" produces
                        // "12345678ab".
                        mFragmentClickListener.onFragmentClick(list.get(itemPos).getData() + list.get(itemPos).getTime().get(position1).getHours().substring(0, 2));
                    }
                }
            }
        });
        return convertView;
    }


    public class DataHolder {
        public TextView dataInfo;
        public GridView gridView;
        public GridViewAdapter gridViewAdapter;
    }

    public void setFragmentClickListener(OnFragmentClickListener listener) {
        this.mFragmentClickListener = listener;

    }

    public interface OnFragmentClickListener {
        void onFragmentClick(String strImgPath);

    }


}
