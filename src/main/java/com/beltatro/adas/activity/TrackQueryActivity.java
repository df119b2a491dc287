/*
 * Shows one day's recorded driving track on an AMap map and replays it with a car marker that
 * slides along the route. initView sets up the map and date picker, then requests the points for
 * the date shown in tvDate. The response fills latLngs and times, and getTrack draws them as a
 * trace overlay and animates the marker while the info window shows the timestamp it has reached.
 * Choosing another date clears the map and both lists and requests again. Location fixes arrive
 * through EventBus and only the first non-zero fix centres the camera. onPause clears the map and
 * onResume redraws from latLngs.
 */
package com.beltatro.adas.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.TraceOverlay;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.TrackPoints;
import com.beltatro.adas.net.downLoad.GetTrackHistoryModelImpl;
import com.beltatro.adas.view.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackQueryActivity extends BaseActivity {

    @Bind(R.id.map)
    MapView mapView;
    @Bind(R.id.tv_speed)
    TextView speeding;
    @Bind(R.id.base_right_tv)
    TextView tvDate;
    private AMap aMap;
    /**
     * Last location fix received; zero in either value is treated as no fix yet by getLocation and
     * onResume.
     */
    private double lat, lon;
    /**
     * Parallel to times: entry k of times is the formatted timestamp of point k; both are appended
     * by getTrackPoint and cleared together on a date change.
     */
    private List<LatLng> latLngs;
    private List<String> times;
    private SmoothMoveMarker smoothMarker;
    private LinearLayout infoWindowLayout;
    private TextView title;
    private TextView snippet;
    /**
     * Counts move callbacks since the replay started; i / 2 picks the timestamp to show, so the
     * label advances one point every two callbacks.
     */
    private int i = 0;
    private TraceOverlay traceOverlay;
    /**
     * Latch cleared by the first non-zero fix so later fixes leave the camera alone.
     */
    private boolean isMove = true;
    private CustomDatePicker customDatePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_query;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before any location event can be delivered; unregistered in onDestroy.
        EventBus.getDefault().register(this);// 注册EventBus
        // Must run before getMap so the map exists when setUpMap configures it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        speeding.setVisibility(View.GONE);
        initDatePicker();
        latLngs = new ArrayList<LatLng>();
        times = new ArrayList<String>();
        // initDatePicker has already put today's date into tvDate, and getTrackPoint reads the
        // date from there, so this call must stay after it.
        getTrackPoint();
    }

    /**
     * 设置定位蓝点样式和地图控件
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Asks for a location update every 3000 ms.
        myLocationStyle.interval(3000);
        myLocationStyle.myLocationType(5);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); //设置默认定位按钮是否显示，非必需设置。
    }

    /**
     * Runs on the main thread. The isMove latch means only the first usable fix moves the
     * camera, so the replay view is not pulled back on later fixes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(AMapLocation aMapLocation) {
        lat = aMapLocation.getLatitude();
        lon = aMapLocation.getLongitude();
        // A zero latitude or longitude is taken as an empty fix and does not move the camera or
        // clear the latch.
        if (lat != 0 && lon != 0 && isMove) {
            isMove = false;
            // Centres on the fix at zoom 13, tilt 30 and bearing 30.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(lat, lon), 13, 30, 30)));
        }
    }

    @OnClick({R.id.tv_speed})
    public void onViewClicked(View view) {
        // The button's own label holds the speed state: x1 goes to x2 with duration 40, x2 to x3
        // with 20, and x3 back to x1 with 80; a label matching none of these does nothing.
        switch (view.getId()) {
            case R.id.tv_speed:
                String speed = speeding.getText().toString().trim();
                if (speed.equals(getString(R.string.x1))) {
                    smoothMarker.setTotalDuration(40);
                    speeding.setText(getString(R.string.x2));
                } else if (speed.equals(getString(R.string.x2))) {
                    smoothMarker.setTotalDuration(20);
                    speeding.setText(getString(R.string.x3));
                } else if (speed.equals(getString(R.string.x3))) {
                    smoothMarker.setTotalDuration(80);
                    speeding.setText(getString(R.string.x1));
                }
                break;
        }
    }

    /**
     * Requests the track for the date in tvDate; on code 0 each point's lat and lon strings are
     * parsed into latLngs and its timestamp formatted into times, so the lists must be empty
     * beforehand or the new day is appended to the old one.
     */
    private void getTrackPoint() {
        SubscriberOnNextListener<TrackPoints> getTrackPointSubscriberOnNextListener = new SubscriberOnNextListener<TrackPoints>() {
            @Override
            public void onNext(TrackPoints trackPoints) {
                if (trackPoints.getCode() == 0) {
                    List<TrackPoints.DataBean.PointsBean> points = trackPoints.getData().getPoints();
                    if (points.size() > 0) {
                        for (TrackPoints.DataBean.PointsBean pointsBean : points) {
                            // Double.parseDouble throws NumberFormatException if a point's lat or
                            // lon string is not a number.
                            LatLng latlng = new LatLng(Double.parseDouble(pointsBean.getLat()), Double.parseDouble(pointsBean.getLon()));
                            latLngs.add(latlng);
                            times.add(CommonUtils.getTime(pointsBean.getTimestamp()));
                        }
                        // Passes the field itself, so getTrack's edits to the list change latLngs
                        // too.
                        getTrack(latLngs);
                        speeding.setVisibility(View.VISIBLE);
                    } else {
                        showToast("单日轨迹无记录");
                        speeding.setVisibility(View.GONE);
                    }
                } else {
                    showToast("轨迹查询失败");
                }
            }
        };
        GetTrackHistoryModelImpl.getInstance().getTrackHistory(
                new ProgressSubscriber<TrackPoints>(getTrackPointSubscriberOnNextListener, App.getInstance(), true), tvDate.getText().toString(), 2);
    }

    private void initDatePicker() {
        // The formatted string is "date time"; splitting on the space keeps only the date part for
        // the title and the request.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        tvDate.setText(now.split(" ")[0]);
        initBaseTitlAndTvRight(getString(R.string.track_query), tvDate);
        // When a date is picked the map, times and latLngs are cleared first, because onNext
        // appends to the lists and the old overlay would stay drawn.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvDate.setText(time.split(" ")[0]);
                aMap.clear();
                times.clear();
                latLngs.clear();
                getTrackPoint();
            }
        }, "2016-06-06 00:00", now);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the date currently shown.
                customDatePicker.show(tvDate.getText().toString());
            }
        });
    }

    /**
     * 显示轨迹
     */
    private void getTrack(List<LatLng> latlng) {
        // Draws the route and zooms the map to span its points.
        traceOverlay = new TraceOverlay(aMap, latlng);
        traceOverlay.zoopToSpan();
        // Bounds are built from only the first and last points, and the animation keeps 300 pixels
        // of padding.
        LatLngBounds bounds = new LatLngBounds(latlng.get(0), latlng.get(latlng.size() - 1));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));

        // Removes the car from an earlier draw so a redraw from onResume or a new date leaves one
        // marker.
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        smoothMarker = new SmoothMoveMarker(aMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car));
        // Jumps to the first point at zoom 13, tilt 30 and bearing 30.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLngs.get(0), 13, 30, 30)));
        // The replay starts from the first point: pair.first is the index of the track position
        // nearest to it, the point there is replaced by drivePoint, and the marker runs from that
        // index to the end.
        LatLng drivePoint = latlng.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.
                calShortestDistancePoint(latlng, drivePoint);
        latlng.set(pair.first, drivePoint);
        // subList is a view backed by latlng, so it reflects the set on the previous line.
        List<LatLng> subList = latlng.subList(pair.first, latlng.size());
        // Resets the speed label and the callback counter so each replay starts at x1, matching
        // the duration 80 set below, and at the first timestamp.
        speeding.setText(R.string.x1);
        i = 0;
        smoothMarker.setPoints(subList);
        // setPoints makes no marker for fewer than two points, so a one-point day shows no car.
        if (smoothMarker.getMarker() == null) {
            return;
        }
        smoothMarker.setTotalDuration(80);
        // The adapter must be set before showInfoWindow so the window is built by
        // getInfoWindowView, which creates title.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        smoothMarker.getMarker().showInfoWindow();
        smoothMarker.startSmoothMove();
        smoothMarker.setMoveListener(
                new SmoothMoveMarker.MoveListener() {
                    @Override
                    public void move(final double distance) {
                        // The label is a View, so the update is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // title exists only after getInfoWindowView has built the window.
                                if (null != infoWindowLayout && null != title) {
                                    LogUtil.i("距离终点还有:" + (i / 2) + "--时间长度：" + times.size());
                                    i++;
                                    // With 5 timestamps, callbacks i = 1..9 show times[0],
                                    // times[1], times[1], times[2] and so on; once i / 2 reaches 5
                                    // or the remaining distance is 0, the last timestamp is shown.
                                    if (i / 2 < times.size() && distance != 0) {
                                        title.setText(times.get(i / 2));
                                    } else {
                                        // Guards the last-index lookup against an empty times
                                        // list.
                                        if (times.size() > 0)
                                            title.setText(times.get(times.size() - 1));
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 自定义信息窗适配器
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // 如果想完全自定义信息窗，调用该方法
        public View getInfoWindow(Marker marker) {
            // Both adapter methods return the same view, so title and snippet stay the single pair
            // the move listener updates.
            return getInfoWindowView(marker);
        }

        // 如果想修改自定义Infow中内容，请调用该方法
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    /**
     * 自定义信息窗View
     */
    private View getInfoWindowView(Marker marker) {
        // Built once and reused, so the title field always refers to the view on screen; snippet
        // is never given text here.
        if (null == infoWindowLayout) {
            infoWindowLayout = new LinearLayout(this);
            infoWindowLayout.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(this);
            snippet = new TextView(this);
            title.setTextColor(Color.BLACK);
            snippet.setTextColor(Color.BLACK);
            infoWindowLayout.setBackgroundResource(R.mipmap.infowindow_bg);
            infoWindowLayout.addView(title);
            infoWindowLayout.addView(snippet);
        }
        return infoWindowLayout;
    }

    /**
     * 销毁地图并注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker is released before the map view is destroyed.
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Recentres on the last fix only when no track has been drawn yet.
        if (lat != 0 && lon != 0 && traceOverlay == null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(lat, lon), 13, 30, 30)));
        }
        aMap.setLoadOfflineData(true);
        // onPause clears the overlays, so a loaded track is drawn again.
        if (latLngs != null && !latLngs.isEmpty()) {
            getTrack(latLngs);
        }
    }

    /**
     * 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing removes the trace overlay and the car marker, which is why onResume redraws a
        // loaded track.
        aMap.clear();
        mapView.onPause();
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
