package com.beltatro.adas.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.WifiHelper;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.device.service.ConnectService;
import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.DashCam;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The dash-cam jobs' part of the phone: the dash-cam stand-in, the app's two device services (Robolectric
 * starts no service: they are built when the app starts them), the phone's Wi-Fi (scan results, joining a
 * network as Android reports it) and the EventBeans the app posts.
 */
public class DashCamHarness {
    public final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    DashCam cam;
    ServiceController<ConnectService> connect;
    ServiceController<CommunicationService> comm;
    /** Connections to the dash-cam the app has asked its control channel for. */
    int connects;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        events.add(bean.getCode());
    }

    static String address() {
        return DashCam.configuredAddress();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    DashCam start() throws Exception {
        freshWifiHelper();
        TestSupport.server();
        TestSupport.grantHost();
        wifi().setWifiEnabled(true);
        cam = DashCam.start();
        EventBus.getDefault().register(this);
        return cam;
    }

    /** Builds the device services the app has started since the last call and hands them their start. */
    void pump() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(CommunicationService.class.getName())) {
                if (comm == null) comm = Robolectric.buildService(CommunicationService.class, intent).create();
                if (intent.hasExtra("service_command")) connects++;
                comm.withIntent(intent).startCommand(0, 1);
            } else if (name.equals(ConnectService.class.getName())) {
                if (connect == null) connect = Robolectric.buildService(ConnectService.class, intent).create();
                connect.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** The device services the main screen starts in its onStart (the main screen itself is another job's). */
    void mainScreenServices() {
        app().startService(new Intent(app(), CommunicationService.class));
        app().startService(new Intent(app(), ConnectService.class));
        pump();
    }

    /** The main screen's services connect to the dash-cam on the phone's hotspot (app mode 1) and are let in. */
    void connectInHotspotMode() throws Exception {
        mainScreenServices();
        SpUtil.putInt(app(), "app_mode", 1);
        EventBus.getDefault().post(new EventBean(19, address()));
        until("device video", () -> events.contains(36) && ClientManager.getClient().isConnected()
                && App.getInstance().getDeviceDesc().getFirmware_version() != null);
    }

    /** Taps the settings row with the given text. */
    static void tapSetting(android.app.Activity settings, int text) {
        android.widget.ListView list = settings.findViewById(com.beltatro.adas.R.id.id_lv_set);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (settings.getString(text).equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no setting " + settings.getString(text));
    }

    void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pump();
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 6000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", events " + events);
            }
            run(20);
        }
    }

    static ScanResult network(String ssid, String capabilities) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, -50, 2412);
    }

    static void scanResults(ScanResult... results) {
        List<ScanResult> list = new ArrayList<>();
        Collections.addAll(list, results);
        shadowOf(wifi()).setScanResults(list);
    }

    /** Android has joined (and saved) the network ssid whose gateway is the given address, and tells the app. */
    static void joined(String ssid, String gateway) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        int id = -1;
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) if (("\"" + ssid + "\"").equals(c.SSID)) id = c.networkId;
        if (id == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            id = wifi().addNetwork(config);
        }
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] b = InetAddress.getByName(gateway).getAddress();
        dhcp.gateway = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(net).setExtraInfo("\"" + ssid + "\"");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, net);
        intent.putExtra(WifiManager.EXTRA_WIFI_INFO, info);
        app().sendBroadcast(intent);
    }

    void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        DialogTools.closeCustomWaittingDialog();
        if (connect != null) connect.destroy();
        if (comm != null) comm.destroy();
        ClientManager.release();
        DashCam.stop();
        App.IS_CONNECT = false;
        SpUtil.remove(app(), "app_mode");
        SpUtil.remove(app(), "current_wifi_ssid");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        freshWifiHelper();
    }

    /** WifiHelper keeps the WifiManager of the application it was first asked with; each test has its own. */
    private static void freshWifiHelper() throws Exception {
        Field helper = WifiHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
