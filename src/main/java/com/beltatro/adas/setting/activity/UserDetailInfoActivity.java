/*
 * Lets the user edit a nickname and avatar and returns the result to the calling screen. initView
 * fills the screen from the user object stored in preferences. Picking an avatar decodes the
 * chosen image on a pool thread into the bitmap field and shows it on the main thread. Saving
 * pushes any changed nickname and any newly picked avatar through UserInfoManager, then finishes
 * with RESULT_OK and the extras nickname and headimgurl.
 */
package com.beltatro.adas.setting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.AvatarStudio;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.UserInfoManager;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.view.CircleImageView;

import java.io.FileNotFoundException;

public class UserDetailInfoActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.civ_avatar)
    CircleImageView headImage;
    @Bind(R.id.nickname)
    EditText tvNickName;
    @Bind(R.id.clean_password)
    ImageView cleanPassword;
    @Bind(R.id.phone_info)
    TextView tvPhone;
    /**
     * Loaded in initView and read again on save, so onViewClicked relies on initView having run
     * first.
     */
    private UserAllInfoBean userInfo;
    /**
     * Stays null until an avatar is picked on this screen; it is written on a pool thread and read
     * on the main thread.
     */
    private Bitmap bitmap;

    @OnClick({R.id.civ_avatar, R.id.clean_password,R.id.btn_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_avatar:
                takePhotoOrAlbumDialog();
                break;
            case R.id.clean_password:
                tvNickName.setText("");
                break;
            case R.id.btn_save_info:
                // A blank or whitespace-only nickname shows a toast and keeps the screen open
                // without saving anything.
                if (tvNickName.getText().toString().trim().equals("")) {
                    showToast("昵称不能为空");
                } else {
                    Intent intent1 = new Intent();
                    // The stored nickname is not null here because initView replaces a null with
                    // the default. The comparison uses the untrimmed text, so adding only trailing
                    // spaces counts as a change, but the trimmed text is what gets sent.
                    if (!userInfo.getData().getUser().getNickname().equals(tvNickName.getText().toString())) {
                        UserInfoManager.updateUserInfo(tvNickName.getText().toString().trim(), "");
                    }
                    intent1.putExtra("nickname", tvNickName.getText().toString());
                    // The avatar is sent as Base64 only when one was picked on this screen;
                    // otherwise the caller receives an empty headimgurl.
                    if (bitmap != null) {
                        UserInfoManager.updateUserInfo("", AppUtils.bitmapToBase64(bitmap));
                        intent1.putExtra("headimgurl", AppUtils.bitmapToBase64(bitmap));
                    } else {
                        intent1.putExtra("headimgurl", "");
                    }
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.person_info));
        userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        // This local shadows the field, so the stored avatar shown here never counts as a new pick
        // at save time; a null decode falls back to the app icon.
        Bitmap bitmap = CommonUtils.stringtoBitmap(userInfo.getData().getUser().getHeadimgurl());
        if (bitmap == null) {
            headImage.setImageResource(R.mipmap.icon_app);
        } else {
            headImage.setImageBitmap(bitmap);
        }
        tvNickName.clearFocus();
        if (userInfo.getData().getUser().getNickname() == null) {
            userInfo.getData().getUser().setNickname(getString(R.string.Nickname));
            tvNickName.setText(getString(R.string.Nickname));
        } else {
            tvNickName.setText(userInfo.getData().getUser().getNickname());
        }
        tvPhone.setText(userInfo.getData().getUser().getPhone());
        // Registered after the text is filled in, so the initial setText does not toggle the clear
        // button.
        tvNickName.addTextChangedListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button follows the total length of the text, so it stays visible while any text remains.
        if (s.length() > 0) {
            cleanPassword.setVisibility(View.VISIBLE);
        } else {
            cleanPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    private void takePhotoOrAlbumDialog() {
        // Opens a three-option picker that crops to a 1:1 square with a 200 by 200 output, then
        // hands the resulting URI to setAvataor.
        new AvatarStudio.Builder(this)
                .needCrop(true)
                .setTextColor(Color.BLUE)
                .dimEnabled(true)
                .setAspect(1, 1)
                .setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        setAvataor(uri);
                    }
                });
    }

    private void setAvataor(final String uri) {

        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Undecodable data gives null, which leaves the field null.
                    bitmap = AppUtils.decodeBitmap(uri);
                    // Decoding runs off the main thread, so the view update is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            headImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
