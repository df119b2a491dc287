/*
 * Shows turn-by-turn navigation in an AMap navigation view, in a compact or a full layout chosen
 * by a creation argument. initView registers with EventBus, configures the map view and sets
 * control visibility by mode. It then attaches this fragment as a listener on the shared AMapNavi,
 * starts navigation, and fills the info panel from values saved in SpUtil. onNaviInfoUpdate and
 * onNaviInfoUpdated refresh that panel and save the same values, so the next instance opens with
 * the last known state. Location events switch the map type by hour, and clicks close, stop
 * routing or open MaxNavigateActivity.
 */
package com.beltatro.adas.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseFragment;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MaxNavigateActivity;
import com.beltatro.adas.main.component.NaviUtil;
import com.beltatro.adas.main.component.NextTurnTipView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the AMapNaviListener callbacks, only onNaviInfoUpdate and onNaviInfoUpdated have bodies; both
 * update the info panel.
 */
public class NavigateFragment extends BaseFragment implements AMapNaviListener {

    @Bind(R.id.navi_view)
    AMapNaviView mAMapNaviView;
    @Bind(R.id.back_navigate)
    ImageView backNavigate;
    @Bind(R.id.stop_routing)
    ImageView stopRouting;
    @Bind(R.id.map_over_view)
    View overView;
    @Bind(R.id.navigate_info)
    View navigateInfo;
    @Bind(R.id.next_distance)
    TextView nextDistance;
    @Bind(R.id.unit)
    TextView unit;
    @Bind(R.id.icon_type)
    NextTurnTipView IconType;
    @Bind(R.id.next_road_info)
    TextView nextRoadInfo;
    @Bind(R.id.all_remain_time)
    TextView allRemainTime;
    /**
     * Set in initView from AMapNavi.getInstance; null before then, which is why stopRouting and
     * onDestroy check it.
     */
    AMapNavi mAMapNavi;
    /**
     * Bundle key under which newInstance stores the mode that initView reads back.
     */
    private static final String NAVIGATE_SHOW_MODEL = "miniNavigate";

    /**
     * 返回该页面实例
     *
     * @param mode 模式，是否显示视图
     */
    public static NavigateFragment newInstance(int mode) {
        // The mode is compared in initView against KeyConstants.MINI_NAVIGATE and MAX_NAVIGATE;
        // any other value leaves visibility as the layout defines it.
        Bundle args = new Bundle();
        NavigateFragment fragment = new NavigateFragment();
        args.putInt(NAVIGATE_SHOW_MODEL, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_navi;
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; the registration lets getLocation receive
        // LocationInfoBean events on the main thread.
        EventBus.getDefault().register(this);

        // The map view's lifecycle call has to come before its options or map are used.
        mAMapNaviView.onCreate(savedInstanceState);
        AMapNaviViewOptions mapNaviViewOptions = mAMapNaviView.getViewOptions();
        // Options are read, edited and written back with setViewOptions; the view's own layout and
        // traffic bar are turned off.
        mapNaviViewOptions.setLayoutVisible(false);
        mapNaviViewOptions.setTrafficBarEnabled(false);
        mAMapNaviView.setViewOptions(mapNaviViewOptions);

        Bundle arguments = getArguments();
        // If there are no arguments, no visibility is changed here.
        if (arguments != null) {
            int mode = arguments.getInt(NAVIGATE_SHOW_MODEL);
            // Compact mode shows only the overview control, whose click opens MaxNavigateActivity;
            // full mode shows the back and stop controls and the info panel.
            if (mode == KeyConstants.MINI_NAVIGATE) {
                backNavigate.setVisibility(View.GONE);
                stopRouting.setVisibility(View.GONE);
                overView.setVisibility(View.VISIBLE);
                navigateInfo.setVisibility(View.GONE);
            } else if (mode == KeyConstants.MAX_NAVIGATE) {
                backNavigate.setVisibility(View.VISIBLE);
                stopRouting.setVisibility(View.VISIBLE);
                overView.setVisibility(View.GONE);
                navigateInfo.setVisibility(View.VISIBLE);
            }
        }
        // The listener is added on the shared instance so its callbacks reach this fragment until
        // it is removed in stopRouting or onDestroy.
        mAMapNavi = AMapNavi.getInstance(getActivity());
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setUseInnerVoice(true);
        mAMapNavi.setEmulatorNaviSpeed(60);
        // The speed set above applies to emulated navigation; startNavi is called with type value
        // 1.
        mAMapNavi.startNavi(1);
        // Runs after starting, so the panel shows the last saved values until the first update
        // callback replaces them.
        initNavigateInfo();
    }

    /**
     * 用上次保存的导航信息初始化视图
     */
    private void initNavigateInfo() {
        // The keys match those written in onNaviInfoUpdate and onNaviInfoUpdated; with nothing
        // saved, icon and distance default to 0.
        IconType.setIconType(SpUtil.getInt(getActivity(), "initNavigateIconType", 0));
        nextRoadInfo.setText(SpUtil.getString(getActivity(), "initNavigateNextRoadName"));
        nextDistance.setText(NaviUtil.formatKM(SpUtil.getInt(getActivity(), "initNavigateCurStepRetainDistance", 0), unit));
        // The value is in seconds and integer division gives whole minutes: 125 gives 2; the
        // default of 1 gives 0.
        int time = SpUtil.getInt(App.getInstance(), "initNavigatePathRemainTime", 1);
        allRemainTime.setText((time / 60) + "分钟到达");
    }


    @OnClick({R.id.back_navigate, R.id.stop_routing, R.id.map_over_view})
    public void onViewClick(View view) {
        // Only the three ids listed in @OnClick reach here.
        switch (view.getId()) {
            case R.id.stop_routing:
                // Navigation is released first, then subscribers are told about TO_NAVIGATE_OUT,
                // then the hosting activity closes.
                stopRouting();
                EventBus.getDefault().post(new EventBean(KeyConstants.TO_NAVIGATE_OUT));
                getActivity().finish();
                break;
            case R.id.back_navigate:
                getActivity().finish();
                break;
            case R.id.map_over_view:
                // Opens the full-screen activity without finishing the current one.
                startActivity(new Intent(getActivity(), MaxNavigateActivity.class));
                break;
            default:
                break;
        }
    }

    private void stopRouting() {
        // Both fields are null-checked, since either may be unset if initView did not run.
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.destroy();
            mAMapNavi.removeAMapNaviListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(LocationInfoBean locationInfoBean) {
        // The "HH" pattern yields the 24-hour hour, 00 to 23, of the event time in the device's
        // default time zone; the locale does not change the zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.CHINA);
        Date date = new Date(locationInfoBean.getTime());
        LogUtil.e("Date获取当前日期时间" + simpleDateFormat.format(date));
        int intTime = Integer.parseInt(simpleDateFormat.format(date));
        //通过Date获取当前时间，改变地图日夜模式
        if (intTime <= 18 && intTime >= 7) {
            mAMapNaviView.getMap().setMapType(4);
        } else {
            mAMapNaviView.getMap().setMapType(3);
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // Values are saved before the views change, so initNavigateInfo in a later instance shows
        // the latest step.
        SpUtil.putInt(getActivity(), "initNavigateIconType", naviInfo.getIconType());
        SpUtil.putString(getActivity(), "initNavigateNextRoadName", naviInfo.getNextRoadName());
        SpUtil.putInt(getActivity(), "initNavigateCurStepRetainDistance", naviInfo.getCurStepRetainDistance());
        IconType.setIconType(naviInfo.getIconType());
        nextRoadInfo.setText(naviInfo.getNextRoadName());
        // NaviUtil.formatKM receives the unit TextView along with the remaining step distance.
        nextDistance.setText(NaviUtil.formatKM(naviInfo.getCurStepRetainDistance(), unit));
    }

    /**
     * This callback and the others down to onPlayRing have empty bodies, except onNaviInfoUpdated,
     * so those events leave this fragment unchanged.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        // Same seconds-to-minutes division as initNavigateInfo; for example, 3599 seconds shows
        // 59.
        allRemainTime.setText((aMapNaviInfo.getPathRemainTime() / 60) + "分钟到达");
        // Saved under the key that initNavigateInfo reads with a default of 1.
        SpUtil.putInt(getActivity(), "initNavigatePathRemainTime", aMapNaviInfo.getPathRemainTime());
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Only the listener is removed here; destroy on the shared AMapNavi is called only from
     * stopRouting, so leaving the screen by back or by the activity closing does not end that
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
        }
    }
}
