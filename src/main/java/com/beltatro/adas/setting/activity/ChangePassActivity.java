/*
 * Lets a user change their account password. initView fills in the phone number stored in
 * preferences and sets up a checkbox that shows or masks the three password fields. A tap on
 * commit runs changePass. It checks the typed current password against the one stored locally,
 * then checks the new password's length and that both new entries match. Only then does it show a
 * waiting dialog and send the change request. On a zero result code, the new phone and password
 * are saved locally and the login screen opens. The waiting dialog is closed on success, on a
 * server error code and on a network error.
 */
package com.beltatro.adas.setting.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.login.LoginActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.NetworkModelImpl;

public class ChangePassActivity extends BaseActivity {


    @Bind(R.id.et_phone_change_activity)
    EditText etPhone;
    @Bind(R.id.et_new_pass_change_activity)
    EditText etNewPass;
    @Bind(R.id.et_old_pass_change_activity)
    EditText etOldPass;
    @Bind(R.id.et_new2_pass_change_activity)
    EditText etNewPass2;
    @Bind(R.id.bt_commit_change_activity)
    Button   etCommit;
    @Bind(R.id.cb_show_pwd)
    CheckBox cbShowPwd;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.change_pass_activity));

        // A saved phone number locks the field, so the request goes to the account already stored
        // on the device.
        String phone = SpUtil.getString(context, "phone", "");
        if (!phone.equals("")) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
        }

        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                              // Toggle between visible and masked password input
                              if (isChecked) {
                                  // InputType class and variation flags use separate bits, so
                                  // adding them gives the same value as a bitwise OR.
                                  etNewPass.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                  etNewPass2.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                  etOldPass.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                              } else {
                                  etNewPass.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                  etNewPass2.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                  etOldPass.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                              }
                          }
        });

    }


    @OnClick({R.id.bt_commit_change_activity})
    public void onViewClicked(View view) {
        // Only the commit button is bound to this handler, so other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.bt_commit_change_activity:
                changePass();
                break;
        }
    }


    /**
     * 修改密码
     */
    private void changePass() {

        // All inputs are trimmed, so leading or trailing spaces never count toward a password's
        // length or its equality checks.
        final String phone = etPhone.getText().toString().trim();
        final String new_pass = etNewPass.getText().toString().trim();
        final String new_pass2 = etNewPass2.getText().toString().trim();

        String old_pass = etOldPass.getText().toString().trim();
        String old_pass2 = SpUtil.getString(context, "password", "");//本地当前密码

        // Checks the old password against the locally stored copy before any network call, so a
        // wrong entry never reaches the server.
        if (!old_pass2.equals(old_pass)) {
            showToast("当前密码输入不正确！");
            return;
        }

        // Both new entries must be 8 to 18 characters after trimming. For example, 7 is rejected,
        // 8 and 18 pass, and 19 is rejected.
        if (new_pass.length() < 8 || new_pass.length() > 18
                || new_pass2.length() < 8 || new_pass2.length() > 18) {
            showToast(getString(R.string.Please_input_a_password));
            return;
        }

        if (!new_pass.equals(new_pass2)) {
            showToast(getString(R.string.pass_differ));
            return;
        }


        // The dialog opens only after validation passes. Both callbacks below close it, so every
        // path that shows it also hides it.
        DialogTools.showWaittingDialog(this);

        SubscriberOnNextListener<CodeData> userDataSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData codeData) {

                LogUtil.i("修改密码: " + codeData.toString());

                if (codeData.getCode() == 0) {
                    showToast(getString(R.string.change_pass_success));
                    // The new credentials are stored only on success, so a later change compares
                    // against this new password.
                    SpUtil.putString(context, "phone", phone);
                    SpUtil.putString(context, "password", new_pass);
                    startActivity(LoginActivity.class);

                } else {
                    LogUtil.e(codeData.getMessage());
                    showToast(codeData.getMessage());
                }
                DialogTools.closeWaittingDialog();
            }

            @Override
            public void onError(Throwable e) {
                DialogTools.closeWaittingDialog();
            }
        };

        // The stored password is sent as the old one. The check above guarantees it equals what
        // the user typed.
        NetworkModelImpl.getInstance().changePwd(new ProgressSubscriber<CodeData>
                        (userDataSubscriberOnNextListener, App.getInstance(), true),
                phone, old_pass2, new_pass);

    }


}
