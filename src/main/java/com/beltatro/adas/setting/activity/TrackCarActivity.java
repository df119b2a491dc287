/*
 * Shows a driving route from the user's current position to the car's last stored position, and
 * shows the street address of the car's spot. initView registers for location events, creates the
 * map, sets up the navigator and geocoder, reads both points and asks the navigator to calculate
 * routes. The navigator's success callback draws one overlay per route id into routeOverlays. The
 * route button then cycles through these overlays and the navigation button opens a separate
 * navigation screen. Most of the navigator listener callbacks are empty; only the route success
 * and failure callbacks do work here.
 */
package com.beltatro.adas.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.MapUtils;
import com.norvatra.utils.SpUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.FindCarNavigateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 寻找车辆
 */
public class TrackCarActivity extends BaseActivity implements AMapNaviListener, GeocodeSearch.OnGeocodeSearchListener {

    private AMapNavi aMapNavi;
    private GeocodeSearch geocoderSearch;
    /**
     * The start and end lists hold at most one point each, and wayList is never filled, so routes
     * are calculated without waypoints.
     */
    private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
    /**
     * Maps each route id from the navigator to its drawn overlay. keyAt gives the ids in ascending
     * order, and changeRoute uses that order to cycle through them.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    /**
     * Grows by one on each route switch, so the route selected most recently is drawn above all
     * earlier ones.
     */
    private int zindex = 1;
    /**
     * Position in routeOverlays of the next route that changeRoute will select, wrapping to 0 when
     * it passes the end.
     */
    private int routeIndex;
    private boolean calculateSuccess = false;
    private boolean isMove = true;//是否可以转换地图视图位置
    private AMap aMap;
    /**
     * Last coordinates received by getLocation. They stay 0.0 until the first event, and onResume
     * uses them to recentre the map.
     */
    private double lon;
    private double lat;
    private NaviLatLng startLatlng;
    private NaviLatLng endLatlng;

    @Bind(R.id.tv_selectroute)
    TextView tvSelectroute;
    @Bind(R.id.tv_gpsnavi)
    TextView tvgpsNavi;
    @Bind(R.id.end_address)
    TextView tvEndAddress;
    @Bind(R.id.navi_view_map)
    TextureMapView mapView;
    @Bind(R.id.poi_detail)
    RelativeLayout poiDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_car;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so getLocation receives events only while
        // the activity exists.
        EventBus.getDefault().register(this);
        // The map view must get onCreate before getMap is called on it.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        // Must run before the next two calls, because getStartAndEndLocation uses geocoderSearch
        // and calculate uses aMapNavi.
        initView();
        getStartAndEndLocation();
        // If getStartAndEndLocation returned early, startList and endList are still empty when
        // this runs.
        calculate();
    }

    private void initView() {
        initBaseTitle("寻找车辆");
        aMapNavi = AMapNavi.getInstance(this);
        aMapNavi.addAMapNaviListener(this);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * 设置显示在地图上的样式
     * 设置定位蓝点相关属性
     **/
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates for the blue dot come every 3000 ms.
        myLocationStyle.interval(3000);
        // The blue dot follows the device's heading but does not drag the camera along, so
        // getLocation and onResume position the camera themselves.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * 获取起始经纬度。
     */
    private void getStartAndEndLocation() {
        double latLast = App.getInstance().lat;
        double lonLast = App.getInstance().lon;

        // A coordinate of exactly 0 is treated as no fix, and the method stops before any point is
        // set.
        if (latLast == 0 || lonLast == 0) {
            showToast("没有获取到当前位置");
            return;
        }

        LogUtil.setTagI("TEST", "getStartAndEndLocation: " + latLast + ":" + lonLast);

        // The car's position is stored as strings. A missing key gives "0.0", which parses to 0
        // and hits the check below. A stored value that is not a number would make parseDouble
        // throw.
        double latLastTmp = Double.parseDouble(SpUtil.getString(App.getInstance(), "latLast", "0.0"));
        double lonLastTmp = Double.parseDouble(SpUtil.getString(App.getInstance(), "lonLast", "0.0"));
        if (latLastTmp == 0 || lonLastTmp == 0) {
            showToast("没有获取到车辆位置");
            return;
        }

        // Straight-line distance in metres to the car's last point. Under 10 m no query is made and
        // no start or end point is set.
        double distanceMeters = MapUtils.calculateLineDistanceGeo(latLast, lonLast, latLastTmp, lonLastTmp);

        if (distanceMeters < 10) {
            showToast("您的车辆停在附近方圆十米范围内");
            return;
        }

        LogUtil.setTagI("TEST", "xxx: " + latLastTmp + ":" + lonLastTmp);

        //具体dsc,get地点位置信息
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLastTmp, lonLastTmp), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        // Zooms to level 13 centred on the user, not on the car.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLast, lonLast), 13));
        startList.clear();
        // The user's position becomes the route start and the car's position the route end. Each
        // list is cleared first, so it holds exactly one point.
        startLatlng = new NaviLatLng(latLast, lonLast);
        startList.add(startLatlng);

        endList.clear();
        endLatlng = new NaviLatLng(latLastTmp, lonLastTmp);
        endList.add(endLatlng);
    }



    /**
     * Runs on the main thread. Only the first fix with both
     * coordinates nonzero moves the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(LocationInfoBean locationInfoBean) {
        lat = locationInfoBean.getLatitude();
        lon = locationInfoBean.getLongitude();
        LogUtil.setTagI("TEST", "getLocation: " + lat + ":" + lon);
        // isMove is cleared as soon as a usable fix moves the camera, so later events only update
        // lat and lon.
        if (lat != 0.0 && lon != 0.0 && isMove) {
            isMove = false;
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 13, 0, 0)));
        }
    }


    /**
     * 定位获取位置详情
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Any status other than 1000 is only logged, and the address panel stays hidden.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                tvEndAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                // The panel is shown only once an address string exists, so it never shows with an
                // empty address.
                poiDetail.setVisibility(View.VISIBLE);
            } else {
                LogUtil.e("no result");
            }
        } else {
            LogUtil.e("" + i);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    private void calculate() {
        // Removes overlays from any earlier calculation before a new one starts.
        clearRoute();

        // If strategyConvert throws, the flag stays 0 and the calculation still runs. A negative
        // result skips the calculation.
        int strategyFlag = 0;
        try {
            strategyFlag = aMapNavi.strategyConvert(true, true, false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strategyFlag >= 0) {
            String carNumber = "";
            // The chosen car's plate is set on the car info only when it is nonempty, while
            // restriction handling is switched on either way. The navigator then uses this info
            // when it calculates routes.
            UserCarListBean userCarListBean = (UserCarListBean) SpUtil.getObject(App.getInstance(), "chose_car");
            if (userCarListBean != null) {
                carNumber = userCarListBean.getCarNumber();
            }
            AMapCarInfo carInfo = new AMapCarInfo();
            if (!TextUtils.isEmpty(carNumber)) {
                carInfo.setCarNumber(carNumber);
            }
            carInfo.setRestriction(true);
            aMapNavi.setCarInfo(carInfo);
            // The result arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
            aMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Uses the last lat and lon received from getLocation. Both are 0.0 until an event
        // arrives, and the camera is left alone until then.
        if (lat != 0.0 && lon != 0.0) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 13, 0, 0)));
        }
        // Runs on every resume, after the optional camera move above.
        aMap.setLoadOfflineData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the point lists and the overlay map when the screen is destroyed.
        startList.clear();
        wayList.clear();
        endList.clear();
        routeOverlays.clear();
        // The navigator comes from getInstance, so this activity removes itself as a listener.
        // Otherwise the navigator would keep calling back into a destroyed screen.
        aMapNavi.removeAMapNaviListener(this);

        if (mapView != null) {
            // Matches the mapView.onCreate call in initView.
            mapView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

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
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Resets the id-to-overlay map before the new routes are drawn. A returned id with no path
        // in getNaviPaths is skipped, so the map can hold fewer entries than ids.
        routeOverlays.clear();
        HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
        for (int i = 0; i < ids.length; i++) {
            AMapNaviPath path = paths.get(ids[i]);
            if (path != null) {
                drawRoutes(ids[i], path);
            }
        }

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // This flag goes false after a failed calculation, and changeRoute does nothing while it
        // is false.
        calculateSuccess = false;
        LogUtil.e("计算路线失败，errorcode＝" + i);
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(final TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfo) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    /**
     * 绘制路径
     *
     * @param routeId
     * @param path
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        // Marks that at least one route is drawn, which is what changeRoute checks before acting.
        calculateSuccess = true;
        // Flattens the camera tilt to 0 before the overlay is added.
        aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);
        // The route line is drawn without traffic colouring.
        routeOverLay.setTrafficLine(false);

        routeOverLay.addToMap();

        // Storing the overlay under the navigator's route id lets changeRoute pass the same id to
        // selectRouteId.
        routeOverlays.put(routeId, routeOverLay);
    }

    /**
     * 切换路线
     */
    public void changeRoute() {
        // With no drawn route there is nothing to select.
        if (!calculateSuccess) {
            return;
        }

        // With a single route it is selected directly. There is no highlighting, and routeIndex
        // does not advance.
        if (routeOverlays.size() == 1) {
            aMapNavi.selectRouteId(routeOverlays.keyAt(0));
            return;
        }

        // Example with three routes: clicks one to three select positions 0, 1 and 2. Before the
        // fourth click routeIndex is 3, which is not below size 3, so it wraps to 0.
        if (routeIndex >= routeOverlays.size()) {
            routeIndex = 0;
        }
        int routeID = routeOverlays.keyAt(routeIndex);

        for (int i = 0; i < routeOverlays.size(); i++) {
            int key = routeOverlays.keyAt(i);
            // 获取对应的值。
            routeOverlays.get(key).setTransparency(0.4f);
        }
        routeOverlays.get(routeID).setTransparency(1);
        routeOverlays.get(routeID).setZindex(zindex++);

        // Selecting the route here first makes getNaviPath below return the selected route's path.
        aMapNavi.selectRouteId(routeID);
        routeIndex++;

        if (aMapNavi != null) {
            AMapNaviPath aMapPath = aMapNavi.getNaviPath();
            AMapRestrictionInfo info = aMapPath.getRestrictionInfo();
            // A toast appears only when the selected route has a restriction title.
            if (!TextUtils.isEmpty(info.getRestrictionTitle())) {
                Toast.makeText(this, info.getRestrictionTitle(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 清除路线
     */
    private void clearRoute() {
        // Removes each overlay from the map before emptying the map of ids, so none are left
        // drawn.
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
    }

    @OnClick({R.id.tv_selectroute, R.id.tv_gpsnavi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.location:
                //跳到当前位置
                setUpMap();
                break;
            // Opens the navigation screen with the "gps" extra set to true, then finishes this
            // screen.
            case R.id.tv_gpsnavi:
                //导航
                Intent intent = new Intent(getApplicationContext(), FindCarNavigateActivity.class);
                intent.putExtra("gps", true);
                startActivity(intent);
                finish();
                break;
            // Each click selects the next route in the cycle kept by changeRoute.
            case R.id.tv_selectroute:
                changeRoute();
                break;
        }
    }
}
