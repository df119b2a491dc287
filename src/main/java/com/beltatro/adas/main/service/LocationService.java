/*
 * Lazily created singleton that wraps an AMap location client. initLocationInfo sets up a
 * high-accuracy client with a 3 s interval and registers this object as its listener. Each
 * successful fix becomes a LocationInfoBean posted on EventBus, and onCloseLocationService stops
 * and destroys the client.
 */
package com.beltatro.adas.main.service;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltatro.adas.component.bean.LocationInfoBean;
import com.beltatro.adas.main.App;

import org.greenrobot.eventbus.EventBus;

public class LocationService implements AMapLocationListener {
    private static LocationService instance;
    /**
     * The context is captured once, from the application instance, when the singleton is built, so
     * the client is tied to the app context rather than to any activity.
     */
    private Context context = App.getInstance();

    //声明mLocationClient对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Every call after the first returns the same object. No location client exists until
     * initLocationInfo is called on it.
     */
    public static LocationService getInstance() {
        if (null == instance) {
            instance = new LocationService();
        }
        return instance;
    }

    /**
     * 初始化定位信息
     */
    public void initLocationInfo() {
        //初始化客户端
        mLocationClient = new AMapLocationClient(context);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3000);
        //设置是否返回逆地理地址信息
        mLocationOption.setNeedAddress(true);

        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置定位请求超时时间，单位毫秒
        mLocationOption.setHttpTimeOut(20000);
        //设置是否开启缓存
        mLocationOption.setLocationCacheEnable(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 counts as a fix. Any other code, or a null location, produces no
            // event, so subscribers keep whatever position they last received.
            if (aMapLocation.getErrorCode() == 0) {
                LocationInfoBean locationInfoBean = new LocationInfoBean(aMapLocation.getCityCode(), aMapLocation.getCity(), aMapLocation.getLongitude(),
                        aMapLocation.getLatitude(), aMapLocation.getBearing(), aMapLocation.getSpeed(), aMapLocation.getStreet(), aMapLocation.getTime());
                EventBus.getDefault().post(locationInfoBean);
            }
        }
    }

    //关闭定位的时候，调用此方法,销毁定位客户端
    public void onCloseLocationService() {
        // Requires initLocationInfo to have run first, since mLocationClient stays null until
        // then.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();

    }
}
