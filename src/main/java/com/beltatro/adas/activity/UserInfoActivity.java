/*
 * Hosts the personal centre screen by loading a UserInfoFragment into view_fragment, and skips
 * that when findFragment already returns one, so recreation does not add a second copy.
 */
package com.beltatro.adas.activity;

import android.os.Bundle;

import com.beltatro.adas.R;
import com.beltatro.adas.fragment.UserInfoFragment;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.info_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        UserInfoFragment fragment = findFragment(UserInfoFragment.class);
        if (null == fragment) {
            loadRootFragment(R.id.view_fragment, UserInfoFragment.newInstance(false));
        }
    }
}
