/*
 * Runs the phone-and-password login screen and its links to sign-up, password recovery and WeChat
 * login. initView restores the saved phone, password and remember flag through SpUtil and keeps
 * them in step with the check box. A tap on the login button goes through loginLoad, which
 * validates the input and calls LoginModelImpl.login with a ProgressSubscriber. On a successful
 * reply it stores the session details, starts GossipRuleService and moves on to
 * IsChooseDeviceActivity. The progressDialog field is shared between loginLoad and its callbacks,
 * and each callback path dismisses it.
 */
package com.beltatro.adas.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.net.submit.LoginModelImpl;
import com.beltatro.adas.service.GossipRuleService;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.NetworkManger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.et_phone_login_activity)
    EditText etPhone;
    @Bind(R.id.et_pass_login_activity)
    EditText etPass;
    @Bind(R.id.bt_login_activity)
    Button btLogin;
    @Bind(R.id.tv_sign_up_login_activity)
    TextView tvSignUp;
    @Bind(R.id.tv_forget_pwd_login_activity)
    TextView tvForget;
    @Bind(R.id.iv_wx_login_activity)
    Button btnWXLogin;
    @Bind(R.id.error_phone_number_notice)
    TextView error;
    @Bind(R.id.remember_info)
    CheckBox rememberInfo;

    private ProgressDialog progressDialog;
    private long mExitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        SpUtil.putBoolean(context, "actActivity_isexist", true);

        etPhone.setText(SpUtil.getString(App.getInstance(), "phone"));
        etPass.setText(SpUtil.getString(App.getInstance(), "password"));
        // The check box is restored before the listener below is attached, so restoring it does
        // not rewrite the stored values.
        rememberInfo.setChecked(SpUtil.getBoolean(App.getInstance(), "isCheck", false));
        rememberInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the text present at the moment of ticking is saved; later edits stay
                // unsaved until the box is toggled again. Unticking stores empty strings, which
                // the restore lines above then put back into the fields.
                if (isChecked) {
                    SpUtil.putString(App.getInstance(), "phone", etPhone.getText().toString());
                    SpUtil.putString(App.getInstance(), "password", etPass.getText().toString());
                    SpUtil.putBoolean(App.getInstance(), "isCheck", true);
                } else {
                    SpUtil.putString(App.getInstance(), "phone", "");
                    SpUtil.putString(App.getInstance(), "password", "");
                    SpUtil.putBoolean(App.getInstance(), "isCheck", false);
                }
            }
        });
    }

    @OnClick({R.id.tv_sign_up_login_activity, R.id.tv_forget_pwd_login_activity, R.id.bt_login_activity, R.id.iv_wx_login_activity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_up_login_activity:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget_pwd_login_activity:
                startActivity(FindPasswordActivity.class);
                break;
            case R.id.bt_login_activity:
                // The keyboard is hidden after loginLoad returns, whether or not validation
                // passed.
                loginLoad();
                AppUtils.hideSoft(LoginActivity.this);
                break;
            case R.id.iv_wx_login_activity:
                wxLoginLoad();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled here; repeats from a held key fall
        // through to the default handling. Returning true consumes the press, so the default back
        // handling does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppUtils.exit(context);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 登录
     */
    private void loginLoad() {
        // An invalid phone number shows the inline error view and stops before any request; a
        // dialog left from an earlier attempt is dismissed first.
        if (!CommonUtils.isPhoneNumber(etPhone.getText().toString().trim())) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            error.setVisibility(View.VISIBLE);
            return;
        }

        error.setVisibility(View.GONE);
        String phone = etPhone.getText().toString().trim();
        String pass = etPass.getText().toString().trim();
        // The phone check repeats the one above, so this branch in effect hinges on the trimmed
        // password being non-empty; an empty password gets the fill-in toast instead.
        if (CommonUtils.isPhoneNumber(phone) && !pass.equals("")) {
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "登录中...", false, true);

            SubscriberOnNextListener<UserAllInfoBean> loginSubscriberOnNextListener
                    = new SubscriberOnNextListener<UserAllInfoBean>() {
                @Override
                public void onNext(UserAllInfoBean bean) {
                    LogUtil.setTagE("BaseActivity", "登录用户信息onResponse: " + bean);
                    // A reply counts as success only when code is 0 and message equals "ok". Code
                    // 0 with any other message shows a generic failure toast, and a non-zero code
                    // shows the server's message.
                    if (bean.getCode() == 0) {
                        if (bean.getMessage().equals("ok")) {
                            showToast("登录成功");
                            // With null data nothing is stored, yet the service still starts and
                            // the next screen still opens.
                            if (bean.getData() != null) {
                                SpUtil.putString(context, "accessToken", bean.getData().getAccessToken());
                                SpUtil.putString(context, "userId", bean.getData().getUser().getUserId() + "");
                                SpUtil.putString(context, "phone", bean.getData().getUser().getPhone());
                                SpUtil.putString(context, "username", bean.getData().getUser().getUsername());
                                SpUtil.putObject(App.getInstance(), "user_info", bean);
                                SpUtil.putList(context, "carlist", bean.getData().getUser().getUserCarList());
                                NetworkManger.getIntances().initCarTypeAndCarColorInfo();

                            }
                            LogUtil.e("GossipRuleService销毁");
                            startService(new Intent(context, GossipRuleService.class));
                            progressDialog.dismiss();
                            startActivity(IsChooseDeviceActivity.class);
                            // Finishing removes the login screen, so Back from the next screen
                            // does not return here.
                            finish();
                        } else {
                            showToast("登录失败!");
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        showToast(bean.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                }
            };

            LoginModelImpl.getInstance().login(
                    new ProgressSubscriber<>(loginSubscriberOnNextListener, App.getInstance(), true),
                    phone, pass, "");

        } else {
            showToast(getString(R.string.please_enter_fill_info));
        }
    }

    /**
     * 微信登录
     */
    private void wxLoginLoad() {
        // Without the WeChat client installed, only a toast is shown and the screen stays.
        if (!App.iwxapi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
        } else {
            // The OpenSDK SendAuth request asks for scope snsapi_userinfo and carries a fixed
            // state string, which is returned with the authorization reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "adas_wx_login";
            App.iwxapi.sendReq(req);
            // The activity finishes right after sending, so this screen does not handle the
            // authorization reply.
            finish();
        }
    }

}
