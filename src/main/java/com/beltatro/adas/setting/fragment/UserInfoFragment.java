/*
 * Shows the signed-in user's avatar, nickname and phone number, taken from the locally stored user
 * record, and handles the actions on the profile screen. The record is read again on every
 * onResume. Edits made in the detail screen come back through onActivityResult under request code
 * 101 and update the views directly. The exit button wipes the stored preference data, closes the
 * open activities and returns to login.
 */
package com.beltatro.adas.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseFragment;
import com.beltatro.adas.component.AppManager;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.LoginActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.activity.ChangePassActivity;
import com.beltatro.adas.setting.activity.UserDetailInfoActivity;
import com.beltatro.adas.setting.view.CircleImageView;

public class UserInfoFragment extends BaseFragment {

    @Bind (R.id.civ_avatar)
    CircleImageView headImage;
    @Bind (R.id.tv_nickname_userinfo)
    TextView tvNickName;
    @Bind (R.id.tv_phone_userinfo)
    TextView tvPhone;

    public static UserInfoFragment newInstance ( boolean isLazy ) {
        return new UserInfoFragment ();
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_user;
    }

    @Override
    protected void initView ( Bundle savedInstanceState ) {
        init ();
    }

    @Override
    protected void lazyFetchData () {

    }

    private void init () {
        initBaseTitle ( getString ( R.string.mine ) );
    }

    /**
     * Reloading here rather than only in initView refreshes the views whenever the fragment comes
     * back into view, such as after the detail or password screen closes.
     */
    @Override
    public void onResume () {
        super.onResume ();
        initUserInfo ();
    }

    /**
     * Leaves the views untouched when nothing is stored under user_info or the record has no data.
     * When stringtoBitmap returns null, the app icon is shown instead, and a null nickname shows
     * the placeholder string resource.
     */
    private void initUserInfo () {
        UserAllInfoBean allInfoBean= (UserAllInfoBean ) SpUtil.getObject ( App.getInstance (), "user_info" );
        if (allInfoBean==null||allInfoBean.getData ()==null) return;
        Bitmap headBmp= CommonUtils.stringtoBitmap (allInfoBean.getData ().getUser ().getHeadimgurl ());
        if (headBmp==null){
            headImage.setImageResource ( R.mipmap.icon_app );
        }else {
            headImage.setImageBitmap ( headBmp );
        }
        if (allInfoBean.getData ().getUser ().getNickname ()==null){
            tvNickName.setText ( getString ( R.string.Nickname ) );
        }else {
            tvNickName.setText ( allInfoBean.getData ().getUser ().getNickname () );
        }
        tvPhone.setText ( allInfoBean.getData ().getUser ().getPhone () );
    }

    @OnClick ({R.id.ll_avatar, R.id.ll_nickname, R.id.tv_change_pass_userinfo, R.id.tv_change_phone_userinfo, R.id.btn_exit_phone})
    public void onViewClicked ( View view ) {
        switch (view.getId ()) {
            // The avatar row and the nickname row both open the same detail screen; 101 must match
            // the request code checked in onActivityResult.
            case R.id.ll_avatar:
            case R.id.ll_nickname:
                Intent intent = new Intent ( getActivity (), UserDetailInfoActivity.class );
                startActivityForResult ( intent, 101 );
                break;
            case R.id.tv_change_pass_userinfo:
                startActivity ( ChangePassActivity.class );
                break;
            case R.id.tv_change_phone_userinfo:
                showToast ( "尚未开发" );
                break;
            // The four preference stores are cleared first, then the activities tracked by
            // AppManager are finished before the login screen is launched.
            case R.id.btn_exit_phone:
                EdogSpUtil.clear ( App.getInstance () );
                FacilitiesSpUtil.clear ( App.getInstance () );
                PowerSpUtil.clear ( App.getInstance () );
                SpUtil.clear ( App.getInstance () );
                AppManager.getInstance ().finishAllActivity ();
                AppUtils.setWifiHot ( getActivity () );
                startActivity ( LoginActivity.class );
                break;
        }
    }

    @Override
    public void onActivityResult ( int requestCode, int resultCode, final Intent data ) {
        // Only a successful result from the detail screen is handled. The nickname is replaced
        // with the returned value, and the avatar is replaced only when headimgurl is non-empty,
        // decoded from base64.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Posted to the main thread's queue, so the views are updated after the current
            // callback has returned.
            new Handler ( Looper.getMainLooper () ).post ( new Runnable () {
                @Override
                public void run () {
                    tvNickName.setText ( data.getExtras ().getString ( "nickname" ) );
                    if (!data.getExtras ().getString ( "headimgurl" ).equals ( "" )) {
                        headImage.setImageBitmap ( AppUtils.base64ToBitmap ( data.getExtras ().getString ( "headimgurl" ) ) );
                    }
                }
            } );
        }
    }
}
