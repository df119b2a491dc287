package com.beltatro.adas.main.activity;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.main.fragment.NavigateFragment;
import com.norvatra.constant.KeyConstants;

/**
 * 导航到车辆：寻找车辆页面算好路线后打开，按所选路线导航（完整模式65的导航页面）。
 * extra "gps"：true 为实际导航，false 为模拟导航
 */
public class FindCarNavigateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_car_navigate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // NavigateFragment 以实际导航开始；要模拟导航时先在这里开始，导航页面接着显示同一次导航
        if (!getIntent().getBooleanExtra("gps", true)) {
            AMapNavi.getInstance(getApplicationContext()).startNavi(NaviType.EMULATOR);
        }
        if (findFragment(NavigateFragment.class) == null) {
            loadRootFragment(R.id.find_car_navigate_container, NavigateFragment.newInstance(KeyConstants.MAX_NAVIGATE));
        }
    }
}
