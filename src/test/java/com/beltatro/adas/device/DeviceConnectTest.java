package com.beltatro.adas.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.bean.DeviceBean;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.device.bean.ConnectDeviceBean;
import com.beltatro.adas.device.fragment.NoDeviceVideoFragment;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.jieli.lib.dv.control.DashCam;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.beltatro.adas.device.DashCamHarness.address;
import static com.beltatro.adas.device.DashCamHarness.app;
import static com.beltatro.adas.device.DashCamHarness.joined;
import static com.beltatro.adas.device.DashCamHarness.network;
import static com.beltatro.adas.device.DashCamHarness.scanResults;
import static com.beltatro.adas.device.DashCamHarness.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectTest {
    private final DashCamHarness h = new DashCamHarness();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        h.start();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("865000000000001");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        h.stop();
    }

    /** The phone on its home Wi-Fi lists the dash-cams in range, joins one, is let in and reaches the main screen. */
    @Test
    public void wifiListConnectsTheDashCamAndOpensTheMainScreen() throws Exception {
        DashCam cam = h.cam;
        scanResults(network("ADAS_8A21", "[ESS]"), network("HomeNet", "[WPA2-PSK-CCMP][ESS]"));
        ActivityController<DeviceListActivity> listScreen = Robolectric.buildActivity(DeviceListActivity.class).setup();
        screens.add(listScreen);
        DeviceListActivity list = listScreen.get();
        h.run(100);
        joined("HomeNet", "0.0.0.0");
        h.run(400);
        ListView devices = list.findViewById(R.id.device_list);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("ADAS_8A21", ((TextView) devices.getAdapter().getView(0, null, devices)
                .findViewById(R.id.device_name_text)).getText().toString());

        // An open dash-cam network is joined without a password; Android then reports the join.
        shadowOf(devices).performItemClick(0);
        h.run(100);
        boolean added = false;
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) added |= "\"ADAS_8A21\"".equals(config.SSID);
        assertTrue(added);
        joined("ADAS_8A21", address());

        // Let in, the app gives the dash-cam the phone's hotspot and leaves the dash-cam's own network.
        h.until("hotspot account", () -> "Adas865000000000001".equals(cam.staSsid));
        // The hotspot password is the one kept in settings (and shown by the guide), not the IMEI in the name.
        assertEquals(CommonUtils.getHotspotPassword(app()), cam.staPassword);
        assertFalse(cam.staSsid.contains(cam.staPassword));
        assertEquals("1.0.3", App.getInstance().getDeviceDesc().getFirmware_version());
        h.until("hotspot mode", () -> SpUtil.getInt(app(), "app_mode", 0) == 1 && !ClientManager.getClient().isConnected());

        // On the hotspot the dash-cam is found by discovery, connected to by its address and let in again.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(host);
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NoDeviceVideoFragment.newInstance()).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        h.until("device video", () -> h.events.contains(36) && ClientManager.getClient().isConnected());
        assertEquals(address(), ClientManager.getClient().getAddress());
        h.until("main screen", list::isFinishing);
        Intent next;
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && !MainUi.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }

    /** The hotspot search finds two stations in one pass: the list screen opens the main screen once. */
    @Test
    public void stationsFoundTogetherOpenTheMainScreenOnce() {
        ActivityController<DeviceListActivity> listScreen = Robolectric.buildActivity(DeviceListActivity.class).setup();
        screens.add(listScreen);
        for (String ip : new String[]{address(), "192.168.43.20"}) {
            DeviceBean station = new DeviceBean();
            station.setWifiIP(ip);
            station.setWifiSSID(ip);
            station.setMode(1);
            EventBus.getDefault().post(new ConnectDeviceBean(41, station));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(listScreen.get().isFinishing());
        int mainScreens = 0;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (MainUi.class.getName().equals(next.getComponent().getClassName())) mainScreens++;
        }
        assertEquals(1, mainScreens);
    }
}
