/*
 * Runs one screen for either account registration or password reset, chosen by the "type" intent
 * extra: "find_pwd" selects reset and any other value selects registration. Tapping send-code
 * first asks the server about the phone number, and only the answer the current mode expects leads
 * to sendCodeLoad, which starts a 60-second countdown that keeps the button disabled. The confirm
 * button checks the phone, code and both passwords locally, then posts a register or reset
 * request. When the server returns code 0, the phone and password are saved under the keys "phone"
 * and "password" and the login screen opens. All server results arrive in SubscriberOnNextListener
 * callbacks wrapped in a ProgressSubscriber.
 */
package com.beltatro.adas.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetSendCodeModelImpl;
import com.beltatro.adas.setting.net.NetworkModelImpl;
import com.beltatro.adas.setting.net.PostFindPassModelImpl;
import com.beltatro.adas.setting.net.PostRegisterModelImpl;

public class RegisterAndFindPwdActivity extends BaseActivity {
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
    @Bind(R.id.show_pass1)
    ImageView show_pass1;
    @Bind(R.id.show_pass2)
    ImageView show_pass2;
    @Bind(R.id.back_login)
    TextView backLogin;
    /**
     * Created once in initView and cancelled in onDestroy, so no ticks reach the screen after it
     * is destroyed.
     */
    private TimeCount time;
    /**
     * Compared with "find_pwd" in initView, onViewClicked and userCheck, so it is read before any
     * click can happen.
     */
    private String type;
    /**
     * true means the matching password field is masked; both start true, so the first tap on an
     * eye icon reveals the text.
     */
    private boolean isChecked1 = true, isChecked2 = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_and_findpwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // In reset mode the confirm button reads "confirm" and the back-to-login link is hidden;
        // otherwise it reads "Register" and the link is shown.
        if (type.equals("find_pwd")) {
            initBaseTitle(getString(R.string.find_pass_activity));
            btPassReset.setText(getString(R.string.comfirm));
            backLogin.setVisibility(View.GONE);
        } else {
            backLogin.setVisibility(View.VISIBLE);
            initBaseTitle(getString(R.string.register_activity));
            btPassReset.setText(getString(R.string.Register));
        }
        // 60000 ms in total with 1000 ms ticks; onTick divides by 1000 as an integer, so 59400 ms
        // left is shown as "59 秒".
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        // Send-code stays disabled until the phone field holds more than 10 characters.
        sendCodeNoEnable();
        etPhone.addTextChangedListener(new TextWatcher() { //监听手机号 如果修改
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 11 characters or more, focus moves to the code field and send-code is
                // enabled; the number's format is still checked in userCheck when the button is
                // tapped.
                if (s.length() > 10) {
                    etPhone.clearFocus();
                    etCode.requestFocus();
                    sendCodeYesEnable();
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The field may be null, for example once the binder's unbind has cleared it; in that
            // case the timer changes nothing.
            if (btSendCode != null) {
                btSendCode.setText(getString(R.string.Send_code));
                // When the countdown ends the original label returns and the button is enabled, so
                // a new code can be requested.
                sendCodeYesEnable();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if (btSendCode != null) {
                // The button is disabled again on every tick because any edit to the phone field
                // re-enables it through the text watcher.
                sendCodeNoEnable();
                btSendCode.setText(millisUntilFinished / 1000 + " 秒  ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void sendCodeYesEnable() {
        btSendCode.setEnabled(true);
        btSendCode.setTextColor(getResources().getColor(R.color.blue_frame_unpress));
    }

    private void sendCodeNoEnable() {
        btSendCode.setEnabled(false);
        btSendCode.setTextColor(getResources().getColor(R.color.gary));
    }

    @OnClick({R.id.back_login, R.id.bt_send_code_register_activity, R.id.bt_register_activity, R.id.show_pass1, R.id.show_pass2})
    public void onViewClicked(View view) {
        // All five bound views share this handler, and the view id picks the action.
        switch (view.getId()) {
            case R.id.bt_send_code_register_activity:
                // Send-code never requests a code directly; the trimmed number goes through
                // userCheck first.
                userCheck(etPhone.getText().toString().trim());
                break;
            case R.id.bt_register_activity:
                // The same button submits in both modes, so type decides which request is sent.
                if (type.equals("find_pwd")) {
                    resetPasswordLoad();
                } else {
                    registerLoad();
                }
                break;
            case R.id.back_login:
                finish();
                break;
            case R.id.show_pass1:
                if (isChecked1) {
                    // Each tap flips the flag: while true, the field gets input type 144 with the
                    // display icon; on the next tap it goes back to 129 with the hidden icon.
                    etPass.setInputType(144);
                    show_pass1.setImageResource(R.mipmap.display_password);
                    isChecked1 = false;
                } else {
                    show_pass1.setImageResource(R.mipmap.hidden_password);
                    etPass.setInputType(129);
                    isChecked1 = true;
                }
                break;
            case R.id.show_pass2:
                // The second password field has its own flag, so the two fields toggle
                // independently.
                if (isChecked2) {
                    etPass2.setInputType(144);
                    show_pass2.setImageResource(R.mipmap.display_password);
                    isChecked2 = false;
                } else {
                    etPass2.setInputType(129);
                    show_pass2.setImageResource(R.mipmap.hidden_password);
                    isChecked2 = true;
                }
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void sendCodeLoad(final String phone) {
        // The countdown starts before the reply arrives, so the button stays disabled for 60
        // seconds even if the server reports a failure.
        time.start();
        SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData code) {
                // Code 0 confirms the send and the toast includes the phone number; any other code
                // shows the server's message.
                if (code.getCode() == 0) {
                    showToast(getString(R.string.Sended_code) + phone);
                } else {
                    showToast(code.getMessage());
                }
            }
        };
        GetSendCodeModelImpl.getInstance().sendCode
                (new ProgressSubscriber<CodeData>(listener, App.getInstance(),
                        true), phone);
    }

    private void registerLoad() {
        // All four values are trimmed, so spaces around a password are dropped before both the
        // length check and the request.
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        String pass2 = etPass2.getText().toString().trim();
        // Checks run in order and only the first failure is shown. For example, "abc12345" (8
        // characters) and "abc123456" (9) both pass the 8-to-18 length check but then fail the
        // equality check, which shows pass_differ.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.please_enter_fill_phone));
        } else if (code.equals("")) {
            showToast(getString(R.string.Get_code));
        } else if (pass.length() < 8 || pass.length() > 18 || pass2.length() > 18 || pass2.length() < 8) {
            showToast(getString(R.string.Please_input_a_password));
        } else if (!pass.equals(pass2)) {
            showToast(getString(R.string.pass_differ));
        } else {
            // The dialog opened here is closed in both onNext and onError, so it is dismissed
            // whether the request succeeds or fails.
            startProgressDialog(this);
            SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData code) {
                    LogUtil.i("注册: "+code.toString());
                    if (code.getCode() == 0) {
                        showToast(getString(R.string.Register_success));
                        // The credentials are saved only when the server returns code 0; finish
                        // then removes this screen after LoginActivity is started.
                        SpUtil.putString(context, "phone", phone);
                        SpUtil.putString(context, "password", pass);
                        startActivity(LoginActivity.class);
                        finish();
                    } else {
                        showToast(code.getMessage());
                    }
                    stopProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    stopProgressDialog();
                }
            };
            // The arguments go in the order phone, password, code, then the fixed value 1.
            PostRegisterModelImpl.getInstance().register
                    (new ProgressSubscriber<CodeData>(listener, App.getInstance(),
                            true), phone, pass, code, 1);
        }
    }

    /**
     * Uses the same validation chain as registerLoad; only the request, the log text and the
     * success message differ.
     */
    private void resetPasswordLoad() {
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();
        String pass2 = etPass2.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.please_enter_fill_phone));
        } else if (code.equals("")) {
            showToast(getString(R.string.Get_code));
        } else if (pass.length() < 8 || pass.length() > 18 || pass2.length() > 18 || pass2.length() < 8) {
            showToast(getString(R.string.Please_input_a_password));
        } else if (!pass.equals(pass2)) {
            showToast(getString(R.string.pass_differ));
        } else {
            startProgressDialog(this);
            SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData code) {
                    LogUtil.i("绑定手机号onResponse: "+code.toString());
                    if (code.getCode() == 0) {
                        showToast(getString(R.string.change_pass_success));
                        SpUtil.putString(context, "phone", phone);
                        SpUtil.putString(context, "password", pass);
                        startActivity(LoginActivity.class);
                    } else {
                        showToast(code.getMessage());
                    }
                    stopProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    stopProgressDialog();
                }
            };
            // The argument order here is phone, code, password, unlike register's phone, password,
            // code.
            PostFindPassModelImpl.getInstance().findPass
                    (new ProgressSubscriber<CodeData>(listener, App.getInstance(),
                            true), phone, code, pass);
        }
    }

    private void userCheck(final String phone) {
        // An invalid number is reported locally and no request is made.
        if (CommonUtils.isPhoneNumber(phone)) {
            SubscriberOnNextListener<CodeData> listener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData code) {
                    // The codes mean opposite things in the two modes: for reset, 0 reports an
                    // unregistered number and -1 goes on to send the code; for registration, 0
                    // goes on to send and -1 reports that the user already exists. Any other code
                    // shows the server's message.
                    if (type.equals("find_pwd")) {
                        LogUtil.i("找回密码: "+code.toString());
                        if (code.getCode() == 0) {
                            showToast("此手机号未注册，请先注册！");
                        } else if (code.getCode() == -1) {
                            sendCodeLoad(phone);
                        } else {
                            showToast("用户效验失败:" + code.getMessage());
                        }
                    } else {
                        LogUtil.i("注册账号: "+code.toString());
                        if (code.getCode() == 0) {
                            sendCodeLoad(phone);
                        } else if (code.getCode() == -1) {
                            showToast("用户名已存在");
                        } else {
                            showToast("用户效验失败:" + code.getMessage());
                        }
                    }
                }
            };
            NetworkModelImpl.getInstance().userCheck(new ProgressSubscriber<CodeData>(listener,
                    App.getInstance(), true), phone);
        } else {
            showToast(getString(R.string.please_enter_fill_phone));
        }
    }
}
