package com.beltatro.adas.main.activity;

import android.os.Bundle;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.main.fragment.NavigateFragment;
import com.norvatra.constant.KeyConstants;

/**
 * 全屏导航：首页小地图导航（模式64）点“全览”打开，显示完整模式（65）的导航页面，
 * 返回键回到首页继续导航，结束导航则停止导航并回到首页地图
 */
public class MaxNavigateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_max_navigate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (findFragment(NavigateFragment.class) == null) {
            loadRootFragment(R.id.max_navigate_container, NavigateFragment.newInstance(KeyConstants.MAX_NAVIGATE));
        }
    }
}
