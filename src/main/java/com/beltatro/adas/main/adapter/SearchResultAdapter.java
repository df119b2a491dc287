/*
 * Adapter for search suggestions. It fills the location_info TextView of a search_result_item row
 * with each Tip's name, through the onInitView and getContentView hooks of the app's BaseAdapter.
 */
package com.beltatro.adas.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseAdapter;

import java.util.List;

public class SearchResultAdapter extends  BaseAdapter<Tip>{



    public SearchResultAdapter(Context context, List<Tip> data) {
        super(context, data);
    }

    @Override
    public void onInitView(View view, int position) {
        TextView locationInfo = (TextView) get(view,R.id.location_info);
        locationInfo.setText(getItem(position).getName());
    }

    @Override
    public int getContentView() {
        return R.layout.search_result_item;
    }



}
