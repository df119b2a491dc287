/*
 * Replays one day's recorded track on an AMap map. The day arrives as the "date" extra, and its
 * points are fetched and drawn as a trace. A car marker then follows the trace, its info window
 * showing the timestamp of the point it is passing. latLngs and times are filled in step from the
 * same reply, so index i of one matches index i of the other. Location events from EventBus
 * recentre the map once and pick a day or night map type from the event's hour, the speed label
 * cycles the marker's total duration, and the activity's lifecycle callbacks drive the MapView.
 */
package com.beltatro.adas.setting.activity;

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
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.component.bean.TrackPoints;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.downLoad.GetTrackHistoryModelImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 轨迹回放
 */

public class TrackReplayActivity extends BaseActivity {


    @Bind(R.id.tv_speed)
    TextView speeding;
    @Bind(R.id.map)
    MapView mapView;
    private TextView title;
    private TextView snippet;
    /**
     * Start from the app's stored coordinates and are replaced by each location event; zero in
     * either means no fix.
     */
    private double lat, lon;
    private AMap aMap;
    private List<LatLng> latLngs;
    private List<String> times;
    // 可移动的点
    private SmoothMoveMarker smoothMarker;
    // 轨迹记录工具
    private TraceOverlay traceOverlay;
    /**
     * Cleared by the first usable location event, so only that event recentres the map and sets
     * its type.
     */
    private boolean isMove = true;
    private LinearLayout infoWindowLayout;
    /**
     * Counts move callbacks; moveCount / 2 indexes times, two callbacks per timestamp, e.g.
     * moveCount = 5 shows times.get(2).
     */
    private int moveCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_replay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroy; getLocation receives LocationInfoBean
        // events on the main thread.
        EventBus.getDefault().register(this);
        initBaseTitle(getString(R.string.track_replay));

        lat = App.getInstance().wgs84_Lat;
        lon = App.getInstance().wgs84_Lon;

        // The MapView must get onCreate before getMap is called; onResume, onPause,
        // onSaveInstanceState and onDestroy forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            setMapZoom();
            setUpMap();
        }
        // The speed label stays hidden until getTrackPoint receives at least one point and
        // getTrack has run.
        speeding.setVisibility(View.GONE);
        latLngs = new ArrayList<>();
        times = new ArrayList<>();
        getTrackPoint(getIntent().getStringExtra("date"));
    }

    private void setUpMap() {
        // 设置定位蓝点的样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location refresh interval in milliseconds, here one minute.
        myLocationStyle.interval(60000);
        myLocationStyle.myLocationType(4);

        //设置圆形区域边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //设置圆形区域填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        // Zoom buttons are hidden, and both circle colours have alpha 0, so the accuracy circle
        // around the location is invisible.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 定位回调，按时间切换地图模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(LocationInfoBean infoBean) {
        lat = infoBean.getLatitude();
        lon = infoBean.getLongitude();

        // Coordinates are stored before this check, so even ignored events update lat and lon for
        // later setMapZoom and onResume use.
        if (lat == 0 || lon == 0 || !isMove) return;
        isMove = false;

        setMapZoom();

        SimpleDateFormat formatter = new SimpleDateFormat("HH", Locale.CHINA);
        Date date = new Date(infoBean.getTime());
        LogUtil.e("Date获取当前日期时间" + formatter.format(date));
        // HH gives 0 to 23; e.g. 19:05 yields 19, above 18, so the night type is used, while 18:59
        // yields 18 and keeps the day type, as does 07:00.
        int hour = Integer.parseInt(formatter.format(date));
        if (hour > 18 || hour < 7) {//夜间模式 3
            aMap.setMapType(3);
        } else {//白天模式 1
            aMap.setMapType(1);
        }
    }

    @OnClick(R.id.tv_speed)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_speed:
                // The label text is the state: x1 sets duration 40 and shows x2, x2 sets 20 and
                // shows x3, x3 returns to 80 and x1, so each tap halves the duration until it
                // wraps.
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
     * Fetches the points for the given day and, when any come back, fills latLngs and times in
     * order and hands latLngs to getTrack.
     */
    private void getTrackPoint(String day) {
        startProgressDialog(this);
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<TrackPoints>() {
            @Override
            public void onNext(TrackPoints rtsGreetingResult) {
                if (rtsGreetingResult.getCode() == 0) {
                    stopProgressDialog();
                    List<TrackPoints.DataBean.PointsBean> points = rtsGreetingResult.getData().getPoints();
                    LogUtil.i("轨迹:" + points.toString());
                    if (points.size() > 0) {
                        for (TrackPoints.DataBean.PointsBean point : points) {
                            // Latitude and longitude arrive as strings; Double.parseDouble throws
                            // NumberFormatException on text that is not a number.
                            LatLng latLng = new LatLng(Double.parseDouble(point.getLat()), Double.parseDouble(point.getLon()));
                            latLngs.add(latLng);
                            times.add(CommonUtils.getTime(point.getTimestamp()));
                        }
                        // latLngs itself is passed, so getTrack's changes to trackList also change
                        // latLngs.
                        getTrack(latLngs);
                        speeding.setVisibility(View.VISIBLE);
                    } else {
                        showToast("单日轨迹无记录");
                        speeding.setVisibility(View.GONE);
                    }
                } else {
                    showToast(rtsGreetingResult.getMessage());
                    stopProgressDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
            }
        };
        GetTrackHistoryModelImpl.getInstance().getTrackHistory(new ProgressSubscriber<>(onNext, App.getInstance(), true), day, 2);
    }

    /**
     * 设置地图屏幕居中和缩放大小
     */
    private void setMapZoom() {
        // Runs on the UI thread and reads lat and lon when the task runs, not when it is queued.
        TrackReplayActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zoom 17, tilt 0 and bearing 0, centred on the current lat and lon; initView
                // calls this before any fix, when the app's stored values are used.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 17, 0, 0)));
            }
        });
    }


    /**
     * 轨迹回放
     */
    private void getTrack(List<LatLng> trackList) {
        // Draws the whole day's trace and fits the view to it before the marker is set up.
        traceOverlay = new TraceOverlay(aMap, trackList);
        traceOverlay.zoopToSpan();

        // The first and last points form the bounds, with 300 pixels of padding; the camera is
        // then moved to the first point at zoom 13.
        LatLngBounds llb = new LatLngBounds(trackList.get(0), trackList.get(trackList.size() - 1));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(llb, 300));

        //构建移动的点
        smoothMarker = new SmoothMoveMarker(aMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_picture));

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngs.get(0), 13, 0, 0)));

        // 获取轨迹坐标点
        LatLng position = trackList.get(0);
        // Finds the point on the track closest to the first point and snaps that entry to the
        // first point; the marker path then starts at that index.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(trackList, position);
        trackList.set((pair.first), position);
        // subList is a view over trackList, so it shares latLngs' storage rather than copying it.
        List<LatLng> subList = trackList.subList(pair.first, trackList.size());

        speeding.setText(R.string.x1);

        // Reset so timestamps start again at times.get(0) for a new path.
        moveCount = 0;

        smoothMarker.setPoints(subList);
        // setPoints makes no marker for fewer than two points, so a one-point day shows no car.
        if (smoothMarker.getMarker() == null) {
            return;
        }
        // 80 matches the x1 label set above, the first step of the speed cycle in onViewClicked.
        smoothMarker.setTotalDuration(80);
        // The adapter is set before showInfoWindow so the window uses getInfoWindowView, whose
        // title the move listener updates.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        smoothMarker.getMarker().showInfoWindow();
        smoothMarker.startSmoothMove();
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(final double v) {
                TrackReplayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips updates until getInfoWindowView has built the layout and title.
                        if (infoWindowLayout != null && title != null) {
                            LogUtil.i("距离终点还有:" + moveCount / 2 + "--时间长度：" + times.size());
                            moveCount++;
                            // Once moveCount / 2 passes the list or v is 0.0, the last timestamp is
                            // shown instead.
                            if (moveCount / 2 < times.size() && v != 0.0) {
                                title.setText(times.get(moveCount / 2));
                            } else {
                                if (times.size() > 0) {
                                    title.setText(times.get(times.size() - 1));
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Both callbacks return the same cached layout, so the window is built once and its title text
     * changes in place.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        // 监听信息窗体地渲染
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        // 监听信息窗体的内容变化
        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    private View getInfoWindowView(Marker marker) {

        // Built on first request and reused for every later call, so title stays the TextView the
        // move listener writes to.
        if (infoWindowLayout == null) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // aMap.clear removes the trace and marker before the MapView is destroyed; unregistering
        // last matches the register in initView.
        if (mapView != null) {
            aMap.clear();
            mapView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Recentres on lat and lon at zoom 13 only with a fix (both nonzero) and no track shown.
        if (lat != 0 && lon != 0 && traceOverlay == null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 13, 0, 0)));
        }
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
        // Lets the MapView keep its state across recreation; this bundle is what initView later
        // passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
