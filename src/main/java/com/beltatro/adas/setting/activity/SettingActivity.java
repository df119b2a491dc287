/*
 * Shows a settings list built from section headers and entries, and routes taps on the entries to
 * other screens or actions. initView fills the adapter in a fixed order, and the item click
 * listener matches each tapped entry by its displayed text against the same string resources. Both
 * the toolbar's left icon and the first press of the back key go through saveSetInfo, which posts
 * a PagerChangeEvent carrying the stored auto-record flag on the default EventBus and then closes
 * the screen.
 */
package com.beltatro.adas.setting.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUpdateManger;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.bean.PagerChangeEvent;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.adapter.SettingAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 各种设置界面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Section header texts, in order: index 0 is the app section and index 1 is the equipment
     * section, and the loop in initView depends on that order.
     */
    private String[] mTitles;
    private SettingAdapter mAdapter;

    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.id_lv_set)
    ListView id_lv_set;


    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.setting);

        // The array order decides which entries follow which header.
        mTitles = new String[]{getString(R.string.setting_of_app), getString(R.string.setting_of_equipment)};
        mAdapter = new SettingAdapter(this);
        id_lv_set.setAdapter(mAdapter);

        // Each header is followed by its own entries, so the list runs header, offline map, apk
        // update, header, AP mode, storage, device update, which gives seven rows at positions 0
        // to 6.
        for (int i = 0; i < mTitles.length; i++) {
            mAdapter.addSeparatorItem(mTitles[i]);
            if (i == 0) {
                mAdapter.addItem(getString(R.string.offline_map_download));
                mAdapter.addItem(getString(R.string.apk_update));
            } else if (i == 1) {
                mAdapter.addItem(getString(R.string.switch_ap_mode));
                mAdapter.addItem(getString(R.string.device_storage_manage));
                mAdapter.addItem(getString(R.string.device_update));
            }
        }
        id_lv_set.setOnItemClickListener(new setItemOnClick());
    }

    /**
     * A click on base_right_tv matches no case in the switch, so it has no effect.
     */
    @OnClick({R.id.base_left_iv, R.id.base_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base_left_iv:
                //返回
                saveSetInfo();
                break;
        }
    }

    /**
     * 返回的数据
     */
    private void saveSetInfo() {
        PagerChangeEvent pagerChangeEvent = new PagerChangeEvent();
        // Reads the "Auto_record_video" preference, with false when it was never stored, so that
        // subscribers receive its current value.
        pagerChangeEvent.setAutoRecordVideo(SpUtil.getBoolean(App.getInstance(), "Auto_record_video", false));
        // The event is posted before finish, so subscribers get it while this screen is still
        // closing.
        EventBus.getDefault().post(pagerChangeEvent);
        finish();
    }


    class setItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries are identified by their displayed text, so every entry string must be unique
            // and must match what initView added. A header row matches no branch and does nothing.
            if (mAdapter.getItem(position).equals(getString(R.string.offline_map_download))) { //离线下载
                startActivity(OfflineMapActivity.class);
            } else if (mAdapter.getItem(position).equals(getString(R.string.device_storage_manage))) { //设备存储管理
                // Storage management and firmware update both need a connected client. Without
                // one, a toast is shown and no screen opens.
                if (ClientManager.getClient().isConnected()) {
                    startActivity(DeviceStorageManageActivity.class);
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            } else if (mAdapter.getItem(position).equals(getString(R.string.apk_update))) {
                AppUpdateManger.getIntances().getHttpUpdateApp(SettingActivity.this,true);
            } else if (mAdapter.getItem(position).equals(getString(R.string.device_update))) {
                if (ClientManager.getClient().isConnected()) {
                    startActivity(FirmwareUpdateActivity.class);
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with a repeat count of 0, is handled here. Returning true
        // consumes it, so the default back handling does not run and saveSetInfo closes the screen
        // instead. Repeats of a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            saveSetInfo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
