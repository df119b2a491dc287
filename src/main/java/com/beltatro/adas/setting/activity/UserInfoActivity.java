/*
 * Hosts UserInfoFragment inside the view_fragment container of info_layout.
 */
package com.beltatro.adas.setting.activity;

import android.os.Bundle;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.setting.fragment.UserInfoFragment;

public class UserInfoActivity extends BaseActivity  {

    @Override
    protected void initView(Bundle savedInstanceState) {
        UserInfoFragment userInfoFragment = findFragment(UserInfoFragment.class);
        // Loading only when no instance is found keeps an existing fragment from being joined by a
        // second copy.
        if (userInfoFragment == null) {
            loadRootFragment(R.id.view_fragment, UserInfoFragment.newInstance(false));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.info_layout;
    }
}
