/*
 * Handles phone-number sign-up. Sending a code first asks the server whether the number is free
 * (userCheck), and only a zero reply leads to sendCodeLoad, which starts the button countdown and
 * requests the code. Registering checks the phone, code and both password fields locally, then
 * posts them. A zero reply saves the phone and password with SpUtil, opens LoginActivity and
 * finishes this screen. The inner TimeCount shares btSendCode with the click flow and is cancelled
 * in onDestroy.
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
import android.widget.TextView;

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
import com.beltatro.adas.setting.net.PostRegisterModelImpl;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @Bind(R.id.back_login)
    TextView backLogin;

    @Bind(R.id.et_phone_register_activity)
    EditText etPhone;
    @Bind(R.id.et_code_register_activity)
    EditText etCode;
    @Bind(R.id.et_pass_register_activity)
    EditText etPass;
    @Bind(R.id.et_pass2_register_activity)
    EditText etPass2;
    /**
     * Countdown for the send-code button; it is created once in initView and started again for
     * each code request.
     */
    private TimeCount time;
    @Bind(R.id.bt_send_code_register_activity)
    Button btSendCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        backLogin.setVisibility(View.VISIBLE);


        initBaseTitle(getString(R.string.register_activity));
        // 60 000 ms in total with a tick every 1 000 ms, so the button stays disabled for about 60
        // seconds after a code request.
        time = new TimeCount(60 * 1000, 1000);

    }

    @OnClick({R.id.bt_send_code_register_activity, R.id.bt_register_activity, R.id.back_login})
    public void onViewClicked(View v) {

        // The id of the tapped view picks the action; the binder wires all three ids to this one
        // method.
        switch (v.getId()) {
            case R.id.bt_send_code_register_activity:


                // Trimmed so spaces around the number do not fail the phone-number check in
                // userCheck.
                String phone = etPhone.getText().toString().trim();

                userCheck(phone);

                break;

            case R.id.bt_register_activity:

                registerLoad();
                break;

            case R.id.back_login:


                startActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * Checks run in order: phone, then a non-empty code, then both password lengths, then
     * equality. The first failing check shows its toast and nothing is sent.
     */
    private void registerLoad() {
        final String phone = etPhone.getText().toString().trim();

        String code = etCode.getText().toString().trim();
        final String pass = etPass.getText().toString().trim();

        String pass2 = etPass2.getText().toString().trim();


        if (CommonUtils.isPhoneNumber(phone)) {

            if (code.equals("")) {
                showToast(getString(R.string.Get_code));

            } else {
                //注册
                if (pass.length() >= 8 && pass.length() <= 18) {

                    if (pass2.length() <= 18 && pass2.length() >= 8) {
                        if (pass.equals(pass2)) {

                            //提交数据
                            SubscriberOnNextListener<CodeData> getTopMovieOnNext = new SubscriberOnNextListener<CodeData>() {
                                @Override
                                public void onNext(CodeData dataBean) {
                                    LogUtil.i("注册: " + dataBean.toString());

                                    if (dataBean.getCode() == 0) {
                                        showToast(getString(R.string.Register_success));
                                        // On success the entered phone and password are stored
                                        // under the keys "phone" and "password" before
                                        // LoginActivity opens and this screen finishes.
                                        SpUtil.putString(context, "phone", phone);
                                        SpUtil.putString(context, "password", pass);

                                        startActivity(LoginActivity.class);
                                        finish();
                                    } else {
                                        showToast(dataBean.getMessage());
                                    }

                                }
                            };
                            // The trailing 1 is passed to the register request as is. The
                            // ProgressSubscriber delivers the reply to the listener above.
                            PostRegisterModelImpl.getInstance().register(
                                    new ProgressSubscriber<CodeData>(getTopMovieOnNext, App.getInstance(), true), phone, pass, code, 1);


                        } else {
                            showToast(getString(R.string.pass_differ));
                        }

                    } else {
                        showToast(getString(R.string.Please_input_a_password));
                    }

                } else {
                    showToast(getString(R.string.Please_input_a_password));
                }


            }
        } else {

            showToast(getString(R.string.please_enter_fill_phone));
        }
    }

    /**
     * Only a valid phone number reaches the server. Reply code 0 means the number is free and
     * leads to sendCodeLoad, -1 means it is already registered, and any other code shows the
     * server message.
     */
    private void userCheck(final String phone) {

        if (CommonUtils.isPhoneNumber(phone)) {

            SubscriberOnNextListener<CodeData> getHttpDataSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData data) {
                    LogUtil.i("注册账号: " + data.toString());
                    if (data.getCode() == 0) {

                        sendCodeLoad(phone);

                    } else if (data.getCode() == -1) {
                        showToast("用户名已存在");
                    } else {
                        showToast("用户效验失败:" + data.getMessage());
                    }

                }
            };

            NetworkModelImpl.getInstance().userCheck(new ProgressSubscriber<CodeData>(getHttpDataSubscriberOnNextListener, App.getInstance(), true), phone);

        } else {

            showToast(getString(R.string.please_enter_fill_phone));
        }


    }

    private void sendCodeLoad(final String phone) {
        //发送验证码倒计时
        time.start();

        SubscriberOnNextListener<CodeData> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData data) {

                // This toast comes before the null check, so every delivered reply, null included,
                // first reports the code as sent to the phone.
                showToast(getString(R.string.Sended_code) + phone);
                Log.i("BaseActivity", "注册账号：" + data);
                if (data != null) {
                    if (data.getCode() == 0) {

                        showToast("验证码已发送至手机！");
                    } else {
                        showToast(data.getMessage());
                    }
                }

            }
        };


        GetSendCodeModelImpl.getInstance().sendCode(new ProgressSubscriber<CodeData>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(), true), phone);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from reaching the button after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    //倒计时
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // btSendCode is checked because the binder's unbind sets this field to null.
            if (btSendCode != null) {
                btSendCode.setText(getString(R.string.Send_code));
                btSendCode.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (btSendCode != null) {
                btSendCode.setEnabled(false);
                // Integer division shows whole seconds left; for example, 59 400 ms remaining
                // displays "59 秒".
                btSendCode.setText(millisUntilFinished / 1000 + " 秒  ");
            }
        }

    }


}
