/*
 * Shows a centered, dialog-style activity with two buttons: one exits the process and one logs in
 * again. Both buttons first run closeAll, which clears the four local stores and finishes every
 * activity tracked by AppManager. closeAll also closes the location service, stops the five listed
 * services and releases ThumbLoader. After that, the exit button ends the process, and the
 * re-entry button opens LoginActivity after a short delay.
 */
package com.beltatro.adas.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import butterknife.OnClick;

import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppManager;
import com.beltatro.adas.component.ThumbLoader;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.device.service.ConnectService;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.service.GossipRuleService;
import com.beltatro.adas.main.service.LocationService;
import com.beltatro.adas.main.service.TrafficRuleService;
import com.beltatro.adas.main.service.VoiceService;

public class ActExitDialog extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 这里的 dialog 界面是 activity 形式的，要想有 dialog 的效果，需要设置一下布局
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);


    }


    @OnClick({R.id.btn_exit_dialog, R.id.btn_re_rentry_dialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_dialog:
                closeAll();
                // Status 0 ends the process as soon as closeAll returns; the stopService and
                // finish requests made there are asynchronous, and this call does not wait for
                // them.
                System.exit(0);
                break;
            case R.id.btn_re_rentry_dialog:
                closeAll();
                // 延时500毫秒启动登录页面
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ActExitDialog.this, LoginActivity.class));
                    }
                }, 500);
                break;
        }
    }

    /*清除本地数据，关闭所有页面和服务*/
    private void closeAll() {
        EdogSpUtil.clear(App.getInstance());
        FacilitiesSpUtil.clear(App.getInstance());
        PowerSpUtil.clear(App.getInstance());
        SpUtil.clear(App.getInstance());

        AppManager.getInstance().finishAllActivity();

        LocationService.getInstance().onCloseLocationService();
        stopService(new Intent(this, TrafficRuleService.class));
        stopService(new Intent(this, GossipRuleService.class));
        stopService(new Intent(this, VoiceService.class));
        stopService(new Intent(this, CommunicationService.class));
        stopService(new Intent(this, ConnectService.class));

        ThumbLoader.getInstance().release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_token_error_layout;
    }
}
