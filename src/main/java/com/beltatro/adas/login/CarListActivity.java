/*
 * Shows the cars saved under "carlist" and lets the user pick one before moving on to MainUi.
 * initView hides the back view, sets the title and button text, then reads the list. With one car,
 * that car is chosen at once and the screen closes. With several, they fill a ListView and a row
 * tap chooses one. With none, a failure toast is shown. Choosing saves the car as "chose_car" and
 * posts a sticky last-point event before opening MainUi; the add-car button opens AddCarActivity
 * instead.
 */
package com.beltatro.adas.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.base.CommonAdapter;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.bean.EventLastPoint;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.component.bean.ViewHolder;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.setting.activity.AddCarActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 描述：绑定车辆列表
 */

public class CarListActivity extends BaseActivity {

    @Bind(R.id.base_left_iv)
    View leftIv;
    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.bt_add_carlist_activity)
    Button addCar;
    @Bind(R.id.car_listView)
    ListView lvCar;
    @Bind(R.id.title_bg)
    View titleBg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftIv.setVisibility(View.GONE);

        initBaseTitle(getString(R.string.car_lists));
        addCar.setText(R.string.add_car);
        initBandCarList();
    }

    private void initBandCarList() {
        // LoginActivity writes this list after a successful login. It is read as a raw List, so
        // chooseCar's List<UserCarListBean> parameter depends on the stored elements being of that
        // type.
        final List carlist = SpUtil.getList(App.getInstance(), "carlist");
        if (carlist != null && carlist.size() > 0) {
            // With exactly one car there is nothing to choose, so index 0 is picked and this
            // activity finishes, leaving it off the back stack.
            if (carlist.size() == 1) {
                chooseCar(0, carlist);
                finish();
            } else {
                CommonAdapter adapter = new CommonAdapter<UserCarListBean>(context, carlist, R.layout.item_car_list) {
                    @Override
                    public void convert(ViewHolder holder, UserCarListBean bean) {
                        holder.setText(R.id.car_name_text, bean.getCarNumber());
                    }
                };
                lvCar.setAdapter(adapter);
                lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // carlist is final so this listener can still read it when a row is tapped
                        // later.
                        DialogTools.showWaittingDialog(CarListActivity.this);
                        chooseCar(position, carlist);
                        DialogTools.closeWaittingDialog();

                    }
                });
            }

        } else {
            showToast("初始化车辆信息失败！");
        }
    }

    private void chooseCar(int position, List<UserCarListBean> list) {
        UserCarListBean bean = list.get(position);
        SpUtil.putObject(context, "chose_car", bean);

        // postSticky keeps the event in EventBus, so a subscriber that registers after this call
        // can still receive it.
        EventBus.getDefault().postSticky(new EventLastPoint(list.get(position).getCarId(), "getCarLastPoint"));
        startActivity(MainUi.class);
    }

    @OnClick(R.id.bt_add_carlist_activity)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_carlist_activity:
                // These are the same two flags LoginActivity sends when the user has no car list.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_car_change", false);
                bundle.putBoolean("is_choose_device", true);
                startActivity(AddCarActivity.class, bundle);
                break;
        }
    }
}
