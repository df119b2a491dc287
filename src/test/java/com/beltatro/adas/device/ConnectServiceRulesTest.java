package com.beltatro.adas.device;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.beltatro.adas.R;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.bean.EventBean;
import com.jieli.lib.dv.control.DashCam;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.beltatro.adas.device.DashCamHarness.address;
import static com.beltatro.adas.device.DashCamHarness.app;
import static com.beltatro.adas.device.DashCamHarness.joined;
import static com.beltatro.adas.device.DashCamHarness.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ConnectService's rules: what the dash-cam's access answer leads to, and the reconnect attempts. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceRulesTest {
    private static final String SSID = "ADAS_8A21";
    private final DashCamHarness h = new DashCamHarness();

    @Before
    public void setUp() throws Exception {
        h.start();
        h.mainScreenServices();
    }

    @After
    public void tearDown() throws Exception {
        wifi().setWifiEnabled(true);
        SpUtil.remove(app(), SSID);
        h.stop();
    }

    private void connect() {
        EventBus.getDefault().post(new EventBean(19, address()));
    }

    @Test
    public void accessAnswers() throws Exception {
        DashCam cam = h.cam;
        // Refused: event 22, the link is dropped (16) and the dash-cam is given nothing.
        cam.accessAllowed = false;
        connect();
        h.until("refused", () -> h.events.contains(22) && h.events.contains(16) && !ClientManager.getClient().isConnected());
        assertNull(cam.staSsid);
        assertEquals(0, SpUtil.getInt(app(), "app_mode", 0));

        // Allowed in hotspot mode: the device video is shown (36), the link stays and no hotspot account is sent.
        cam.accessAllowed = true;
        SpUtil.putInt(app(), "app_mode", 1);
        h.events.clear();
        connect();
        h.until("allowed", () -> h.events.contains(36));
        h.run(300);
        assertTrue(ClientManager.getClient().isConnected());
        assertNull(cam.staSsid);
        assertFalse(h.events.contains(16));

        // Asked again while connected: 36 at once, on the same link.
        h.events.clear();
        connect();
        assertTrue(h.events.contains(36));
        h.run(200);
        assertTrue(ClientManager.getClient().isConnected());
        assertEquals(address(), ClientManager.getClient().getAddress());
    }

    private boolean deviceNetworkSaved() {
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) if (("\"" + SSID + "\"").equals(c.SSID)) return true;
        return false;
    }

    /**
     * On the dash-cam's Wi-Fi with the dash-cam not answering: the failed connection is retried twice
     * through the joined network, then the app gives up: the network and its password are forgotten and
     * 16 posted. With Wi-Fi off a failure is not retried.
     */
    @Test
    public void reconnectAttempts() throws Exception {
        DashCam.stop();
        SpUtil.putString(app(), "current_wifi_ssid", SSID);
        SpUtil.putString(app(), SSID, "12345678");
        assertEquals(0, SpUtil.getInt(app(), "app_mode", 0));
        joined(SSID, address());
        h.until("given up", () -> h.events.contains(16));
        assertEquals(3, h.connects);
        assertEquals("", SpUtil.getString(app(), "current_wifi_ssid"));
        assertNull(SpUtil.getString(app(), SSID, null));
        assertTrue(deviceNetworkSaved());
        h.run(1200);
        assertFalse(deviceNetworkSaved());

        h.events.clear();
        h.connects = 0;
        SpUtil.putString(app(), "current_wifi_ssid", SSID);
        wifi().setWifiEnabled(false);
        connect();
        h.run(600);
        assertEquals(1, h.connects);
        assertFalse(h.events.contains(16));
        assertFalse(wifi().isWifiEnabled());
    }

    /** Android reports a wrong password: the stored password and network are dropped and no retry uses them. */
    @Test
    public void wrongPasswordIsForgotten() throws Exception {
        DashCam.stop();
        SpUtil.putString(app(), "current_wifi_ssid", SSID);
        SpUtil.putString(app(), SSID, "wrong-pwd");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        config.preSharedKey = "\"wrong-pwd\"";
        wifi().enableNetwork(wifi().addNetwork(config), true);
        assertTrue(deviceNetworkSaved());
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED);
        intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app().sendBroadcast(intent);
        h.run(100);
        assertEquals(app().getString(R.string.pwd_not_match_error), ShadowToast.getTextOfLatestToast());
        assertFalse(deviceNetworkSaved());
        assertNull(SpUtil.getString(app(), SSID, null));
        assertEquals("", SpUtil.getString(app(), "current_wifi_ssid"));

        connect();
        h.run(600);
        assertFalse(deviceNetworkSaved());
    }
}
