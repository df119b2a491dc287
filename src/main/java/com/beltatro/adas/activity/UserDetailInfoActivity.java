/*
 * Lets the user edit the nickname and avatar cached in shared preferences. initView loads the
 * stored user object, shows its avatar, nickname and phone, and then watches the nickname field to
 * show or hide the clear button. Tapping the avatar opens a camera or album dialog, and the chosen
 * file is decoded on a pool thread into the bitmap field and shown on the main thread. Saving
 * rejects a blank nickname, sends only the values that changed through UserInfoManager, returns
 * the nickname and Base64 avatar in the result intent and finishes.
 */
package com.beltatro.adas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.AvatarStudio;
import com.beltatro.adas.utils.ThreadPoolManager;
import com.beltatro.adas.utils.UserInfoManager;
import com.beltatro.adas.view.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 修改个人信息页面
 */
public class UserDetailInfoActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.civ_avatar)
    CircleImageView headImage;
    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.base_left_iv)
    ImageView back;
    @Bind(R.id.nickname)
    EditText tvNickName;
    @Bind(R.id.phone_info)
    TextView tvPhone;
    @Bind(R.id.clean_password)
    ImageView cleanPassword;
    /**
     * Set only by setAvataor's worker thread; non-null means a new avatar was picked. initView's
     * local of the same name does not touch it.
     */
    private Bitmap bitmap;
    private UserAllInfoBean userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.person_info));
        // Cast from the object stored under "user_info".
        userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        String headImageUrl = userInfo.getData().getUser().getHeadimgurl();
        // If the stored avatar string yields no bitmap, the default icon is shown.
        Bitmap bitmap = CommonUtils.stringtoBitmap(headImageUrl);
        if (bitmap == null) {
            headImage.setImageResource(R.mipmap.icon);
        } else {
            headImage.setImageBitmap(bitmap);
        }
        tvNickName.clearFocus();
        // A missing nickname is replaced in both the object and the field, so the comparison on
        // save never calls equals on null.
        if (userInfo.getData().getUser().getNickname() == null) {
            userInfo.getData().getUser().setNickname(getString(R.string.Nickname));
            tvNickName.setText(getString(R.string.Nickname));
        } else
            tvNickName.setText(userInfo.getData().getUser().getNickname());
        /**
         * 显示用户手机号码
         */
        tvPhone.setText(userInfo.getData().getUser().getPhone());
        // Added after the initial setText, so filling the field does not trigger onTextChanged.
        tvNickName.addTextChangedListener(this);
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

    @OnClick({R.id.civ_avatar, R.id.clean_password, R.id.btn_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_avatar:
                // 弹出dialog
                takePhotoOrAlbumDialog();
                break;
            case R.id.clean_password:
                //清除
                tvNickName.setText("");
                break;
            case R.id.btn_save_info:
                // A nickname of only spaces counts as empty.
                if (tvNickName.getText().toString().trim().equals("")) {
                    showToast("昵称不能为空");
                } else {
                    Intent intent = new Intent();
                    // Sends the trimmed nickname only when the untrimmed text differs from the
                    // stored one, with an empty avatar argument.
                    if (!userInfo.getData().getUser().getNickname().equals(tvNickName.getText().toString())) {
                        UserInfoManager.updateUserInfo(tvNickName.getText().toString().trim(), "");
                    }
                    // The result carries the untrimmed text.
                    intent.putExtra("nickname", tvNickName.getText().toString());
                    // The avatar is sent and returned only when a new picture was chosen;
                    // otherwise headimgurl is an empty string.
                    if (null != bitmap) {
                        UserInfoManager.updateUserInfo("", AppUtils.bitmapToBase64(bitmap));
                        intent.putExtra("headimgurl", AppUtils.bitmapToBase64(bitmap));
                    } else intent.putExtra("headimgurl", "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    // 弹出dialog
    private void takePhotoOrAlbumDialog() {
        // 设置Dialog颜色，文字和回调都可以设置
        new AvatarStudio.Builder(UserDetailInfoActivity.this)
                .needCrop(true)
                .setTextColor(Color.BLUE)
                .dimEnabled(true)
                .setAspect(1, 1).setOutput(200, 200)
                .setText("打开相机", "从相册中选取", "取消")
                .show(new AvatarStudio.CallBack() {
                    @Override
                    public void callback(String uri) {
                        // The returned uri string is opened directly as a file path.
                        setAvataor(uri);
                    }
                });
    }

    /**
     * 在后台线程解码所选图片，并在主线程显示为头像
     */
    private void setAvataor(final String uri) {
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileInputStream in = new FileInputStream(uri);
                    try {
                        // decodeStream gives null for a file it cannot decode, which leaves no new
                        // avatar to save.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed even if decoding throws.
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The view is changed on the main looper, not on the pool thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            headImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (FileNotFoundException e) {
                    // A missing file only logs the stack trace and leaves the avatar unchanged.
                    e.printStackTrace();
                }
            }
        });
    }
}
