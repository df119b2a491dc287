/*
 * Shown while no device is connected; both buttons open DeviceHotConnectActivity. refreshList has
 * two modes. When app_mode is 0, it reads Wi-Fi scan results filtered by SSID prefix. Otherwise it
 * starts a SearchStaDevice thread, which runs Discovery and posts a ConnectDeviceBean with code 41
 * on EventBus for each URL it finds. onEvent receives that on the main thread and, when both the
 * device and the app are in mode 1, connectDeviceByIp stops the search, closes any open client and
 * posts a CONNECT_DEVICE event with the IP.
 */
package com.beltatro.adas.device.fragment;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseFragment;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.IConstant;
import com.beltatro.adas.component.OnWifiCallBack;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.component.bean.DeviceBean;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.activity.DeviceHotConnectActivity;
import com.beltatro.adas.device.bean.ConnectDeviceBean;
import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.mssdp.Discovery;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoDeviceVideoFragment extends BaseFragment {
    private String TAG = getClass().getSimpleName();

    private static final int MSG_SEARCH_DEVICE_LIST = 1111;

    private SearchStaDevice mSearchStaDevice;
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, so refreshList does
            // not run without a host.
            if (msg == null || isDetached()) {
                return false;
            }
            switch (msg.what) {
                case MSG_SEARCH_DEVICE_LIST:
                    refreshList();
                    break;
            }
            return false;
        }
    });
    private OnWifiCallBack mWifiCallBack = new OnWifiCallBack() {
        @Override
        public void onConnected(WifiInfo info) {
            if (info != null) {
                // After a Wi-Fi connection that is not a device hotspot, the device list is
                // refreshed 200 ms later.
                if (!checkDeviceWifi()) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_LIST, 200);
                }
            }
        }

        @Override
        public void onError(int code) {
            // Only this code is handled, by showing the pwd_not_match_error message; all other
            // codes are ignored.
            if (code == 61171) {
                ToastUtil.show(getActivity(), getResources().getString(R.string.pwd_not_match_error));
                if (SpUtil.getInt(App.getInstance(), "app_mode", 0) == 1) {
                    LogUtil.e("onError: ??");
                }
            }
        }
    };


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The EventBus registration is undone in onDestroy. The Wi-Fi callback is added in onStart
        // and undone in onStop.
        EventBus.getDefault().register(this);
    }

    // 点击事件
    @OnClick({R.id.to_connected, R.id.connect})
    public void onViewClicked(View view) {
        // Both buttons lead to the same hotspot connection screen.
        switch (view.getId()) {
            case R.id.connect:
            case R.id.to_connected:
                startActivity(new Intent(getActivity(), DeviceHotConnectActivity.class));
                break;

            default:
                break;
        }
    }


    private void connectDeviceByIp(DeviceBean deviceBean) {
        // Discovery is stopped first, so it does not keep posting new devices while a connection
        // is being made.
        stopStaSearchThread();
        String ipAddress = deviceBean.getWifiIP();
        // Nothing happens for an empty IP or for the address the client already uses, so the same
        // device is not reconnected.
        if (TextUtils.isEmpty(ipAddress) || ipAddress.equals(ClientManager.getClient().getAddress())) {
            return;
        }
        // The existing connection is closed before the CONNECT_DEVICE event asks for the new
        // address.
        if (ClientManager.getClient().isConnected()) {
            ClientManager.getClient().close();
        }
        EventBus.getDefault().post(new EventBean(KeyConstants.CONNECT_DEVICE, ipAddress));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rescans in mode 0, or restarts discovery in the other mode.
        refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        WifiHelper.getInstance(getContext()).registerOnWifiCallback(mWifiCallBack);
    }

    @Override
    public void onStop() {
        super.onStop();
        WifiHelper.getInstance(getContext()).unregisterOnWifiCallback(mWifiCallBack);
    }

    private void refreshList() {
        if (SpUtil.getInt(App.getInstance(), "app_mode", 0) == 0) {
            // In factory mode an empty prefix is passed instead of WIFI_PREFIX.
            List<ScanResult> scanResultList = WifiHelper.getInstance(App.getInstance()).getSpecifiedSSIDList(App.isFactoryMode ? "" : IConstant.WIFI_PREFIX);
            LogUtil.w("scan result=" + scanResultList.size());

            for (ScanResult scanResult : scanResultList) {
                String wifiSSID = WifiHelper.formatSSID(scanResult.SSID);
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setWifiSSID(wifiSSID);
                deviceBean.setWifiType(scanResult.capabilities);
                deviceBean.setMode(0);
            }
        } else {
            //搜索热点的IP地址
            if (null != mSearchStaDevice && mSearchStaDevice.isSearching) {
                LogUtil.setTagI(TAG, "搜索热点ip:SearchStaDevice is running");
                return;
            }
            // A finished thread cannot be started again, so its Discovery is released and a new
            // instance is created.
            if (null != mSearchStaDevice) {
                stopStaSearchThread();
            }
            mSearchStaDevice = new SearchStaDevice();
            mSearchStaDevice.start();
        }
    }

    private void stopStaSearchThread() {
        if (mSearchStaDevice != null) {
            // Clears the flag, so the run loop exits within one 300 ms sleep; the field is nulled
            // so refreshList starts a new search next time.
            mSearchStaDevice.stopSearch();
            mSearchStaDevice = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes pending delayed refresh messages, so none fire after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Stops discovery before the view goes away, so no thread outlives the view.
        stopStaSearchThread();
        super.onDestroyView();
        LogUtil.e("=============onDestroyView================");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectDeviceBean event) {
        // Code 41 is the code SearchStaDevice posts for each discovered device.
        if (event.getCode() == 41) {
            // 热点设备
            DeviceBean listModel = event.getDeviceBean();
            if (null != listModel) {
                int mode = listModel.getMode();
                int appMode = SpUtil.getInt(App.getInstance(), "app_mode", 0);
                //判断当前模式
                if (mode == 1 && 1 == appMode) {
                    LogUtil.setTagE(TAG, "刷新界面中....");
                    connectDeviceByIp(listModel);
                }

            }
        }
    }


    /**
     * 检查当前连接的是否为设备热点
     */
    private boolean checkDeviceWifi() {
        // The Wi-Fi helper is fetched on first use and reused after that.
        if (null == mWifiHelper) mWifiHelper = WifiHelper.getInstance(getContext());
        String ssid = null;
        WifiInfo wifiInfo = mWifiHelper.getWifiConnectionInfo();
        if (wifiInfo != null) ssid = WifiHelper.formatSSID(wifiInfo.getSSID());
        // True only for a non-empty SSID that starts with WIFI_PREFIX; no connection at all
        // returns false.
        return !TextUtils.isEmpty(ssid) && ssid.startsWith(IConstant.WIFI_PREFIX);
    }


    /**
     * Being static, the thread holds no reference to the fragment and talks to it only through
     * EventBus.
     */
    private static class SearchStaDevice extends Thread {
        /**
         * Marked volatile because stopSearch and the Discovery callbacks write it while the run
         * loop reads it on this thread.
         */
        private volatile boolean isSearching;
        private int timeCount = 0;
        private Discovery.OnDiscoveryListener mOnDiscoveryListener = new Discovery.OnDiscoveryListener() {
            @Override
            public void onDiscovery(String url, String msg) {
                if (!TextUtils.isEmpty(url)) {
                    // The discovered URL is saved under IP_Address and used as both the IP and the
                    // SSID of the posted device.
                    SpUtil.putString(App.getInstance(), "IP_Address", url);
                    DeviceBean wifiDeviceModel = new DeviceBean();
                    wifiDeviceModel.setWifiIP(url);
                    wifiDeviceModel.setMode(1);
                    wifiDeviceModel.setWifiSSID(url);
                    EventBus.getDefault().post(new ConnectDeviceBean(41, wifiDeviceModel));
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.setTagE("SearchStaDevice", "code : " + code + " , msg : " + msg);
                // A discovery error ends the search loop at its next check.
                isSearching = false;
            }
        };
        private Discovery mDiscovery;

        SearchStaDevice() {
            mDiscovery = Discovery.newInstance();
            mDiscovery.registerOnDiscoveryListener(mOnDiscoveryListener);
        }

        private void stopSearch() {
            isSearching = false;

            if (mDiscovery != null) {
                mDiscovery.unregisterOnDiscoveryListener(mOnDiscoveryListener);
                mDiscovery.release();
                mDiscovery = null;
            }
        }

        @Override
        public synchronized void start() {
            // The flag is set before the thread starts, so the run loop does not see false and
            // exit at once.
            isSearching = true;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            LogUtil.setTagI("SearchStaDevice", "SearchStaDevice thread start running...");
            while (isSearching) {
                // A local copy is taken because stopSearch can null the field from another thread
                // during the round.
                Discovery discovery = mDiscovery;
                if (discovery == null) continue;
                discovery.setFilter(true);
                discovery.doDiscovery();
                // Waits about 3 s per round (10 × 300 ms), checking the flag each time so a stop
                // takes effect quickly.
                for (int j = 0; j < 10; j++) {
                    if (isSearching) {
                        SystemClock.sleep(300);
                    } else {
                        break;
                    }
                }

                if (isSearching) {
                    // Adds 3 per completed round, so the limit of 30 allows 10 rounds, about 30 s
                    // of discovery.
                    timeCount += 3;
                } else {
                    break;
                }

                if (timeCount >= 30) {
                    break;
                }
            }
            LogUtil.setTagI("SearchStaDevice", "SearchStaDevice thread stop running..." + isSearching);
            // Resets the state on every exit, so refreshList treats the thread as finished and
            // starts a new one next time.
            isSearching = false;
            timeCount = 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_video_connect_layout;
    }

    @Override
    protected void lazyFetchData() {

    }

    public static NoDeviceVideoFragment newInstance() {
        return new NoDeviceVideoFragment();
    }


}
