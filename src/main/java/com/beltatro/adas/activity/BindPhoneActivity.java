/*
 * Binds a phone number to a WeChat account identified by the openId intent extra. The user first
 * requests an SMS code; this starts a 60-second countdown that locks the send button, and a
 * successful send enables the bind button. Binding checks the phone, the code and openId, then
 * posts them while a progress dialog is shown. On the exact success message it stores the token,
 * user id, phone, user info and car list, refreshes car data, stops GossipRuleService and moves to
 * device selection. onDestroy cancels the countdown and dismisses the dialog.
 */
package com.beltatro.adas.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.net.downLoad.GetSendCodeModelImpl;
import com.beltatro.adas.net.submit.PostBindPhoneModelImpl;
import com.beltatro.adas.service.GossipRuleService;
import com.beltatro.adas.utils.NetworkManger;

public class BindPhoneActivity extends BaseActivity {
    @Bind(R.id.et_phone_bind)
    EditText etPhone;
    @Bind(R.id.et_code_bind)
    EditText etCode;
    @Bind(R.id.btn_bind_phone)
    Button btBindPhone;
    @Bind(R.id.bt_send_code_bind)
    Button btSendCode;
    private TimeCount time;
    private String openId;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxentry;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title's back action returns to login rather than just closing this screen.
        initBaseTitle("绑定界面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
                finish();
            }
        });
        openId = getIntent().getStringExtra("openId");
        // 60000 ms in total with a tick every 1000 ms, so the send button counts down from about
        // 60 seconds.
        time = new TimeCount(60000, 1000);
        // Stays disabled until a code request succeeds, so binding cannot start without a sent
        // code.
        btBindPhone.setEnabled(false);
    }

    @OnClick({R.id.bt_send_code_bind, R.id.btn_bind_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_send_code_bind:
                String phone = etPhone.getText().toString().trim();
                sendCodeLoad(phone);
                break;
            case R.id.btn_bind_phone:
                // The dialog is shown before validation, so each early return in weChatBindPhone
                // must dismiss it.
                progressDialog = ProgressDialog.show(this, "", "正在加载中...", false, true);
                weChatBindPhone();
                break;
        }
    }

    private void weChatBindPhone() {
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.please_enter_fill_phone));
            progressDialog.dismiss();
            return;
        }
        if (code.equals("")) {
            showToast(getString(R.string.Get_code));
            progressDialog.dismiss();
            return;
        }
        // An empty openId stops the bind silently, with no toast.
        if (openId.equals("")) {
            progressDialog.dismiss();
            return;
        }
        SubscriberOnNextListener<UserAllInfoBean> bindSubscriberOnNextListener = new SubscriberOnNextListener<UserAllInfoBean>() {
            @Override
            public void onNext(UserAllInfoBean dataBean) {
                LogUtil.i("绑定手机号: " + dataBean.toString());
                // Success needs both code 0 and this exact message text; code 0 with any other
                // message only shows that message.
                if (dataBean.getCode() == 0) {
                    if (dataBean.getMessage().equals("绑定微信成功")) {
                        SpUtil.putString(context, "accessToken", dataBean.getData().getAccessToken());
                        SpUtil.putString(context, "userId", dataBean.getData().getUser().getUserId() + "");
                        SpUtil.putString(context, "phone", phone);
                        SpUtil.putObject(App.getInstance(), "user_info", dataBean);
                        // The car list from the response is stored under "carlist", which
                        // CarListActivity reads to build its list.
                        SpUtil.putList(context, "carlist", dataBean.getData().getUser().getUserCarList());//获取车辆信息
                        NetworkManger.getIntances().getUserCarList(context);
                        NetworkManger.getIntances().initCarTypeAndCarColorInfo();
                        startActivity(IsChooseDeviceActivity.class);
                        finish();
                        LogUtil.e("MainService销毁");
                        // The service is stopped after finish is called.
                        stopService(new Intent(context, GossipRuleService.class));
                    } else {
                        showToast(dataBean.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    showToast(dataBean.getMessage());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only dismiss the dialog; no message is shown here.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        PostBindPhoneModelImpl.getInstance().bindPhone(new ProgressSubscriber<>(bindSubscriberOnNextListener, App.getInstance(),true), openId, phone, code, 1);
    }

    private void sendCodeLoad(final String phone) {
        if (CommonUtils.isPhoneNumber(phone)) {
            // The countdown starts before the request returns, so a failed send still locks the
            // button for the full 60 seconds.
            time.start();
            SubscriberOnNextListener<CodeData> getHttpDataBeanSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData codeData) {
                    // Only a successful code response enables binding.
                    btBindPhone.setEnabled(true);
                    showToast(getString(R.string.Sended_code) + phone);
                    LogUtil.i("绑定手机号：" + codeData.toString());
                }
            };
            GetSendCodeModelImpl.getInstance().sendCode(new ProgressSubscriber<>(getHttpDataBeanSubscriberOnNextListener, App.getInstance(),true), phone);
        } else {
            showToast(getString(R.string.please_enter_fill_phone));
        }
    }

    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长,countDownInterval时间间隔(一般为1000ms)
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The button is checked for null because the timer can still fire on a screen whose
            // views are gone.
            if (btSendCode != null) {
                btSendCode.setText(getString(R.string.Send_code));
                btSendCode.setEnabled(true);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (btSendCode != null) {
                btSendCode.setEnabled(false);
                // Whole seconds left, e.g. 45000 ms shows "45 秒".
                btSendCode.setText(millisUntilFinished / 1000 + " 秒  ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops later ticks from running after the screen is destroyed.
            time.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
