/*
 * Runs the phone-and-password login screen and routes the user onward. initView registers with
 * EventBus, refills phone and password from preferences, and keeps those preferences in step with
 * the remember checkbox. The login button validates the input and calls LoginModelImpl.login. On
 * an accepted reply it stores the token, user details and car list, then opens AddCarActivity or
 * CarListActivity and finishes. The other clicks open registration or password recovery, or send a
 * WeChat authorization request. A CLOSE_LOGIN EventBean also finishes the screen, and onDestroy
 * unregisters from EventBus.
 */
package com.beltatro.adas.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.net.LoginModelImpl;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.activity.AddCarActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 描述：登录主页面
 */


public class LoginActivity extends BaseActivity {

    @Bind({R.id.et_phone_login_activity})
    EditText etPhone;
    @Bind({R.id.et_pass_login_activity})
    EditText etPass;
    @Bind({R.id.bt_login_activity})
    Button btLogin;
    @Bind({R.id.tv_sign_up_login_activity})
    TextView tvSignUp;
    @Bind({R.id.tv_forget_pwd_login_activity})
    TextView tvForget;
    @Bind({R.id.iv_wx_login_activity})
    ImageView btnWXLogin;


    @Bind(R.id.error_phone_number_notice)
    TextView error;
    @Bind(R.id.remember_info)
    CheckBox rememberInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration has to happen before any CLOSE_LOGIN post for onNoAutoSynEvent to receive
        // it. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);


        // Unchecking remember writes empty strings back to these keys, so they hold saved values
        // only while the box was checked.
        etPhone.setText(SpUtil.getString(App.getInstance(), "phone"));
        etPass.setText(SpUtil.getString(App.getInstance(), "password"));
        rememberInfo.setChecked(SpUtil.getBoolean(App.getInstance(), "isCheck", false));
        rememberInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking saves whatever is in both fields at that moment. Later edits are stored
                // only by the next successful login, which rewrites phone and, when the box is
                // checked, password.
                if (isChecked) {
//                    record the userName and password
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

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves focus to the password field once the phone text passes ten characters, for
                // example on the eleventh digit. Shorter input leaves focus where it is.
                if (s.length() > 10) {
                    etPhone.clearFocus();
                    etPass.requestFocus();
                }
            }
        });
    }

    @OnClick({R.id.bt_login_activity, R.id.tv_sign_up_login_activity,
            R.id.tv_forget_pwd_login_activity, R.id.iv_wx_login_activity})
    public void onViewClicked(View view) {
        // bundle stays null for the login and WeChat branches, which start no activity here.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.bt_login_activity:
                loginLoad();
                AppUtils.hideSoft(this);

                break;
            case R.id.tv_forget_pwd_login_activity:
                bundle = new Bundle();
                // Both text links open RegisterAndFindPwdActivity and differ only in the "type"
                // extra: "find_pwd" here and "register" below.
                bundle.putString("type", "find_pwd");
                startActivity(RegisterAndFindPwdActivity.class, bundle);
                break;
            case R.id.tv_sign_up_login_activity:
                bundle = new Bundle();
                bundle.putString("type", "register");
                startActivity(RegisterAndFindPwdActivity.class, bundle);
                break;
            case R.id.iv_wx_login_activity:
                wxLoginLoad();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first back event calls AppUtils.exit and is consumed. Repeat events from a
            // held key (repeat count above zero) and all other keys get the default handling.
            if (event.getRepeatCount() == 0) {
                AppUtils.exit(context);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loginLoad() {

        // An invalid phone number only shows the inline error view, and no request is sent.
        if (!CommonUtils.isPhoneNumber(etPhone.getText().toString().trim())) {
            DialogTools.closeWaittingDialog();
            error.setVisibility(View.VISIBLE);
        } else {
            error.setVisibility(View.GONE);
            final String phone = etPhone.getText().toString().trim();
            // Both values are trimmed, so a password made only of spaces counts as empty and
            // produces the fill-in toast.
            final String pass = etPass.getText().toString().trim();
            if (CommonUtils.isPhoneNumber(phone) && !pass.equals("")) {
                DialogTools.showWaittingDialog(this);
                SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<UserAllInfoBean>() {
                    @Override
                    public void onNext(final UserAllInfoBean bindPhoneBean) {
                        LogUtil.setTagE("BaseActivity", "登录用户信息onResponse: " + bindPhoneBean);

                        DialogTools.closeWaittingDialog();
                        // A reply is accepted only when code is 0 and message is exactly "ok".
                        // Code 0 with any other message gives a generic failure toast, and a
                        // nonzero code shows the server's own message.
                        if (bindPhoneBean.getCode() == 0) {
                            if (bindPhoneBean.getMessage().equals("ok")) {
                                showToast("登录成功");
                                if (bindPhoneBean.getData() != null) {
                                    SpUtil.putString(context, "accessToken", bindPhoneBean.getData().getAccessToken());
                                    SpUtil.putString(context, "userId", bindPhoneBean.getData().getUser().getUserId() + "");
                                    SpUtil.putString(context, "phone", bindPhoneBean.getData().getUser().getPhone());
                                    // The password is kept only when remember is checked, matching
                                    // the checkbox listener above.
                                    if (rememberInfo.isChecked()) {
                                        SpUtil.putString(context, "password", pass);
                                    }
                                    SpUtil.putString(context, "username", bindPhoneBean.getData().getUser().getUsername());

                                    SpUtil.putObject(App.getInstance(), "user_info", bindPhoneBean);
                                    // CarListActivity reads this list under "carlist" to choose a
                                    // car.
                                    SpUtil.putList(context, "carlist", bindPhoneBean.getData().getUser().getUserCarList());

                                    NetworkManger.getIntances().initCarTypeAndCarColorInfo();

                                }
                                LogUtil.e("GossipRuleService...");

                                // Navigation happens in the posted runnable. A null data section
                                // ends it without leaving this screen. A null car list opens
                                // AddCarActivity with the same flags that CarListActivity's add
                                // button uses. Any other list opens CarListActivity. In both of
                                // those cases this activity then finishes.
                                ThreadPoolManager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bindPhoneBean.getData() == null) {
                                            return;
                                        }
                                        if (bindPhoneBean.getData().getUser().getUserCarList() == null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("is_car_change", false);
                                            bundle.putBoolean("is_choose_device", true);
                                            startActivity(AddCarActivity.class, bundle);
                                        } else {

                                            startActivity(CarListActivity.class);
                                        }
                                        DialogTools.closeWaittingDialog();
                                        finish();

                                    }
                                });


                            } else {
                                showToast("登录失败!");
                            }
                        } else {
                            showToast(bindPhoneBean.getMessage());
                        }
                        DialogTools.closeWaittingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request this listener only closes the dialog and shows no
                        // message of its own.
                        DialogTools.closeWaittingDialog();
                    }
                };
                LoginModelImpl.getInstance().login(new ProgressSubscriber(onNextListener, App.getInstance(), true), phone, pass, "");

            } else {
                showToast(getString(R.string.please_enter_fill_info));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoAutoSynEvent(EventBean bean) {
        // This screen ignores any other EventBean code.
        if (bean.getCode() == KeyConstants.CLOSE_LOGIN) {
            finish();
        }
    }

    private void wxLoginLoad() {
        if (!App.iwxapi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // scope asks for user-profile authorization. state is a fixed tag that comes back with the
        // response, so a response handler can match the reply to this request.
        req.scope = "snsapi_userinfo";
        req.state = "adas_wx_login";
        App.iwxapi.sendReq(req);//发送请求
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering CLOSE_LOGIN to the destroyed activity
        // and drops its reference to it.
        EventBus.getDefault().unregister(this);

    }
}
