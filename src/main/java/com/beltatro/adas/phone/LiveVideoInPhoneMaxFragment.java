package com.beltatro.adas.phone;

import android.os.Bundle;

import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机拍摄 全屏预览（MainUi 收到 EventBean(34) 后加载）。
 * 点击画面回到小窗口：EventBean(35)，MainUi 重新加载 DeviceShowFragment。
 */
public class LiveVideoInPhoneMaxFragment extends LiveVideoInPhoneFragment {

    public static LiveVideoInPhoneMaxFragment newInstance() {
        return new LiveVideoInPhoneMaxFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 退出全屏：释放相机，两个全屏标志置 0
     */
    @Override
    protected void onShowControlClick() {
        releaseCamera();
        SpUtil.putInt(App.getInstance(), "device_max_show", 0);
        SpUtil.putInt(App.getInstance(), "phone_max_show", 0);
        EventBus.getDefault().post(new EventBean(KeyConstants.MIN_SHOW));
    }

    /**
     * 36：视频来源或设备连接改变。全屏时 DeviceShowFragment 不在，改为设备视频时由这里
     * 交回 MainUi(35)，DeviceShowFragment 再按设置加载设备画面。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.getCode() == KeyConstants.CHANGE_VIDEO_STATE && !SpUtil.getBoolean(App.getInstance(), "switch_video", false)) {
            releaseCamera();
            EventBus.getDefault().post(new EventBean(KeyConstants.MIN_SHOW));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
