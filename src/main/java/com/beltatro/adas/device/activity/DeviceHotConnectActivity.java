/*
 * Screen that shows the Wi-Fi hotspot name and password the phone should use. The name is built
 * from a fixed prefix plus the IMEI, and the password is read from CommonUtils. Each copy button
 * puts its text on the clipboard, shows a toast and then tries to open the system tethering
 * settings. The eye button flips isShowPwd and redraws the password mask, and the next button
 * opens the device list and closes this screen.
 */
package com.beltatro.adas.device.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.main.App;

/**
 * @Description: wifi热点模式
 */

public class DeviceHotConnectActivity extends BaseActivity {
    @Bind(R.id.edit_wifi_ssid)
    TextView editWifiSSID;
    @Bind(R.id.edit_wifi_pwd)
    TextView editWifiPwd;
    @Bind(R.id.show_or_hide_pwd)
    ImageView ivShowOrHidePwd;

    /**
     * Starts false, so the password is masked when the screen first opens.
     */
    private boolean isShowPwd;

    private ClipboardManager mClipboardManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_sta_mode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.connect_guilde));
        String imei= CommonUtils.getIMEI(App.getInstance());
        String pre = "Adas";
        // For an IMEI of "123" the shown name is "Adas123".
        String ssid = pre + imei;  //热点名称为前缀加imei
        editWifiSSID.setText(ssid);
        // The password is the random one kept in settings, the same one given to the device.
        editWifiPwd.setText(CommonUtils.getHotspotPassword(App.getInstance()));
        // Cursors and focus are cleared so the fields read as display text rather than inviting
        // typing.
        editWifiSSID.setCursorVisible(false);
        editWifiSSID.clearFocus();
        editWifiPwd.clearFocus();
        editWifiPwd.setCursorVisible(false);
        // Must be set here before any click arrives, because both copy branches use it without a
        // null check.
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //设置密码响应
        handlerPwdUI();
    }

    @OnClick({R.id.show_or_hide_pwd, R.id.account_copy, R.id.pass_copy, R.id.connect_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.show_or_hide_pwd:
                // Each tap inverts the flag, and handlerPwdUI then draws the matching mask and
                // icon.
                isShowPwd = !isShowPwd;
                handlerPwdUI();
                break;
            case R.id.account_copy:
                // The text is trimmed, so any leading or trailing spaces are not copied.
                ClipData mClipData = ClipData.newPlainText("copy from demo", editWifiSSID.getText().toString().trim());
                mClipboardManager.setPrimaryClip(mClipData);
                ToastUtil.show(this, "wifi热点账号已复制!");
                openAPUI();
                break;
            case R.id.pass_copy:
                ClipData mClipData1 = ClipData.newPlainText("copy from demo", editWifiPwd.getText().toString().trim());
                mClipboardManager.setPrimaryClip(mClipData1);
                ToastUtil.show(this, "wifi热点密码已复制!");
                openAPUI();
                break;
            case R.id.connect_next:
                // finish removes this screen, so pressing back from the device list does not
                // return here.
                startActivity(DeviceListActivity.class);
                finish();
                break;
        }
    }

    /**
     * 跳转到wifi热点设置界面
     */
    private void openAPUI() {
        Intent intent = new Intent();
        // The flag is required when launching another app's activity as a new task from this call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component inside the system Settings app; devices without this activity end
        // up in the catch below.
        ComponentName cn = new ComponentName("com.android.settings",
                "com.android.settings.Settings$TetherSettingsActivity");
        intent.setComponent(cn);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Settings lacks that activity; the text is already on the clipboard.
        }
    }

    /**
     * 设置密码响应
     */
    private void handlerPwdUI() {
        // Called both at start and after each toggle, so it must set both states fully rather than
        // change one part.
        if (isShowPwd) {
            editWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivShowOrHidePwd.setImageResource(R.drawable.dbg_show_pwd_selector);
        } else {
            editWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Only the masked branch requests focus; showing the password leaves focus where it
            // was.
            editWifiPwd.requestFocus();
            ivShowOrHidePwd.setImageResource(R.mipmap.ic_hide_pwd);
        }
    }
}
