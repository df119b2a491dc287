/*
 * Shows a full-screen map where the user picks a destination and compares up to two driving routes
 * before handing off to navigation. EventBus delivers location fixes and search tips. A fix seeds
 * the route start and centres the camera once. A tip sets the destination and asks AMapNavi for
 * routes. AMapNavi answers through onCalculateRouteSuccess, which draws one overlay per route id
 * into routeOverlays and fills two cards whose view tags carry those ids. Card clicks read the
 * tags to highlight a route and record routeID, and the start button selects it, posts a navigate
 * event and closes the screen.
 */
package com.beltatro.adas.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviException;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.help.Tip;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.main.component.NavigateUtils;
import com.beltatro.adas.main.component.StrategyBean;
import com.beltatro.adas.main.view.LocationSearchPopWindows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the AMapNavi listener so route results come back to this activity; most of
 * the listener callbacks are left empty.
 */
public class MaxMapShowActivity extends BaseActivity implements AMapNaviListener {
    private AMap aMap;
    @Bind(R.id.navigate_map)
    TextureMapView mapView;
    private AMapNavi mAMapNavi;
    private StrategyBean mStrategyBean;
    /**
     * Route strategy code produced by strategyConvert; it stays 0 until a conversion succeeds and
     * keeps its last value if one throws.
     */
    private int strategyFlag;
    /**
     * Start, waypoint and end points passed as they are to calculateDriveRoute. startList is
     * filled by the first location fix and endList by the latest search tip.
     */
    private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    private double lon;

    /**
     * Route overlays keyed by AMapNavi route id; the card tags hold the same ids, so lookups here
     * depend on drawRoutes having stored them first.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();

    private double lat;
    /**
     * True until the first usable fix arrives, so the camera jump and the day or night map choice
     * happen once per screen.
     */
    private boolean isMove = true;


    /**
     * Alpha values for the overlays: the chosen route is drawn opaque and the other one at 0.3.
     */
    private static final float ROUTE_SELECTED_TRANSPARENCY = 1;
    private static final float ROUTE_UNSELECTED_TRANSPARENCY = 0.3f;


    @Bind(R.id.input_area)
    LinearLayout inPutArea;

    @Bind(R.id.location_info)
    TextView inputEditText;
    /**
     * Not bound by ButterKnife; it is looked up in initView and swapped with the route cards.
     */
    View searchArea;
    @Bind(R.id.route_lines)
    View routLine;
    @Bind(R.id.map_control_view)
    View mapControl;

    @Bind(R.id.destination)
    TextView destination;


    @Bind(R.id.route_line_one)
    RelativeLayout routeLineOne;
    @Bind(R.id.line_type)
    TextView lineType;
    @Bind(R.id.duration)
    TextView duration;
    @Bind(R.id.distance)
    TextView distance;
    @Bind(R.id.light_icon)
    ImageView lightIcon;
    @Bind(R.id.traffic_light_count)
    TextView trafficLightCount;

    @Bind(R.id.route_line_two)
    RelativeLayout routeLineTwo;
    @Bind(R.id.other_line_type)
    TextView otherLineType;
    @Bind(R.id.other_duration)
    TextView otherDuration;
    @Bind(R.id.other_distance)
    TextView otherDistance;
    @Bind(R.id.other_light_icon)
    ImageView otherLightIcon;
    @Bind(R.id.other_traffic_light_count)
    TextView otherTrafficLightCount;
    @Bind(R.id.start_navigate)
    Button startNavigate;

    private LocationSearchPopWindows locationSearchPopWindows;
    /**
     * Id of the highlighted route. It is -1 while none has been picked, which keeps startNavi from
     * acting.
     */
    private int routeID = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.map_big_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; this registration is what lets the two
        // getLocation subscribers receive events.
        EventBus.getDefault().register(this);
        // mapView.onCreate has to run before getMap; the later lifecycle calls are forwarded from
        // onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The null check limits setUpMap to a single run when a map has already been obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        searchArea = findViewById(R.id.search_area);
        locationSearchPopWindows = new LocationSearchPopWindows(this);
        // initNavi sets up mAMapNavi and mStrategyBean, and calculateDriveRoute needs both when
        // the first tip with a point arrives.
        initNavi();
    }


    /**
     * Centres on the last fix stored by getLocation at zoom 17, with no tilt and north up.
     */
    private void setMapZoom() {

        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(lat, lon), 17, 0, 0));
        aMap.moveCamera(cu);
    }

    /**
     * Receives a search tip over EventBus on the main thread. A tip without a point only updates
     * the two labels and starts no route calculation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(Tip tip) {
        if (tip == null)
            return;
        inputEditText.setText(tip.getName());
        destination.setText(tip.getName());
        if (tip.getPoint() != null) {
            // Replaces any earlier destination so only the new one is routed to.
            endList.clear();
            endList.add(new NaviLatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()));
            calculateDriveRoute();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(4);//连续定位、且将视角移动到地图中心点，定位点依照设备方向旋转，并且会跟随设备移动。（1秒1次定位）
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.daohang_icon));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        UiSettings uiSettings = aMap.getUiSettings();
        // The built-in zoom buttons are off; the magnify and narrow buttons handled in
        // onViewClicked zoom instead.
        uiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.showBuildings(false);
        aMap.setTrafficEnabled(true);
    }


    @OnClick({R.id.location_info, R.id.magnify, R.id.map_back, R.id.start_navigate, R.id.road_condition,
            R.id.narrow, R.id.route_line_one, R.id.route_line_two, R.id.back_navigate})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.magnify:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_back:
                this.finish();
                // Called right after finish so that leaving the screen uses these slide
                // animations.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.start_navigate:
                startNavi();
                break;
            case R.id.road_condition: {
                // Toggles the live traffic layer that setUpMap turns on.
                if (aMap.isTrafficEnabled()) {
                    aMap.setTrafficEnabled(false);
                } else {
                    aMap.setTrafficEnabled(true);
                }
                break;
            }
            case R.id.narrow:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.location_info:
                // STOP_WAKE_UP is posted before the search popup opens; onPause posts START_WAKE
                // when the screen leaves.
                EventBus.getDefault().post(new EventBean(KeyConstants.STOP_WAKE_UP));
                locationSearchPopWindows.show(searchArea);
                break;
            case R.id.route_line_one:
                focuseRouteLine(true, false);
                break;
            case R.id.route_line_two:
                focuseRouteLine(false, true);
                break;
            case R.id.back_navigate:
                // Undoes the layout swap made in onCalculateRouteSuccess and removes every drawn
                // route overlay.
                routLine.setVisibility(View.GONE);
                searchArea.setVisibility(View.VISIBLE);
                mapControl.setVisibility(View.VISIBLE);
                cleanRouteOverlay();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(LocationInfoBean bean) {
        lat = bean.getLatitude();
        lon = bean.getLongitude();
        // A zero latitude or longitude is treated as no fix: the fields are still overwritten, but
        // the first-fix work is skipped.
        if (lat == 0d || lon == 0d)
            return;
        // Only the first usable fix adds a start point, so later fixes do not grow startList.
        if (isMove) {
            startList.add(new NaviLatLng(lat, lon));
            isMove = false;
            setMapZoom();
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.CHINA);
            Date date = new Date(bean.getTime());
            LogUtil.e("Date获取当前日期时间" + sdf.format(date));
            // HH yields a two-digit 24-hour value such as 07, which parseInt reads as 7.
            int nowTime = Integer.parseInt(sdf.format(date));
            // The night map covers hours 19 to 23 and 0 to 6. A fix at 18:59 gives hour 18 and
            // keeps the normal map; one at 19:00 gives 19 and switches to night.
            if (nowTime > 18 || nowTime < 7) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * 开始计算路线
     */
    private void calculateDriveRoute() {
        try {
            // With the bean built in initNavi, all four preferences are false. If the conversion
            // throws, the stack trace is printed and the previous strategyFlag is reused.
            strategyFlag = mAMapNavi.strategyConvert(mStrategyBean.isCongestion(),
                    mStrategyBean.isCost(), mStrategyBean.isAvoidhightspeed(),
                    mStrategyBean.isHightspeed(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag);
    }

    /**
     * Has to run before any route request, since calculateDriveRoute dereferences both mAMapNavi
     * and mStrategyBean.
     */
    private void initNavi() {
        mStrategyBean = new StrategyBean(false, false, false, false
        );
        // AMapNavi is obtained as a shared instance, so the listener added here is removed again
        // in onDestroy.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    /**
     * 在地图上绘制路线
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);
        // A failed width change only prints the exception; the overlay is still drawn with its
        // default width.
        try {
            routeOverLay.setWidth(60f);
        } catch (AMapNaviException e) {
            e.printStackTrace();
        }
        routeOverLay.setTrafficLine(true);
        routeOverLay.addToMap();
        routeOverlays.put(routeId, routeOverLay);
    }

    /**
     * 开始导航
     */
    private void startNavi() {
        if (routeID != -1) {
            mAMapNavi.selectRouteId(routeID);
            EventBus.getDefault().post(new EventBean(KeyConstants.TO_NAVIGATE));
            this.finish();
        }
    }


    /**
     * Highlights one card and dims the other; a hidden card is left untouched by its setter.
     */
    private void focuseRouteLine(boolean lineOneSelected, boolean lineTwoSelected) {
        setLinelayoutOne(lineOneSelected);
        setLinelayoutTwo(lineTwoSelected);
    }


    /**
     * The tag set by setLinelayoutOneContent holds the route id. A missing tag or overlay throws
     * inside the try and is only printed, which leaves the card styling unchanged.
     */
    private void setLinelayoutOne(boolean select) {
        if (routeLineOne.getVisibility() != View.VISIBLE)
            return;
        try {
            RouteOverLay routeOverlay = routeOverlays.get((int) routeLineOne.getTag());
            if (select) {
                routeID = (int) routeLineOne.getTag();
                // Shows the number of traffic lights on the selected path; the count is not
                // refreshed while the card is dimmed.
                trafficLightCount.setText(routeOverlay.getAMapNaviPath().getLightList().size() + "");
                // Selecting a card also tells AMapNavi which route to use, so startNavi and the
                // highlighted overlay refer to the same id.
                mAMapNavi.selectRouteId(routeID);
                routeOverlay.setTransparency(ROUTE_SELECTED_TRANSPARENCY);
                lineType.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                duration.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                distance.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                lightIcon.setImageResource(R.mipmap.lights_blue);
                trafficLightCount.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
            } else {
                routeOverlay.setTransparency(ROUTE_UNSELECTED_TRANSPARENCY);
                lineType.setTextColor(getResources().getColor(R.color.white));
                duration.setTextColor(getResources().getColor(R.color.white));
                distance.setTextColor(getResources().getColor(R.color.white));
                lightIcon.setImageResource(R.mipmap.lights_white);
                trafficLightCount.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of setLinelayoutOne for the second card, using the other* views and the tag set by
     * setLinelayoutTwoContent.
     */
    private void setLinelayoutTwo(boolean select) {
        if (routeLineTwo.getVisibility() != View.VISIBLE)
            return;

        try {
            RouteOverLay routeOverlay = routeOverlays.get((int) routeLineTwo.getTag());
            if (select) {
                routeID = (int) routeLineTwo.getTag();
                otherTrafficLightCount.setText(routeOverlay.getAMapNaviPath().getLightList().size() + "");
                mAMapNavi.selectRouteId(routeID);
                routeOverlay.setTransparency(ROUTE_SELECTED_TRANSPARENCY);
                otherLineType.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                otherDuration.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                otherDistance.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
                otherLightIcon.setImageResource(R.mipmap.lights_blue);
                otherTrafficLightCount.setTextColor(getResources().getColor(R.color.routing_item_choose_color));
            } else {
                routeOverlay.setTransparency(ROUTE_UNSELECTED_TRANSPARENCY);
                otherLineType.setTextColor(getResources().getColor(R.color.white));
                otherDuration.setTextColor(getResources().getColor(R.color.white));
                otherDistance.setTextColor(getResources().getColor(R.color.white));
                otherLightIcon.setImageResource(R.mipmap.lights_white);
                otherTrafficLightCount.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes each overlay from the map and releases it, then empties the array; clearing after
     * the loop keeps the keyAt indices valid while iterating.
     */
    private void cleanRouteOverlay() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            int key = routeOverlays.keyAt(i);
            RouteOverLay routeOverlay = routeOverlays.get(key);
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        routeOverlays.clear();
    }

    /**
     * Fills the cards from the first two ids in order. For example, ids {12, 13, 14} put 12 on
     * card one and 13 on card two. An empty array hides both cards, and a single id shows card one
     * only.
     */
    private void setRouteLineTag(HashMap<Integer, AMapNaviPath> paths, int[] routeIds) {
        if (routeIds.length < 1) {
            visiableRouteLine(false, false);
            return;
        }
        setLinelayoutOneContent(routeIds[0]);
        if (routeIds.length == 1) {
            visiableRouteLine(true, false);
            focuseRouteLine(true, false);
            return;
        }
        setLinelayoutTwoContent(routeIds[1]);
        // With more than two ids, only the first two fill cards, and both cards are shown.
        if (routeIds.length >= 2) {
            visiableRouteLine(true, true);
            focuseRouteLine(true, false);
        }
    }


    private void setLinelayoutOneVisiable(boolean visiable) {
        if (visiable) {
            routeLineOne.setVisibility(View.VISIBLE);
        } else {
            routeLineOne.setVisibility(View.GONE);
        }
    }

    private void setLinelayoutTwoVisiable(boolean visiable) {
        if (visiable) {
            routeLineTwo.setVisibility(View.VISIBLE);
        } else {
            routeLineTwo.setVisibility(View.GONE);
        }
    }

    private void visiableRouteLine(boolean linelayoutOneVisiable, boolean linelayoutTwoVisiable) {
        setLinelayoutOneVisiable(linelayoutOneVisiable);
        setLinelayoutTwoVisiable(linelayoutTwoVisiable);
    }

    /**
     * Expects drawRoutes to have stored an overlay under routeID; zoomToSpan fits the camera to
     * this first route.
     */
    private void setLinelayoutOneContent(int routeID) {
        routeLineOne.setTag(routeID);
        RouteOverLay routeOverlay = routeOverlays.get(routeID);
        routeOverlay.zoomToSpan();
        AMapNaviPath path = routeOverlay.getAMapNaviPath();
        // The path's total time and length are turned into display text by NavigateUtils.
        String durationInfo = NavigateUtils.getFriendlyTime(path.getAllTime());
        duration.setText(durationInfo);
        String distanceInfo = NavigateUtils.getFriendlyDistance(path.getAllLength());
        distance.setText(distanceInfo);
    }

    /**
     * Same as card one but without zoomToSpan, so the camera stays fitted to the first route.
     */
    private void setLinelayoutTwoContent(int routeID) {
        routeLineTwo.setTag(routeID);
        RouteOverLay routeOverlay = routeOverlays.get(routeID);

        AMapNaviPath path = routeOverlay.getAMapNaviPath();
        String durationInfo = NavigateUtils.getFriendlyTime(path.getAllTime());
        otherDuration.setText(durationInfo);
        String distanceInfo = NavigateUtils.getFriendlyDistance(path.getAllLength());
        otherDistance.setText(distanceInfo);
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Loading of offline map data is enabled each time the screen resumes.
        aMap.setLoadOfflineData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Pairs with the STOP_WAKE_UP posted when the search popup opens.
        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
    }

    /**
     * Stops EventBus delivery first so no later event reaches the subscribers. It then clears the
     * point lists and overlays, destroys the map view and detaches from the shared AMapNavi.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        startList.clear();
        wayList.clear();
        endList.clear();
        cleanRouteOverlay();
        routeOverlays.clear();
        mapView.onDestroy();
        // Guarded because mAMapNavi is assigned only in initNavi.
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
        }
    }


    /**
     * The navigation-progress callbacks from here on are not used by this screen and are left
     * empty.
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

    /**
     * Receives the ids of the computed routes. Old overlays are removed first so a repeated search
     * does not stack routes on the map.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        cleanRouteOverlay();
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        for (int i = 0; i < ints.length; i++) {
            // Ids whose path is missing from getNaviPaths are skipped and get no overlay.
            AMapNaviPath path = paths.get(ints[i]);
            if (path != null) {
                drawRoutes(ints[i], path);
            }
        }
        setRouteLineTag(paths, ints);
        // Swaps the search bar and map controls for the route cards; back_navigate reverses this.
        routLine.setVisibility(View.VISIBLE);
        searchArea.setVisibility(View.GONE);
        mapControl.setVisibility(View.GONE);
        focuseRouteLine(true, false);
    }

    /**
     * A failed calculation changes nothing on screen; any earlier routes and cards stay as they
     * were.
     */
    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        // Only logged; the screen shows no live guidance.
        LogUtil.e("导航相关信息：" + aMapNaviInfo.toString());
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
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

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

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }
}
