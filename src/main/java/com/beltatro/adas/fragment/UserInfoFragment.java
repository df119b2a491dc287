/*
 * Shows the signed-in user's profile screen. Each onResume reads the cached user_info and
 * chose_car objects from SpUtil and fills the avatar, nickname, phone, car number and car type
 * views, which the ViewBinder binds before use. All clicks go through one onViewClicked switch
 * that opens the detail or password screens, logs out, or closes the host activity. The detail
 * screen is started with request code 101, and onActivityResult applies the nickname and avatar it
 * sends back.
 */
package com.beltatro.adas.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.activity.ChangePassActivity;
import com.beltatro.adas.activity.LoginActivity;
import com.beltatro.adas.activity.UserDetailInfoActivity;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.bean.UserCarListBean;
import com.beltatro.adas.utils.AppManager;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.view.CircleImageView;

public class UserInfoFragment extends BaseFragment {

    @Bind(R.id.base_title_tv)
    TextView title;
    @Bind(R.id.civ_avatar)
    CircleImageView headImage;
    @Bind(R.id.tv_nickname_userinfo)
    TextView tvNickName;
    @Bind(R.id.tv_phone_userinfo)
    TextView tvPhone;
    @Bind(R.id.car_number)
    TextView carNumber;
    @Bind(R.id.car_type)
    TextView carType;
    @Bind(R.id.base_left_iv)
    ImageView back;

    public static UserInfoFragment newInstance(boolean inNavigation) {
        return new UserInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        title.setText(R.string.center_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes values saved by other screens while this one was paused
        // appear when the user comes back.
        initUserInfo();
    }

    private void initUserInfo() {
        // Null when nothing is cached, for example after logout has cleared SpUtil; the views then
        // keep the text they already had.
        UserAllInfoBean userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        if (userInfo != null && userInfo.getData() != null) {
            String headImageUrl = userInfo.getData().getUser().getHeadimgurl();
            // The avatar is cached as a string that CommonUtils turns into a Bitmap; a null result
            // falls back to the app icon.
            Bitmap bitmap = CommonUtils.stringtoBitmap(headImageUrl);
            if (bitmap == null) {
                headImage.setImageResource(R.mipmap.icon);
            } else {
                headImage.setImageBitmap(bitmap);
            }
            // A null nickname shows the placeholder string instead of empty text.
            if (userInfo.getData().getUser().getNickname() == null) {
                tvNickName.setText(getString(R.string.Nickname));
            } else {
                tvNickName.setText(userInfo.getData().getUser().getNickname());
            }
            tvPhone.setText(userInfo.getData().getUser().getPhone());
            // The car views change only when a chosen car is cached under chose_car; otherwise
            // they keep their current text.
            UserCarListBean userCarListBean = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
            if (userCarListBean != null) {
                carNumber.setText(userCarListBean.getCarNumber());
                // carType is cached as a string and parsed to the int code that
                // AppUtils.getCarTypeName maps to a display name, so a non-numeric value throws
                // NumberFormatException.
                carType.setText(AppUtils.getCarTypeName(Integer.parseInt(userCarListBean.getCarType())));
            }
        }
    }

    /**
     * The ViewBinder's listeners call this same method for every clickable view, so the id switch
     * alone decides the action.
     */
    @OnClick({R.id.civ_avatar, R.id.btn_exit_phone, R.id.tv_change_pass_userinfo, R.id.tv_change_phone_userinfo, R.id.base_left_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_avatar:
                Intent intent = new Intent(getActivity(), UserDetailInfoActivity.class);
                // Request code 101 must match the case in onActivityResult that applies the edited
                // profile.
                startActivityForResult(intent, 101);
                break;

            case R.id.tv_change_pass_userinfo:
                startActivity(ChangePassActivity.class);
                break;

            case R.id.tv_change_phone_userinfo:
                // Changing the phone number only shows a toast; no screen is opened.
                showToast("尚未开发");
                break;

            case R.id.btn_exit_phone:
                // Logout clears every SpUtil entry, including user_info and chose_car, then opens
                // the login screen and closes this activity and those that AppManager tracks.
                SpUtil.clear(App.getInstance());
                startActivity(LoginActivity.class);
                getActivity().finish();
                AppManager.getAppManager().finishAllActivity();
                break;

            case R.id.base_left_iv:
                // The back arrow finishes the whole host activity rather than removing just this
                // fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result other than RESULT_OK, such as a cancelled detail screen, leaves the views
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Posting to the main looper makes the view updates run on the UI thread after
                    // this callback returns.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvNickName.setText(data.getExtras().getString("nickname"));
                            // An empty headimgurl extra means the avatar was not changed, so the
                            // current image stays; otherwise AppUtils decodes the base64 string
                            // into a bitmap.
                            if (!data.getExtras().getString("headimgurl").equals("")) {
                                headImage.setImageBitmap(AppUtils.base64ToBitmap(data.getExtras().getString("headimgurl")));
                            }
                        }
                    });
                    break;
            }
        }
    }

}
