/*
 * Shows a small AMap map with the location dot and live traffic, and every user gesture on it is
 * disabled. Location events store the latest fix. The first fix with both coordinates nonzero
 * centers the camera and picks a day or night map from that fix's hour. Radar events keep at most
 * one tracked marker, converting its WGS-84 position to GCJ-02 before placing it. A click on the
 * location view recenters, while a click on the map or a WANT_TO_ROUTE event posts OPEN_BIG_MAP.
 * MapView lifecycle calls are forwarded from the fragment's own callbacks, and aMap lives from
 * initView until onDestroyView.
 */
package com.beltatro.adas.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.beltatro.adas.R;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.main.component.GossipsStateBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapShowFragment extends MySupportFragment {
    @Bind(R.id.navigate_map)
    TextureMapView mapView;//地图控件
    @Bind(R.id.location)
    RelativeLayout getLocation;//定位界面
    @Bind(R.id.map_view)
    RelativeLayout allView;//全界面
    private String TAG = this.getClass().getSimpleName();
    /**
     * This is null before initView and after onDestroyView, so any use outside that span would hit
     * a null map.
     */
    private AMap aMap;
    /**
     * Only the most recently added radar marker is tracked.
     */
    private Marker marker;
    /**
     * Both start at 0, so a setMapZoom before any fix centers on latitude 0, longitude 0.
     */
    private double lat, lon;
    /*第一次加载地图居中显示*/
    private boolean isMove = true;
    private long[] mHits = new long[2];

    public static MapShowFragment newInstance() {
        return new MapShowFragment();
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        //创建导航地图
        mapView.onCreate(savedInstanceState);
        // getMap and setUpMap run once per view, while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    @Override
    public void initReg() {

    }

    /**
     * 定位到指定区域
     */
    private void setMapZoom() {
        // The target is zoom 16 with tilt 0 and bearing 0. moveCamera jumps there without
        // animating.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 16, 0, 0)));
    }

    /**
     * 接收雷达标记的显示和移除事件
     *
     * @param gossipsStateBean data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(GossipsStateBean gossipsStateBean) {
        switch (gossipsStateBean.getCode()) {
            // Code 48 only clears the marker, while 49 clears it and places a new one.
            case 48:
                removeMarker();
                break;
            case 49:
                removeMarker();
                // Coordinates arrive as strings. A null or non-numeric value makes
                // Double.parseDouble throw, and in that case the old marker has already been
                // removed.
                LocationConverter.LatLng latLng = new LocationConverter.LatLng(Double.parseDouble(gossipsStateBean.getGossipsBean().getLatitude()),
                        Double.parseDouble(gossipsStateBean.getGossipsBean().getLongitude()));
                // AMap places markers in GCJ-02 coordinates, so the raw WGS-84 position is
                // converted first.
                LocationConverter.LatLng gcj02 = LocationConverter.wgs84ToGcj02(latLng);
                //在地图上添加一个Marker
                marker = aMap.addMarker(new MarkerOptions().position(new LatLng(gcj02.getLatitude(), gcj02.getLongitude()))
                        .icons(AppUtils.getRadarIcon()));
                break;
        }
    }

    /**
     * 清空marker
     */
    public void removeMarker() {
        // The reference is kept after remove, so a later call removes the same marker again.
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(1000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(4);//设置定位蓝点的Style
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.daohang_icon));//定位蓝点的图标
        myLocationStyle.strokeColor(Color.argb(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT));// 设置圆形的边框颜色 第一个透明  Color.TRANSPARENT  透明
        myLocationStyle.radiusFillColor(Color.argb(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT));//设置圆形的填充颜色
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        aMap.getUiSettings().setCompassEnabled(false);//隐藏罗盘
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.showBuildings(false);//隐藏楼
        aMap.setTrafficEnabled(true);//显示实时路况信息
        // With zoom, scroll, rotate and tilt gestures off, the camera moves only through
        // setMapZoom.
        aMap.getUiSettings().setZoomGesturesEnabled(false);//禁止缩放手势
        aMap.getUiSettings().setScrollGesturesEnabled(false);//禁止滑动手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);
    }

    /**
     * 接收定位信息，首次定位时居中并按时间切换日夜地图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(LocationInfoBean locateInfo) {
        // The stored position is updated on every fix, so later recenters use the newest one even
        // after the first centering.
        lat = locateInfo.getLatitude();
        lon = locateInfo.getLongitude();
        // A fix with either coordinate exactly 0 counts as no fix, and isMove stays true until a
        // real one arrives.
        if (lat != 0 && lon != 0 && isMove) {
            isMove = false;
            setMapZoom();
            // The hour is taken in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.CHINA);
            Date date = new Date(locateInfo.getTime());
            LogUtil.e("Date获取当前日期时间" + sdf.format(date));
            int currentHour = Integer.parseInt(sdf.format(date));
            // Example: 18:45 gives "18", which is 18 and selects the normal map. 19:00 gives 19
            // and 06:59 gives 6, and both select the night map.
            if (currentHour<=18&&currentHour>=7) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);//白天
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);//夜晚
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getCode()) {
            // This has the same effect as tapping the map.
            case KeyConstants.WANT_TO_ROUTE:
                EventBus.getDefault().post(new EventBean(KeyConstants.OPEN_BIG_MAP));
                LogUtil.setTagE(TAG, "导航唤醒");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume recenters on the last stored fix.
        setMapZoom();
        aMap.setLoadOfflineData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigate;
    }

    @OnClick({R.id.location, R.id.map_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.location://地图居里显示
                setMapZoom();
                break;
            case R.id.map_view://地图全并屏

                EventBus.getDefault().post(new EventBean(KeyConstants.OPEN_BIG_MAP));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed first, and aMap is nulled so the next initView fetches a fresh
        // map and reapplies setUpMap.
        mapView.onDestroy();
        aMap = null;
        super.onDestroyView();
        // Unregistering here stops location and radar events from reaching a fragment whose map is
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
