/*
 * Lists the user's cars from the "carlist" preference written at login or binding. Tapping a car
 * saves it as "chose_car", posts an EventLastPoint for its car id, opens MainUi and finishes,
 * which is the record AnimationActivity later checks for a chosen car. The haveNoConnect extra
 * received here is inverted before it is passed to MainUi. The add-car label opens AddCarActivity
 * with is_init set to true, and back only finishes.
 */
package com.beltatro.adas.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.adapter.CommonAdapter;
import com.beltatro.adas.bean.EventLastPoint;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.bean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CarListActivity extends BaseActivity {

    @Bind(R.id.base_left_iv)
    ImageView back;
    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.base_right_tv)
    TextView addCar;
    @Bind(R.id.car_listView)
    ListView lvCar;
    private boolean haveNoConnect;
    @Bind(R.id.title_bg)
    View titleBg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        haveNoConnect = getIntent().getBooleanExtra("haveNoConnect", false);
        // The title-bar color is set in code here rather than taken from the layout.
        titleBg.setBackgroundColor(Color.parseColor("#2A2E43"));
        title.setText(R.string.car_lists);
        addCar.setText(R.string.add_car);
        // Must exist before initCarInfo, because the adapter and the click listener both read this
        // list.
        userCarList = new ArrayList<>();
        initCarInfo();
    }

    /**
     * It is also the adapter's backing data, so a click position indexes the same row that is
     * shown.
     */
    private List<UserCarListBean> userCarList;

    private void initCarInfo() {
        initBandCarList();
        lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserCarListBean userCarListBean = userCarList.get(position);
                SpUtil.putObject(context, "chose_car", userCarListBean);
                // Listeners receive the clicked car's id and the action string "getCarLastPoint".
                EventBus.getDefault().post(new EventLastPoint(userCarList.get(position).getCarId(), "getCarLastPoint"));
                // The flag is inverted: when this screen got false, MainUi gets true, and when it
                // got true, MainUi gets false.
                if (!haveNoConnect) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("haveNoConnect", true);
                    startActivity(MainUi.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("haveNoConnect", false);
                    startActivity(MainUi.class, bundle);
                }
                finish();
            }
        });
    }

    private void initBandCarList() {
        List<UserCarListBean> carlist = SpUtil.getList(App.getInstance(), "carlist");
        // A null or empty list shows a failure toast and sets no adapter, leaving the list blank.
        if (carlist != null && carlist.size() > 0) {
            userCarList.addAll(carlist);
            CommonAdapter<UserCarListBean> adapter = new CommonAdapter<UserCarListBean>(context, userCarList, R.layout.item_car_list) {
                @Override
                public void convert(ViewHolder helper, UserCarListBean item) {
                    // Each row shows only the car's number.
                    helper.setText(R.id.car_name_text, item.getCarNumber());
                }
            };
            lvCar.setAdapter(adapter);
        } else {
            showToast("初始化车辆信息失败！");
        }
    }

    @OnClick({R.id.base_left_iv, R.id.base_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.base_right_tv:
                Intent intent = new Intent(this,AddCarActivity.class);
                // is_init true tells AddCarActivity it was opened from this list.
                intent.putExtra("is_init",true);
                startActivity(intent);
                break;
        }
    }

}
