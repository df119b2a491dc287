/*
 * Screen for setting a new password on the account whose phone number is stored in preferences.
 * initView pre-fills that phone and locks the field when one is saved. A commit click checks both
 * new-password entries for length and equality, then calls changePwd with the phone, the stored
 * password as the old one, and the new password. On a result code of 0 the phone is saved again
 * and the login screen opens; any other code shows the server's message.
 */
package com.beltatro.adas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.CodeData;
import com.beltatro.adas.net.submit.NetworkModelImpl;

public class ChangePassActivity extends BaseActivity {

    @Bind(R.id.et_phone_change_activity)
    EditText etPhone;
    @Bind(R.id.et_new_pass_change_activity)
    EditText etNewPass;
    @Bind(R.id.et_new2_pass_change_activity)
    EditText etNewPass2;
    @Bind(R.id.bt_commit_change_activity)
    Button etCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.change_pass_activity));
        String phone = SpUtil.getString(context, "phone", "");
        // Only a non-empty saved phone locks the field; with nothing stored the empty default
        // leaves it editable so the user can type one.
        if (!phone.equals("")) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
        }
    }

    @OnClick(R.id.bt_commit_change_activity)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_commit_change_activity:
                changePass();
                break;
        }
    }

    /**
     * Reads all inputs when the button is pressed, so later edits after an in-flight request do
     * not affect what was sent.
     */
    private void changePass() {
        String phone = etPhone.getText().toString().trim();
        String newPass = etNewPass.getText().toString().trim();
        String newPass2 = etNewPass2.getText().toString().trim();
        // The old password is never typed here; it comes from the "password" preference, and an
        // empty string is sent if none was stored.
        String oldPass = SpUtil.getString(context, "password", "");

        // Both entries must be 8 to 18 characters after trimming: 7 or 19 characters shows the
        // length toast, while 8 and 18 pass. Length is checked before equality, so two equal
        // 5-character entries still get the length message.
        if (newPass.length() < 8 || newPass.length() > 18 || newPass2.length() < 8 || newPass2.length() > 18) {
            showToast(getString(R.string.Please_input_a_password));
        } else if (!newPass.equals(newPass2)) {
            showToast(getString(R.string.pass_differ));
        } else {

            SubscriberOnNextListener<CodeData> networkSubscriberOnNextListener = new SubscriberOnNextListener<CodeData>() {
                @Override
                public void onNext(CodeData data) {
                    LogUtil.i("修改密码: " + data.toString());
                    // Code 0 is the only success path; the phone and the screen change happen only
                    // then.
                    if (data.getCode() == 0) {
                        showToast(getString(R.string.change_pass_success));
                        SpUtil.putString(context, "phone", phone);
                        startActivity(LoginActivity.class);
                    } else {
                        LogUtil.e(data.getMessage());
                        showToast(data.getMessage());
                    }
                }
            };

            // The request goes through the shared network singleton, and the ProgressSubscriber
            // delivers its result to the listener above.
            NetworkModelImpl.getInstance().changePwd(
                    new ProgressSubscriber<>(networkSubscriberOnNextListener, App.getInstance(), true),
                    phone, oldPass, newPass);

        }

    }
}
