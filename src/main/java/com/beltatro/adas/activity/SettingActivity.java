/*
 * Builds the settings screen as a sectioned list and routes taps on its rows. initView fills the
 * SettingAdapter with three section headers and their rows. It also registers this activity as the
 * adapter's CommandListener, so switch changes come back through OnCommand. Row taps are matched
 * by their text against string resources, and the device rows open their screens only while
 * ClientManager's client is connected. Leaving by the back icon or the back key goes through
 * saveSetInfo, which posts a PagerChangeEvent and finishes.
 */
package com.beltatro.adas.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.adapter.SettingAdapter;
import com.beltatro.adas.bean.PagerChangeEvent;
import com.beltatro.adas.utils.AppUpdateManger;
import com.beltatro.adas.utils.ClientManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置继承BaseActivity，实现CommandListener，第三方listview点击事件的回调
 */

public class SettingActivity extends BaseActivity implements SettingAdapter.CommandListener {


    @Bind(R.id.base_left_iv)
    ImageView id_img_set_back;
    @Bind(R.id.base_title_tv)
    TextView title;


    @Bind(R.id.id_lv_set)
    ListView id_lv_set;


    private SettingAdapter mAdapter;
    /**
     * Section header texts, used only while initView builds the list.
     */
    private String[] mTitles;


    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        title.setText(R.string.setting);
        //设置标题
        mTitles = new String[]{
                getString(R.string.map_setting),
                getString(R.string.setting_of_equipment),
                getString(R.string.setting_of_app)
        };

        mAdapter = new SettingAdapter(this);

        mAdapter.setCommandListener(this);

        id_lv_set.setAdapter(mAdapter);
        // Index 0 is the map section, 1 the device section and 2 the app section. Each header is
        // added just before its rows, so the list order follows this loop.
        for (int i = 0; i < mTitles.length; i++) {
            mAdapter.addSeparatorItem(mTitles[i]);

            if (i == 0) {
                mAdapter.addItem(getString(R.string.offline_map_download));

            } else if (i == 1) {
                mAdapter.addItem(getString(R.string.switch_ap_mode));
                mAdapter.addItem(getString(R.string.device_storage_manage));
                mAdapter.addItem(getString(R.string.device_update));

            } else if (i == 2) {

                mAdapter.addItem(getString(R.string.apk_update));
                //是否启动摄像头
                mAdapter.addItem(getString(R.string.user_system_camera));


            }
        }


        // Rows are told apart by their text, not their position, so a row's label must match the
        // string compared in setItemOnClick.
        id_lv_set.setOnItemClickListener(new setItemOnClick());

    }

    @OnClick({2131624478, 2131624481})
    public void onViewClicked(View view) {
        // Only base_left_iv has a case here; any other id that reaches this method does nothing.
        switch (view.getId()) {
            case R.id.base_left_iv:

                saveSetInfo();
                break;
        }
    }


    /**
     * 关闭当前activity,并保存
     */
    private void saveSetInfo() {

        //发送更新状态通知
        PagerChangeEvent pagerChangeEvent = new PagerChangeEvent();
        // The event carries the stored "Auto_record_video" preference, which is false if it was
        // never set.
        pagerChangeEvent.setAutoRecordVideo(SpUtil.getBoolean(App.getInstance(), "Auto_record_video", false));
        EventBus.getDefault().post(pagerChangeEvent);
        finish();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here. It saves, finishes and returns
        // true so the default back handling does not also run; repeats and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            //保存设置信息
            saveSetInfo();

            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

    class setItemOnClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Each branch compares the tapped row's text with a string resource; a row that
            // matches none of them does nothing.
            if (mAdapter.getItem(position).equals(getString(R.string.offline_map_download))) {//离线地图下载

                startActivity(OfflineMapActivity.class);
            } else if (mAdapter.getItem(position).equals(getString(R.string.setting_record_quality))) {//分辨率和录制质量设置

                // Device screens open only while the client reports a connection; otherwise a
                // toast asks the user to connect the device first.
                if (ClientManager.getClient().isConnected()) {
                    startActivity(RecordQualityActivity.class);
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            } else if (mAdapter.getItem(position).equals(getString(R.string.device_storage_manage))) {//设备存储管理

                if (ClientManager.getClient().isConnected()) {

                    startActivity(DeviceStorageManageActivity.class);
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            } else if (mAdapter.getItem(position).equals(getString(R.string.apk_update))) {//APK更新


                // The APK update check does not depend on a device connection and is given this
                // activity.
                AppUpdateManger.getIntances().getHttpUpdateApp(SettingActivity.this);

            } else if (mAdapter.getItem(position).equals(getString(R.string.device_update))) {//固件更新

                if (ClientManager.getClient().isConnected()) {
                    startActivity(FirmwareUpdateActivity.class);
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            }


        }
    }


    /**
     * Called by the adapter when a row's switch changes. Only the system-camera row is handled,
     * and its checked state is stored under "switch_video".
     */
    @Override
    public void OnCommand(String content, boolean isChecked) {


        if (content.equals(getString(R.string.user_system_camera))) {

            if (isChecked) {
                SpUtil.putBoolean(App.getInstance(), "switch_video", true);
            } else {
                SpUtil.putBoolean(App.getInstance(), "switch_video", false);
            }
        }
    }
}
