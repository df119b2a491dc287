/*
 * Links a third-party login, given by the openId passed in the intent, to a phone number checked
 * by a verification code, then signs the user in. The send-code button validates the number,
 * starts a 60-second countdown and requests a code; the first reply of any kind enables the bind
 * button. The bind button validates the inputs and posts openId, phone, code and 1 to the bind
 * model. A successful reply is saved locally and leads to adding a car or picking one. TimeCount
 * drives the send button's countdown label and is cancelled in onDestroy.
 */
package com.beltatro.adas.login;

import android.annotation.SuppressLint;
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
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetSendCodeModelImpl;
import com.beltatro.adas.setting.activity.AddCarActivity;
import com.beltatro.adas.setting.net.PostBindPhoneModelImpl;

public class BindPhoneActivity extends BaseActivity {

    @Bind(R.id.et_phone_bind)
    EditText etPhone;//手机号
    @Bind(R.id.et_code_bind)
    EditText etCode;//验证码
    @Bind(R.id.bt_send_code_bind)
    Button btSendCode;//发送验证码
    @Bind(R.id.btn_bind_phone)
    Button btBindPhone;// 绑定并登陆
    private TimeCount time;
    private String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title bar's back action returns to LoginActivity rather than just closing this
        // screen.
        initBaseTitle(getString(R.string.bind_activity), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.class);
                finish();
            }
        });
        //获取第三方登录openId
        openId = getIntent().getStringExtra("openId");
        // 60000 ms in total, ticking every 1000 ms, gives a 60-step countdown on the send button.
        time = new TimeCount(60000, 1000);
        // Binding stays disabled until a send-code reply arrives, so the user cannot submit before
        // requesting a code.
        btBindPhone.setEnabled(false);

    }


    @OnClick({R.id.bt_send_code_bind, R.id.btn_bind_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send_code_bind:
                //发送验证码
                sendCodeLoad(etPhone.getText().toString().trim());
                etPhone.clearFocus();
                etCode.requestFocus();
                break;
            case R.id.btn_bind_phone:
                // The waiting dialog opens before validation, so each early-exit branch of
                // weChatBindPhone has to close it again.
                DialogTools.showWaittingDialog(this);
                weChatBindPhone();
                break;
        }
    }

    //绑定手机号并实现自动登录
    private void weChatBindPhone() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Checks run in order: phone format, then empty code, then empty openId, which closes the
        // dialog without any message.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.please_enter_fill_phone));
            DialogTools.closeWaittingDialog();
        } else if (code.equals("")) {
            showToast(getString(R.string.Get_code));
            DialogTools.closeWaittingDialog();
        } else if (openId.equals("")) {
            DialogTools.closeWaittingDialog();
        } else {
            DialogTools.showWaittingDialog(this);
            SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<UserAllInfoBean>() {
                @Override
                public void onNext(final UserAllInfoBean o) {
                    LogUtil.i("绑定手机号: " + o.toString());
                    if (o.getCode() == 0) {
                        // Both code 0 and this exact message text are required; code 0 with any
                        // other message is shown as a toast and nothing is saved.
                        if (o.getMessage().equals("绑定微信成功")) {
                            // accessToken, userId and phone are the three keys AnimationActivity
                            // checks on the next start to skip the login screen.
                            SpUtil.putString(context, "accessToken", o.getData().getAccessToken());
                            SpUtil.putString(context, "userId", o.getData().getUser().getUserId() + "");
                            SpUtil.putString(context, "phone", phone);
                            SpUtil.putString(context, "password", phone);
                            SpUtil.putObject(App.getInstance(), "user_info", o);
                            SpUtil.putList(context, "carlist", o.getData().getUser().getUserCarList());
                            // The car list is refreshed from the network and car types and colours
                            // are loaded, while the routing below uses the list returned in this
                            // reply.
                            NetworkManger.getIntances().getUserCarList(context);
                            /*初始化车辆型号和颜色*/
                            NetworkManger.getIntances().initCarTypeAndCarColorInfo();

                            ThreadPoolManager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A null list leads to AddCarActivity with is_car_change false
                                    // and is_choose_device true; an empty but non-null list still
                                    // goes to CarListActivity.
                                    if (o.getData().getUser().getUserCarList() == null) { // 车辆列表为空，添加车辆
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putBoolean("is_car_change", false);
                                        bundle1.putBoolean("is_choose_device", true);
                                        startActivity(AddCarActivity.class, bundle1);
                                    } else {
                                        startActivity(CarListActivity.class);
                                    }

                                    DialogTools.closeWaittingDialog();
                                    finish();
                                }
                            });
                        }else {
                            showToast(o.getMessage());
                            DialogTools.closeWaittingDialog();
                        }

                    }else {
                        showToast(o.getMessage());
                        DialogTools.closeWaittingDialog();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a failed request only the waiting dialog is closed here; no toast is
                    // shown.
                    DialogTools.closeWaittingDialog();
                }
            };

            PostBindPhoneModelImpl.getInstance().bindPhone(
                    new ProgressSubscriber(onNextListener, App.getInstance(), true), openId, phone, code, 1);
        }
    }


    /*发送验证码网络请求*/
    private void sendCodeLoad(final String phone) {
        if (CommonUtils.isPhoneNumber(phone)) {
            // The countdown starts before the request is sent, so the button stays locked for 60 s
            // even if sending fails.
            time.start();//开启总时长为60秒，后缀时长为1000毫秒（1秒），
            SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<CodeData>() {

                @Override
                public void onNext(final CodeData o) {
                    // Any reply, including one with a non-zero code, enables the bind button.
                    btBindPhone.setEnabled(true);

                    if (o.getCode() == 0) {
                        showToast(getString(R.string.Sended_code) + phone);
                        Log.w("BaseActivity", "onResponse: 验证码：" + o.toString());
                    }else {
                        showToast(o.getMessage());
                    }
                }
            };

            GetSendCodeModelImpl.getInstance().sendCode(
                    new ProgressSubscriber<>(onNextListener, App.getInstance(), true), phone);
        } else {
            showToast(getString(R.string.please_enter_fill_phone));
        }
    }

    //验证码发送倒计时
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // btSendCode is null once the binder's unbind has run, so late ticks or finishes do
            // nothing.
            if (btSendCode != null) {
                btSendCode.setText(getString(R.string.Send_code));
                btSendCode.setEnabled(true);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            if (btSendCode != null) {
                btSendCode.setEnabled(false);
                // Integer division floors the remaining time: a tick at 59400 ms shows 59 followed
                // by the seconds label.
                btSendCode.setText(millisUntilFinished / 1000 + " 秒  ");
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is closed and the timer cancelled before super.onDestroy, so neither a tick
        // nor the dialog outlives the screen.
        DialogTools.closeWaittingDialog();
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
