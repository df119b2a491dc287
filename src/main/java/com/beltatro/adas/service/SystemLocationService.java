/*
 * Reads GPS fixes from Android's LocationManager, saves the latest coordinates in shared
 * preferences and publishes them as a LocationEvent on the default EventBus. Callers take the
 * shared instance from getInstance, call initLocation to read the last known fix and register the
 * listener, and later call onCloseSystemLocationService to stop. Every fix, whether the initial
 * last-known one or one from the listener, goes through updateView. On the first fix that arrives
 * while an access token is stored, updateView also starts GossipRuleService.
 */
package com.beltatro.adas.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.App;
import com.beltatro.adas.bean.LocationEvent;

import org.greenrobot.eventbus.EventBus;

public class SystemLocationService {

    private Context context = null;
    private String provider;
    private static SystemLocationService instance = null;
    private LocationManager locationManager;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     * The constructor needs App.getInstance() to be available already.
     */
    public static SystemLocationService getInstance() {
        if (instance == null) {
            instance = new SystemLocationService();
        }
        return instance;
    }

    public SystemLocationService() {
        this.context = App.getInstance();
    }


    /**
     * A minimum interval of 0 ms and a distance of 0 m ask for every fix the provider produces.
     * Call this before onCloseSystemLocationService, which can only remove the listener once
     * locationManager has been set here.
     */
    public void initLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;


        // The GPS provider needs fine permission. Without it, nothing is read or registered,
        // and no error is reported.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider); // 通过GPS获取位置
            updateView(location);
            // 设置监听器，最小时间间隔和最小位移变化均为0，即持续更新
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        }

    }

    /**
     * Receives null both when no last-known fix exists and from the status callbacks; either way
     * it only logs. Coordinates are stored as decimal strings under "lon" and "lat".
     */
    private void updateView(Location location) {
        if (location != null) {
            LogUtil.setTagI(SystemLocationService.class.getSimpleName(), "实时的位置信息：\n经度：" + location.getLongitude() + "\n纬度："
                    + location.getLatitude() + "\n高度：" + location.getAltitude() + "\n速度：" + location.getSpeed() + "\n方向："
                    + location.getBearing());
            SpUtil.putString(App.getInstance(),"lon",location.getLongitude()+"");
            SpUtil.putString(App.getInstance(),"lat",location.getLatitude()+"");
            String cityCode = SpUtil.getString(App.getInstance(),"location","");
            String token = SpUtil.getString(context, "accessToken", "");
            // App.firstMainService works as a one-shot flag: once it is set to 1, later fixes no
            // longer start the service.
            if (App.firstMainService == 0 && !TextUtils.isEmpty(token)) {
                context.startService(new Intent(context, GossipRuleService.class));
                LogUtil.e("MainService启动");
                App.firstMainService = 1;
            }
            // Both coordinates must be nonzero. For example, latitude 0.0 with longitude 30.5 is
            // logged and not posted.
            if (location.getLatitude() != 0 && location.getLongitude() != 0){
                LogUtil.setTagI(SystemLocationService.class.getSimpleName(), "方向角:" + location.getBearing());
                EventBus.getDefault().post(new LocationEvent(location.getLatitude(),location.getLongitude(),cityCode,location.getSpeed(),location.getBearing(),location.getTime()));
            }else{
                LogUtil.e("经纬度为零");
            }

        } else {
            LogUtil.d("获取原生定位信息失败!");
        }
    }

    /**
     * Holds a single listener object so that the same reference passed to requestLocationUpdates
     * can later be given to removeUpdates.
     */
    private final LocationListener locationListener = new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            updateView(location);
        }

        /**
         * GPS状态变化时触发
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            updateView(null);
        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String provider) {
        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String provider) {
            updateView(null);
        }

    };

    /**
     * 关闭动态检测
     */
    public void onCloseSystemLocationService() {
        // GossipRuleService is stopped whether or not it was started. This method does not reset
        // App.firstMainService, so a later fix will not start the service again.
        Intent intent = new Intent(App.getInstance(),GossipRuleService.class);
        App.getInstance().stopService(intent);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


}
