/*
 * Splits the screen into a map area and a video area and picks the child fragment for each. The
 * map area shows a mini navigation fragment or a plain map fragment, chosen by the shared
 * App.isNavigate flag, and EventBus events switch between the two. The video area is chosen by
 * loadVideoView from saved preferences and the client's connection state. That choice runs on lazy
 * fetch and again on each video-state event. Registration happens in initView and is undone in
 * onDestroy, and all events are delivered on the main thread.
 */
package com.beltatro.adas.main.fragment;

import android.os.Bundle;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.fragment.LiveVideoInDeviceFragment;
import com.beltatro.adas.device.fragment.NoDeviceVideoFragment;
import com.beltatro.adas.main.App;
import com.beltatro.adas.phone.CameraRecordFragment;
import com.beltatro.adas.phone.LiveVideoInPhoneFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceShowFragment extends MySupportFragment {
    /**
     * 初始化地图
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // App.isNavigate is also set by the TO_NAVIGATE and TO_NAVIGATE_OUT events below, so a
        // rebuilt view restores whichever map was last active.
        EventBus.getDefault().register(this);
        //先判断是否进入导航状态
        if (App.isNavigate)
            loadRootFragment(R.id.map_area, NavigateFragment.newInstance(KeyConstants.MINI_NAVIGATE), false, true);//加载地图
        else loadRootFragment(R.id.map_area, MapShowFragment.newInstance(), false, true);//加载地图
    }

    @Override
    public void initReg() {

    }

    @Override
    protected void lazyFetchData() {
        LogUtil.setTagE("DeviceShowFragment", "lazyFetchData。。。执行一次");
        // The first fill of the video area happens here rather than in initView.
        loadVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getCode()) {
            // Reloading is cheap when nothing changed, because loadVideoView skips any branch
            // whose child fragment already exists.
            case KeyConstants.CHANGE_VIDEO_STATE://连接和断开设备视频状态改变
                LogUtil.setTagE("DeviceShowFragment", "CHANGE_VIDEO_STATE。。。执行一次");
                loadVideoView();
                break;
            case KeyConstants.PHONE_MIN_RECORD:
                // The video area is replaced with the recorder before CAMERA_RECORD is posted, so
                // subscribers see the event only after the recording fragment has been loaded.
                loadRootFragment(R.id.view_fragment, CameraRecordFragment.newInstance(), false, true);

                EventBus.getDefault().post(new EventBean(KeyConstants.CAMERA_RECORD));
                break;
            case KeyConstants.TO_NAVIGATE:
                // The flag is set before the load so that a later initView picks the same
                // navigation map.
                App.isNavigate = true;
                loadRootFragment(R.id.map_area, NavigateFragment.newInstance(KeyConstants.MINI_NAVIGATE), false, true);
                break;
            case KeyConstants.TO_NAVIGATE_OUT:
                App.isNavigate = false;
                loadRootFragment(R.id.map_area, MapShowFragment.newInstance(), false, true);
                break;
        }
    }

    /**
     * Example: switch_video false, client connected, device_max_show 0 and no device fragment yet
     * loads LiveVideoInDeviceFragment and writes no_video false. A flag value of 1 posts a
     * MAX_*_SHOW event instead of loading anything here.
     */
    private void loadVideoView() {
        boolean phoneIsCamera = SpUtil.getBoolean(App.getInstance(), "switch_video", false);//true 拍摄
        int phoneMaxFlag = SpUtil.getInt(App.getInstance(), "phone_max_show", 0);
        if (phoneIsCamera) {//手机拍摄
            if (phoneMaxFlag == 1) {
                EventBus.getDefault().post(new EventBean(KeyConstants.MAX_PHONE_SHOW));
            } else {
                // The lookup keeps an already-showing fragment from being replaced by a fresh one.
                LiveVideoInPhoneFragment liveVideoInPhoneFragment = findChildFragment(LiveVideoInPhoneFragment.class);
                if (liveVideoInPhoneFragment == null) {
                    loadRootFragment(R.id.view_fragment, LiveVideoInPhoneFragment.newInstance(), false, true);
                }
            }
            // In the phone branch no_video is cleared on every call, even the max-show case. The
            // device branches write it only when they load a new fragment.
            SpUtil.putBoolean(App.getInstance(), "no_video", false);
        } else {
            int deviceMaxFlag = SpUtil.getInt(App.getInstance(), "device_max_show", 0);
            if (ClientManager.getClient().isConnected()) {
                if (deviceMaxFlag == 1) {
                    EventBus.getDefault().post(new EventBean(KeyConstants.MAX_DEVICE_SHOW));
                } else {
                    LiveVideoInDeviceFragment liveVideoInDeviceFragment = findChildFragment(LiveVideoInDeviceFragment.class);
                    if (liveVideoInDeviceFragment == null) {
                        loadRootFragment(R.id.view_fragment, LiveVideoInDeviceFragment.newInstance(), false, true);
                        SpUtil.putBoolean(App.getInstance(), "no_video", false);
                    }
                }
            } else {
                NoDeviceVideoFragment noDeviceVideoFragment = findChildFragment(NoDeviceVideoFragment.class);
                if (noDeviceVideoFragment == null) {
                    loadRootFragment(R.id.view_fragment, NoDeviceVideoFragment.newInstance(), false, true);
                    // no_video is true only after the no-device placeholder has been loaded.
                    SpUtil.putBoolean(App.getInstance(), "no_video", true);
                }
            }
        }
    }

    public static DeviceShowFragment newInstance() {
        return new DeviceShowFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_show_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
