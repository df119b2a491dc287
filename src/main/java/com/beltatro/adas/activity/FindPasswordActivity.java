/*
 * Password-reset screen built on the register layout. The send-code click checks the phone number,
 * then asks the server whether it is registered; only a result code of -1 leads to sending a code,
 * which also starts a 60-second countdown on the button. The reset click checks phone, code,
 * password length and match in that order, then calls findPass; on code 0 it stores the phone and
 * new password and opens the login screen. The countdown timer is created in initView, started in
 * sendCodeLoad and cancelled in onDestroy.
 */
package com.beltatro.adas.activity;

import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.login.LoginActivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.main.App;
import com.beltatro.adas.R;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.net.downLoad.GetSendCodeModelImpl;
import com.beltatro.adas.setting.net.NetworkModelImpl;
import com.beltatro.adas.setting.net.PostFindPassModelImpl;

public class FindPasswordActivity extends BaseActivity {


    @Bind(R.id.et_phone_register_activity)
    EditText etPhone;
    @Bind(R.id.et_code_register_activity)
    EditText etCode;
    @Bind(R.id.et_pass_register_activity)
    EditText etPass;
    @Bind(R.id.et_pass2_register_activity)
    EditText etPass2;
    @Bind(R.id.bt_send_code_register_activity)
    Button btSendCode;
    @Bind(R.id.bt_register_activity)
    Button btPassReset;
    /**
     * Created in initView before any click can reach sendCodeLoad, which calls start on it without
     * a null check.
     */
    private TimeCount time;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.find_pass_activity));
        // The register layout's submit button is relabelled so the same layout serves password
        // reset.
        btPassReset.setText(getString(R.string.pass_reset));
        // 60000 ms total with a tick every 1000 ms gives a 60-second wait between code requests.
        time = new TimeCount(60000, 1000);
    }

    @OnClick({R.id.bt_send_code_register_activity, R.id.bt_register_activity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send_code_register_activity:
                String phone = etPhone.getText().toString().trim();
                userCheck(phone);
                break;
            case R.id.bt_register_activity:
                resetPasswordLoad();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks and onFinish from touching the button after the activity
        // is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /*发送验证码倒计时*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * At the end the label goes back to the send-code text and the button is enabled again.
         */
        @Override
        public void onFinish() {
            btSendCode.setText(getString(R.string.Send_code));
            btSendCode.setEnabled(true);
        }

        /**
         * Whole seconds come from integer division, e.g. 42500 ms left shows "42 秒"; the button
         * stays disabled on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (btSendCode != null) {
                btSendCode.setEnabled(false);
                btSendCode.setText(millisUntilFinished / 1000 + " 秒  ");
            }
        }
    }

    private void sendCodeLoad(final String phone) {
        // The countdown starts before the request, so the button locks at once whatever the
        // request returns.
        time.start();

        SubscriberOnNextListener<CodeData> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData data) {
                // Any onNext shows the sent toast; the result code is only logged here.
                showToast(getString(R.string.Sended_code) + phone);
                Log.w("BaseActivity", "onResponse: 验证码：" + data.toString());
            }
        };

        GetSendCodeModelImpl.getInstance().sendCode(
                new ProgressSubscriber<>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true),
                phone);
    }

    private void resetPasswordLoad() {
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        String pass2 = etPass2.getText().toString().trim();

        // The first failing check shows its own toast and stops there, so a bad phone is reported
        // before a missing code.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.please_enter_fill_phone));
        } else if (code.equals("")) {
            showToast(getString(R.string.Get_code));
        } else if (pass.length() < 8 || pass.length() > 18 || pass2.length() > 18 || pass2.length() < 8) {
            showToast(getString(R.string.Please_input_a_password));
        } else if (!pass.equals(pass2)) {
            showToast(getString(R.string.pass_differ));
        } else {
            SubscriberOnNextListener<CodeData> findPassSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData dataBean) {
                    LogUtil.i("绑定手机号onResponse: " + dataBean.toString());
                    // On success the new password is saved under "password", the key the
                    // change-password screen later reads as the old password.
                    if (dataBean.getCode() == 0) {
                        showToast(getString(R.string.change_pass_success));
                        SpUtil.putString(context, "phone", phone);
                        SpUtil.putString(context, "password", pass);
                        startActivity(LoginActivity.class);
                    } else {
                        showToast(dataBean.getMessage());
                    }
                }
            };

            PostFindPassModelImpl.getInstance().findPass(
                    new ProgressSubscriber<>(findPassSubscriberOnNextListener, App.getInstance(), true),
                    phone, code, pass);
        }
    }

    private void userCheck(final String phone) {
        // An invalid number shows a toast and sends no request.
        if (CommonUtils.isPhoneNumber(phone)) {

            SubscriberOnNextListener<CodeData> networkSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData data) {
                    LogUtil.i("修改密码: " + data.toString());
                    // Code 0 prompts the user to register first; -1 is the only code that goes on
                    // to send a code, and any other code shows the server message.
                    if (data.getCode() == 0) {
                        showToast("此手机号未注册，请先注册！");
                    } else if (data.getCode() == -1) {
                        sendCodeLoad(phone);
                    } else {
                        showToast("用户效验失败:" + data.getMessage());
                    }
                }
            };

            NetworkModelImpl.getInstance().userCheck(
                    new ProgressSubscriber<>(networkSubscriberOnNextListener, App.getInstance(), true),
                    phone);

        } else {
            showToast(getString(R.string.please_enter_fill_phone));
        }
    }
}
