/*
 * Lists devices the phone can reach and starts a connection when one is tapped. With app_mode 0
 * the list comes from a Wi-Fi scan filtered by IConstant.WIFI_PREFIX. In the other mode, a
 * background SearchStaDevice thread reads /proc/net/arp and posts each IP it finds over EventBus,
 * and onEvent adds that IP to the list and connects to it. Pull-to-refresh, the Wi-Fi callback and
 * the HOT_OPEN event all go through the Handler's MSG_SEARCH_DEVICE_LIST, so refreshList runs on
 * the main thread. The activity stays registered with EventBus from initView until onDestroy.
 */
package com.beltatro.adas.device.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.IConstant;
import com.beltatro.adas.component.OnWifiCallBack;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.component.bean.DeviceBean;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.bean.ConnectDeviceBean;
import com.beltatro.adas.device.service.ConnectService;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wi-Fi列表Ui
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String TAG = getClass().getSimpleName() ;
    private static final int MSG_REFUSE_CONNECT = 1110;
    private static final int MSG_SEARCH_DEVICE_LIST = 1111;
    @Bind(R.id.device_list)
    ListView deviceListView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stops a second pull within the 1 s window below from queueing another refresh. It is only
     * read and written on the main thread.
     */
    private boolean isRefreshing = false;
    private DeviceListAdapter mAdapter;
    private SearchStaDevice mSearchStaDevice;
    /**
     * Tags the delayed finish runnable posted in onEvent, so a later discovery can cancel that
     * runnable without removing any other pending message.
     */
    private final Object mFinishToken = new Object();

    @SuppressLint("NewApi")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                    case MSG_SEARCH_DEVICE_LIST:
                        refreshList();
                        break;
                    case MSG_REFUSE_CONNECT:
                        DialogTools.closeCustomWaittingDialog();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });

    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Example: a pull at t=0 sets the flag and refreshes at once, and a second pull at
            // t=0.5 s is ignored. At t=1 s the spinner is hidden and the flag is cleared, so the
            // next pull refreshes again.
            if (!isRefreshing) {
                isRefreshing = true;
                mHandler.sendEmptyMessage(MSG_SEARCH_DEVICE_LIST);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        }
    };


    public WifiHelper mWifiHelper;

    private OnWifiCallBack mWifiCallBack = new OnWifiCallBack() {
        @Override
        public void onConnected(WifiInfo info) {
            // When the phone joins a network whose SSID lacks the device prefix, the list is
            // rescanned after 200 ms. Joining a device network skips the rescan.
            if (info != null) {
                if (!checkDeviceWifi())
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_LIST, 200);
            }
        }

        @Override
        public void onError(int error) {
            // Only this error code is handled, by showing the password-mismatch toast. All other
            // codes are ignored.
            if (error == 61171) {
                ToastUtil.show(DeviceListActivity.this, getResources().getString(R.string.pwd_not_match_error));
                if (SpUtil.getInt(App.getInstance(), "app_mode", 0) == 1) {
                    LogUtil.e("onError: ??");
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // This registration is paired with the one removed in onStop, so Wi-Fi callbacks only
        // reach this screen between onStart and onStop.
        WifiHelper.getInstance(this).registerOnWifiCallback(mWifiCallBack);
    }



    @Override
    protected void initView(Bundle savedInstanceState) {
        initBaseTitle(getString(R.string.device_list));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with the unregister call in onDestroy. Because onConnectEvent is a sticky
        // subscriber, EventBus delivers the latest sticky EventBean to it during this call.
        EventBus.getDefault().register(this);
        startService(new Intent(this, ConnectService.class));
        SpUtil.putString(App.getInstance(), "save_ip", "");
        // app_mode is written as 0 on every creation, which selects the scan branch of refreshList
        // and the Wi-Fi enable step below.
        SpUtil.putInt(App.getInstance(), "app_mode", 0);
        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
        deviceListView.setOnItemClickListener(this);
        if (SpUtil.getInt(App.getInstance(), "app_mode", 0) == 0) {
            setWifiEnable();
        }
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.background_light));
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // The adapter starts empty and is filled only by refreshList and onEvent.
        mAdapter = new DeviceListAdapter(this, R.layout.item_device_list);
        deviceListView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If Wi-Fi was switched off while the screen was in the background, old scan entries are
        // dropped instead of being shown.
        if (WifiHelper.getInstance(this).isWifiClosed()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogTools.closeCustomWaittingDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        WifiHelper.getInstance(this).unregisterOnWifiCallback(mWifiCallBack);
    }

    /**
     * Rebuilds the list according to app_mode. Mode 0 replaces every entry with one mode-0
     * DeviceBean per scan result, keeping the scan's capabilities as the Wi-Fi type. Any other
     * mode starts a fresh ARP search unless one is still running and shows a waiting dialog; the
     * devices found arrive later through onEvent.
     */
    private void refreshList() {
        if (SpUtil.getInt(App.getInstance(), "app_mode", 0) == 0) {
            List<ScanResult> scanResults = WifiHelper.getInstance(App.getInstance()).getSpecifiedSSIDList(App.isFactoryMode?"":IConstant.WIFI_PREFIX);
            mAdapter.clear();
            LogUtil.w("scan result="+scanResults.size() );
            for (ScanResult scanResult : scanResults) {
                String ssid = WifiHelper.formatSSID(scanResult.SSID);
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setWifiSSID(ssid);
                deviceBean.setWifiType(scanResult.capabilities);
                deviceBean.setMode(0);
                mAdapter.add(deviceBean);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A running search is left alone, so two threads never poll at once. A search that has
            // finished is stopped and replaced.
            if (mSearchStaDevice != null && mSearchStaDevice.isSearching) {
                LogUtil.setTagI(TAG, "搜索热点ip:SearchStaDevice is running");
                return;
            } else{
                if (mSearchStaDevice != null){
                    stopStaSearchThread();
                }
                mAdapter.clear();
                mSearchStaDevice = new SearchStaDevice();
                mSearchStaDevice.start();
                DialogTools.showCustomWaittingDialog(this, getString(R.string.conect_phone));
            }
        }
    }


    /**
     * Polls the ARP table for devices attached to the phone's hotspot, about every 3 s for up to 30 s.
     */
    private static class SearchStaDevice extends Thread{
        /**
         * Volatile because stopSearch writes it from the main thread while run reads it on the
         * search thread. refreshList also reads it to tell whether a search is live.
         */
        private volatile boolean isSearching;
        private int timeCount = 0;
        private void stopSearch(){
            isSearching = false;
        }
        SearchStaDevice(){
            DialogTools.closeCustomWaittingDialog();
        }
        @Override
        public synchronized void start() {
            isSearching = true;
            super.start();
        }
        @Override
        public void run() {
            super.run();
            LogUtil.setTagI("SearchStaDevice", "SearchStaDevice thread start running...");
            // Each pass reads the ARP table and then waits 10 × 300 ms. timeCount grows by 3 per
            // pass and the loop stops at 30, so there are at most 10 passes (about 30 s) unless
            // stopSearch or an exception ends it sooner.
            while (isSearching) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader("/proc/net/arp"));
                    String line;
                    int Mac_Count = 0;
                    while ((line = br.readLine()) != null) {
                        // Rows are split on runs of spaces. Column 0 holds the IP and column 3 the
                        // hardware address.
                        String[] splitted = line.split(" +");
                        if (splitted != null) {
                            String MAC = splitted[3];
                            System.out.println("Mac : Outside If " + MAC);
                            // Only rows whose fourth column has the six colon-separated pairs of a
                            // hardware address, such as aa:bb:cc:dd:ee:ff, are reported.
                            if (MAC.matches("..:..:..:..:..:..")) {
                                Mac_Count++;
                                System.out.println("Mac : " + MAC + " IP Address : " + splitted[0]);
                                System.out.println("Mac_Count  " + Mac_Count + " MAC_ADDRESS  " + MAC);
                                DialogTools.closeCustomWaittingDialog();

                                if (!TextUtils.isEmpty(splitted[0]) && !TextUtils.isEmpty(splitted[0])) {
                                    // Each matching row overwrites IP_Address. The bean also
                                    // stores the IP as its SSID, which is the text the list shows
                                    // and the value checkDeviceConnected compares with the client
                                    // address.
                                    SpUtil.putString(App.getInstance(), "IP_Address", splitted[0]);
                                    DeviceBean deviceBean = new DeviceBean();
                                    deviceBean.setWifiIP(splitted[0]);
                                    deviceBean.setMode(1);
                                    deviceBean.setWifiSSID(splitted[0]);
                                    LogUtil.setTagE("Discovery", "获取的ip地址为：" +deviceBean.toString());
                                    // Handled by onEvent on the main thread, which stops this
                                    // search when it processes the event, so later passes normally
                                    // do not happen.
                                    EventBus.getDefault().post(new ConnectDeviceBean(41,deviceBean));
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception, such as the file being unreadable, ends the search.
                    isSearching = false;
                    timeCount = 0;
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Sleeping in 300 ms slices lets stopSearch take effect within about 300 ms
                // instead of the full 3 s.
                for (int i = 0; i < 10; i ++){
                    if (!isSearching) break;
                    SystemClock.sleep(300);
                }
                if (!isSearching) break;
                timeCount += 3;
                if (timeCount >= 30){
                    break;
                }
            }
            LogUtil.setTagI("SearchStaDevice", "SearchStaDevice thread stop running..." + isSearching);
            // Cleared on every exit path, so refreshList sees this thread as finished.
            isSearching = false;
            timeCount = 0;
        }
    }


    /**
     * This only signals the thread, which exits at its next flag check. Dropping the reference
     * makes refreshList start a new thread next time.
     */
    private void stopStaSearchThread() {
        if (mSearchStaDevice != null) {
            mSearchStaDevice.stopSearch();
            mSearchStaDevice = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogTools.closeCustomWaittingDialog();
        // Passing null removes every pending message and runnable, including the delayed finish
        // and the spinner reset, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        stopStaSearchThread();
        EventBus.getDefault().unregister(this);
    }

    public void setWifiEnable() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            DeviceBean deviceBean = mAdapter.getItem(position);
            if (deviceBean != null) {
                // Mode 0 entries are scanned networks: any open client connection is closed and
                // the bean is posted to the connection logic. Other entries are hotspot clients:
                // the search stops, and a connection is requested and the IP saved only when the
                // IP is non-empty and differs from the client's current address.
                if (deviceBean.getMode() == 0) {
                    DialogTools.showCustomWaittingDialog(this, getString(R.string.conect_device));
                    if (ClientManager.getClient().isConnected()) {
                        ClientManager.getClient().close();
                    }
                    EventBus.getDefault().post(new EventBean(KeyConstants.TRY_TO_CONNECT_DEVICE,deviceBean));
                } else {
                    stopStaSearchThread();
                    String ip = deviceBean.getWifiIP();
                    if (!TextUtils.isEmpty(ip) && !ip.equals(ClientManager.getClient().getAddress())) {
                        if (ClientManager.getClient().isConnected()) {
                            ClientManager.getClient().close();
                        }
                        EventBus.getDefault().post(new EventBean(KeyConstants.CONNECT_DEVICE, ip));
                        SpUtil.putString(App.getInstance(), "save_ip", ip);
                    }
                }

            }
        }
    }

    /**
     * Sticky, so an event posted before registration still arrives once on register.
     * REFUSE_CONNECT closes the dialog through the handler, HOT_OPEN rescans after 200 ms, and
     * other codes are ignored.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onConnectEvent(EventBean eventBean){
        int event = eventBean.getCode();
        switch (event){
            case KeyConstants.REFUSE_CONNECT:
                mHandler.sendEmptyMessage(MSG_REFUSE_CONNECT);
                break;
            case KeyConstants.HOT_OPEN:
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH_DEVICE_LIST, 200);
                LogUtil.setTagE(TAG,"热点打开，正在扫描中。。。。。。");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectDeviceBean eventBean){
        int event = eventBean.getCode();
        switch (event){
            // 41 is the code SearchStaDevice posts for each IP it finds.
            case 41:
                DeviceBean deviceBean = eventBean.getDeviceBean();
                if (mAdapter != null && deviceBean != null){
                    mAdapter.add(deviceBean);
                    mAdapter.notifyDataSetChanged();
                    connectDeviceByIp(deviceBean);
                }
                // Each discovery cancels the pending finish and schedules a new one 3000 ms ahead.
                // For example, IPs arriving at t=0 and t=1 s close the screen at t=4 s. When
                // first_login is false, MainUi is opened before finishing.
                mHandler.removeCallbacksAndMessages(mFinishToken);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        DialogTools.closeCustomWaittingDialog();
                        if (!SpUtil.getBoolean(App.getInstance(), "first_login", false)) {
                            startActivity(MainUi.class);
                        }
                        finish();
                    }
                }, mFinishToken, SystemClock.uptimeMillis() + 3000);
                break;
        }
    }

    /**
     * Stops the search first. A connection is requested only when the IP is non-empty and is not
     * already the client's address, and any open connection is closed before CONNECT_DEVICE is
     * posted.
     */
    private void connectDeviceByIp(DeviceBean deviceBean) {
        stopStaSearchThread();
        String ip = deviceBean.getWifiIP();
        if (!TextUtils.isEmpty(ip) && !ip.equals(ClientManager.getClient().getAddress())) {
            if (ClientManager.getClient().isConnected()) {
                ClientManager.getClient().close();
            }
            EventBus.getDefault().post(new EventBean(KeyConstants.CONNECT_DEVICE,ip));
        }
    }

    private class DeviceListAdapter extends ArrayAdapter<DeviceBean> {

        @LayoutRes
        private int resourceId;

        DeviceListAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
            this.resourceId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only once for
            // each row that is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DeviceBean deviceBean = getItem(position);
            if (deviceBean != null) {
                String devName = deviceBean.getWifiSSID();
                if (!TextUtils.isEmpty(devName)) {
                    viewHolder.devNameTv.setText(devName);
                } else {
                    viewHolder.devNameTv.setText(getString(R.string.unknown_device_name));
                }
                // The selected icon marks only the entry that checkDeviceConnected reports as the
                // current connection.
                if (checkDeviceConnected(deviceBean.getMode(), deviceBean.getWifiSSID())) {
                    viewHolder.devStateIcon.setImageResource(R.mipmap.ic_device_selected);
                } else {
                    viewHolder.devStateIcon.setImageResource(R.mipmap.ic_device_unselected);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView devStateIcon;
            private TextView devNameTv;

            ViewHolder(View view) {
                this.devStateIcon = (ImageView) view.findViewById(R.id.device_state_icon);
                this.devNameTv = (TextView) view.findViewById(R.id.device_name_text);
                view.setTag(this);
            }
        }
    }


    /**
     * Mode 1 entries match when the client is connected and the name, which holds the IP, equals
     * the client's address. Other entries match when the name equals the formatted SSID of the
     * current Wi-Fi and the client is connected. An empty name never matches.
     */
    private boolean checkDeviceConnected(int mode, String devName) {
        if (mode == 1) {
            return ClientManager.getClient().isConnected() && devName.equals(ClientManager.getClient().getAddress());
        } else if (!TextUtils.isEmpty(devName)) {
            if (mWifiHelper == null) {
                mWifiHelper = WifiHelper.getInstance(this);
            }
            WifiInfo wifiInfo = mWifiHelper.getWifiConnectionInfo();
            String connectedWifi = wifiInfo != null ? WifiHelper.formatSSID(wifiInfo.getSSID()):null;
            return devName.equals(connectedWifi) && ClientManager.getClient().isConnected();
        }
        return false;
    }


    /**
     * Returns true only when the current Wi-Fi SSID starts with IConstant.WIFI_PREFIX, and false
     * when there is no connection or the phone is on another network.
     */
    private boolean checkDeviceWifi() {
        if (mWifiHelper == null) {
            mWifiHelper = WifiHelper.getInstance(this);
        }
        WifiInfo wifiInfo = mWifiHelper.getWifiConnectionInfo();
        String connectedWifi = wifiInfo != null ? WifiHelper.formatSSID(wifiInfo.getSSID()) : null;
        return !TextUtils.isEmpty(connectedWifi) && connectedWifi.startsWith(IConstant.WIFI_PREFIX);
    }

}
