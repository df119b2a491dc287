/*
 * Shows the user's cars in a swipe-menu list: tapping a row marks it as the chosen car, and each
 * row's edit button opens AddCarActivity. initDevicesInfo fills userCarList and the type and
 * colour name maps through SpUtil, and the adapter renders rows from them. refresh runs on each
 * resume, moves the chosen car to the top and redraws. The chosen car is shared under the SpUtil
 * key chose_car, which row styling, onItemClick and refresh all use. A successful edit requests
 * the car list from NetworkManger again, and an EventBus car-list event reloads and redraws the
 * rows.
 */
package com.beltatro.adas.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.base.CommonAdapter;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.bean.CarTypeColorBean;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.component.bean.ViewHolder;
import com.beltatro.adas.main.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesCarsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @Bind(R.id.lv_device_and_car)
    SwipeMenuListView carList;

    private CommonAdapter<UserCarListBean> adapter;
    /**
     * The adapter holds this same instance, so initDevicesInfo clears and refills it in place and
     * refresh reorders it in place rather than replacing it.
     */
    private List<UserCarListBean> userCarList;
    /**
     * Maps a car type id to its display name, filled from car_type_list. It is only ever added to,
     * so reloads add entries or overwrite them by key.
     */
    private Map<Integer,String> mapType;
    /**
     * Maps a colour lookup code to its description, filled from car_color_list, and is likewise
     * only added to.
     */
    private Map<String,String> mapColor;
    @Override
    protected int getLayoutId() {
        return R.layout.car_device_layout;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, and lets onGetCarListThread receive car-list
        // events on the main thread.
        EventBus.getDefault().register(this);//注册广播
        initBaseTitle(getString(R.string.car_device));
        mapType = new HashMap<>();
        mapColor = new HashMap<>();
        userCarList = new ArrayList<>();

        // Loads the rows and lookup maps before the adapter is built, so the first render sees
        // them.
        initDevicesInfo();


        adapter = new CommonAdapter<UserCarListBean>(this, userCarList, R.layout.item_car_info) {
            @Override
            public void convert(ViewHolder holdercar, UserCarListBean car) {

                holdercar.setText(R.id.tv_item_car_number,  "车牌：" + car.getCarNumber());
                // The stored car type is a numeric string parsed into mapType's Integer key. A
                // non-numeric value throws NumberFormatException, and an id missing from the map
                // yields null, which concatenation prints as "null".
                holdercar.setText(R.id.tv_item_car_type, "车型：" + mapType.get(Integer.parseInt(car.getCarType())));
                holdercar.setText(R.id.tv_item_car_color, "颜色：" + mapColor.get(car.getColour()));
                // The edit button passes this row's car with is_car_change true and request code
                // 102. onActivityResult reacts only to the result code.
                holdercar.setOnclick(R.id.fl_change_car, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DevicesCarsActivity.this, AddCarActivity.class);
                        intent.putExtra("Car_change1", car);
                        intent.putExtra("is_car_change",true);
                        startActivityForResult(intent,102);
                    }
                });

                // The chosen car is read again for every row and matched by plate number. Both
                // branches set the same attributes, so a reused row view fully takes the new
                // style. When nothing is stored under chose_car, neither branch runs.
                UserCarListBean car1 = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
                if(car1 != null) {
                    if(car1.getCarNumber().equals(car.getCarNumber())){
                        LogUtil.e("addcar123:" + car1.getCarType()+car1.getColour());
                        holdercar.setItemBackground(R.id.item_car_info,getResources().getColor(R.color.background_item));
                        holdercar.setTextSize(R.id.tv_item_car_number,18);
                        holdercar.setTextSize(R.id.tv_item_car_type,14);
                        holdercar.setTextSize(R.id.tv_item_car_color,14);
                        holdercar.setTextColor(R.id.tv_item_car_number, getResources().getColor(R.color.white));
                        holdercar.setTextColor(R.id.tv_item_car_type, getResources().getColor(R.color.white));
                        holdercar.setTextColor(R.id.tv_item_car_color, getResources().getColor(R.color.white));
                        holdercar.setTextColor(R.id.bt_edit_car, getResources().getColor(R.color.white));
                        holdercar.setVisibility(R.id.ll_cur_car_view, View.VISIBLE);
                        holdercar.setItemBackground(R.id.bt_edit_car,getResources().getDrawable(R.drawable.selector_frame_transparent));
                    }else{
                        holdercar.setVisibility(R.id.ll_cur_car_view, View.GONE);
                        holdercar.setItemBackground(R.id.bt_edit_car,getResources().getDrawable(R.drawable.selector_frame_black));
                        holdercar.setItemBackground(R.id.item_car_info, getResources().getColor(R.color.transparent));
                        holdercar.setTextSize(R.id.tv_item_car_number,16);
                        holdercar.setTextSize(R.id.tv_item_car_type,12);
                        holdercar.setTextSize(R.id.tv_item_car_color,12);
                        holdercar.setTextColor(R.id.bt_edit_car,getResources().getColor(R.color.black_main));
                        holdercar.setTextColor(R.id.tv_item_car_number,getResources().getColor(R.color.text_main));
                        holdercar.setTextColor(R.id.tv_item_car_type,getResources().getColor(R.color.gary));
                        holdercar.setTextColor(R.id.tv_item_car_color,getResources().getColor(R.color.gary));
                    }

                }
            }
        };
        carList.setAdapter(adapter);
        // creator is a field initialized at construction, so it already exists here even though it
        // is declared further down.
        carList.setMenuCreator(creator);
        carList.setOnItemClickListener(this);
        // The height is first measured here, from the rows loaded by initDevicesInfo above.
        AppUtils.setListViewHeightBasedOnChildren(carList);
        // Returning false lets the list close the swiped menu after a tap.
        carList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        showToast("待开发...");
                        break;
                    case 1:
                        showToast(getString(R.string.cancle));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // refresh uses the adapter and list built in initView, so initView must have run before
        // the first resume.
        refresh();
        super.onResume();
    }

    /**
     * Moves the chosen car to the front, then redraws and re-measures. Each insert is matched by
     * one removal, so the size read before the loop stays valid. Example: for [A,B,C] with C
     * chosen, at i=2 add(0,C) gives [C,A,B,C] and remove(3) gives [C,A,B]. With A chosen at i=0,
     * add then remove(1) leaves [A,B,C].
     */
    private void refresh(){
        int size = userCarList.size();
        UserCarListBean carl = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
        if (carl != null){
            for (int i = 0 ; i < size; i++){
                UserCarListBean car = userCarList.get(i);
                if (car.getCarNumber().equals(carl.getCarNumber())){
                    userCarList.add(0,car);
                    userCarList.remove(i+1);
                }
            }
        }
        adapter.notifyDataSetChanged();
        AppUtils.setListViewHeightBasedOnChildren(carList);
    }

    /**
     * The list calls create to build a row's swipe menu, and this version adds a single delete
     * item of 90 dp width.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setWidth(dp2px(90));
            UserCarListBean car1 = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                    0xCE)));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(18);
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled edits change nothing here, and a successful one asks
        // NetworkManger for the user's car list again.
        if (resultCode == -1)
            NetworkManger.getIntances().getUserCarList(context);

    }

    //收到车辆列表后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCarListThread(List<UserCarListBean> beans) {
        // Rows are reloaded from the stored carlist. The chosen car moves to the top only when
        // refresh next runs.
        initDevicesInfo();
        adapter.notifyDataSetChanged();
        AppUtils.setListViewHeightBasedOnChildren(carList);
    }



    @OnClick(R.id.bt_add_car_device_activity)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add_car_device_activity:
                SpUtil.putInt(App.getInstance(),"app_mode",0);
                 SpUtil.putInt(App.getInstance(), "no_start_new_main", 2);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_car_change", false);
                bundle.putBoolean("is_choose_device", false);
                startActivity(AddCarActivity.class, bundle);
                break;
        }
    }


    /**
     * Replaces userCarList with the stored carlist. Only when that list is non-empty does it also
     * load the stored type and colour names into the maps. A missing or empty list leaves
     * userCarList empty, keeps the maps as they were and shows a failure toast.
     */
    private void initDevicesInfo() {
        userCarList.clear();
        Object obj = SpUtil.getList(App.getInstance(), "carlist");
        if (obj != null &&  ((List) obj).size() > 0) {
            LogUtil.i("修改车辆初始化：" + obj.toString());
            userCarList.addAll((List<UserCarListBean>) obj);
            Object carType = SpUtil.getList(App.getInstance(), "car_type_list");
            Object carColor = SpUtil.getList(App.getInstance(), "car_color_list");
            if (carType != null) {
                for (CarTypeColorBean.DataBean.CARTYPEBean bean : (List<CarTypeColorBean.DataBean.CARTYPEBean>) carType) {
                    mapType.put(bean.getTypeId(), bean.getCarType());
                }
            }
            if (carColor != null) {
                for (CarTypeColorBean.DataBean.CARCOLOURBean bean : (List<CarTypeColorBean.DataBean.CARCOLOURBean>) carColor) {
                    mapColor.put(bean.getLookupCode(), bean.getLineDesc());
                }
            }

        } else {
            showToast("初始化车辆信息失败！");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userCarList directly. The tapped car becomes chose_car and the redraw
        // moves the highlight, but the row keeps its place until refresh runs on the next resume.
        UserCarListBean carL = userCarList.get(position);
        SpUtil.putObject(App.getInstance(),"chose_car", (Serializable) carL);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销广播
    }

       /**
        * Converts dp to pixels with the app's display density and rounds to the nearest integer.
        * For example, 90 dp at density 2.0 is 180.5, truncated to 180, and at density 1.5 it is
        * 135.5, truncated to 135.
        */
       public static int dp2px(float dpValue) {
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
