/*
 * Asks whether the user has a device to link. Yes opens the device list and closes this screen. No
 * opens a dialog whose confirm button opens the main screen, unless the first_login flag is true,
 * and then closes this screen. The dialog is dismissed in onStop.
 */
package com.beltatro.adas.setting.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;

public class IsChooseDeviceActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle("关联设备");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.bt_no_device, R.id.bt_yes_device})
    public void onViewClicked(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.bt_yes_device:
                startActivity(DeviceListActivity.class);
                finish();
                break;
            case R.id.bt_no_device:
                // The no title argument is null. The confirm listener runs only if the user
                // accepts the prompt.
                DialogTools.showHDialog(this, null, getString(R.string.tipjump), getString(R.string.jump_to), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // first_login defaults to false when unset, so the main screen opens. When
                        // the flag is true the screen only closes.
                        if (!SpUtil.getBoolean(App.getInstance(), "first_login", false)) {
                            startActivity(MainUi.class);
                        }
                        finish();
                    }
                });

                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here closes a dialog still open when the screen leaves the foreground, such
        // as after the confirm button starts another activity.
        DialogTools.dismissHDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_device;
    }
}
