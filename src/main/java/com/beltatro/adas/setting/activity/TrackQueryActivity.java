/*
 * Lists the days that have a recorded track and opens the replay screen for the day the user taps.
 * initView builds a list whose first row is a fixed prompt string, binds it to the ListView and
 * then requests the days from the network. The reply either appends each day after that prompt or
 * reveals the empty-hint text. Tapping any row but the prompt passes its text as the "date" extra
 * to TrackReplayActivity.
 */
package com.beltatro.adas.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.base.CommonAdapter;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.TrackDate;
import com.beltatro.adas.component.bean.ViewHolder;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.NetworkModelImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 存在轨迹的日期的功能
 */

public class TrackQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_track_date)
    ListView lvTrackDate;
    @Bind(R.id.tv_no_date)
    TextView tvNoDate;
    /**
     * Backs the adapter; index 0 always holds the prompt row, so day strings start at index 1 and
     * list positions map straight onto this list.
     */
    private List<String> showDates;
    private CommonAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_query;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.track));

        // 初始化存储
        showDates = new ArrayList<>();
        showDates.add(getString(R.string.choose_data));
        adapter = new CommonAdapter<String>(context, showDates, R.layout.single_line) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.tv_item_track, item);
            }
        };
        lvTrackDate.setAdapter(adapter);

        lvTrackDate.setOnItemClickListener(this);
        // Runs after the adapter and listener are set, since the reply writes into showDates and
        // refreshes the adapter.
        queryTrackDate();
    }

    private void queryTrackDate() {
        startProgressDialog(this);
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<CodeData<List<TrackDate>>>() {
            @Override
            public void onNext(CodeData<List<TrackDate>> info) {
                LogUtil.i("查询轨迹天数: " + info.toString());
                stopProgressDialog();
                if (info.getCode() == 0) {
                    List<TrackDate> data = info.getData();
                    // Null or empty data shows the empty hint.
                    if (data != null && !data.isEmpty()) {
                        for (TrackDate trackDate : data) {
                            // Days are appended after the prompt, so each reply adds to the list
                            // instead of replacing it.
                            showDates.add(trackDate.getDay());
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        tvNoDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A nonzero code shows the empty hint and toasts the server message, while the
                    // prompt row stays in the list.
                    tvNoDate.setVisibility(View.VISIBLE);
                    ToastUtil.show(App.getInstance(),"查询轨迹天数："+ info.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only closes the dialog; the empty hint stays hidden and the
                // list keeps just the prompt.
                stopProgressDialog();
            }
        };
        NetworkModelImpl.getInstance().getTrackDate(new ProgressSubscriber<>(onNext, App.getInstance(), true));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {//剔除表头
            startProgressDialog(this);
            Bundle bundle = new Bundle();
            // The key "date" must match what TrackReplayActivity reads in initView; e.g. tapping
            // position 2 sends the second day the server returned.
            bundle.putString("date", showDates.get(position));
            startActivity(TrackReplayActivity.class, bundle);
            stopProgressDialog();
        }
    }
}
