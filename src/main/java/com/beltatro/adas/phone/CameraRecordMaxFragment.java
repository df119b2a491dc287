package com.beltatro.adas.phone;

/**
 * 手机录像 全屏界面（phone_max_show 为 1 时 MainUi 直接加载）。
 * 与 CameraRecordFragment 相同，只是自己结束录像时发 EventBean(66)。
 */
public class CameraRecordMaxFragment extends CameraRecordFragment {

    public static CameraRecordMaxFragment newInstance() {
        return new CameraRecordMaxFragment();
    }

    @Override
    protected int getStopCode() {
        return 66;
    }
}
