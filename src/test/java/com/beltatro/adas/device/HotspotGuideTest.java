package com.beltatro.adas.device;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.device.activity.DeviceHotConnectActivity;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.device.fragment.NoDeviceVideoFragment;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.beltatro.adas.device.DashCamHarness.address;
import static com.beltatro.adas.device.DashCamHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotspotGuideTest {
    private final DashCamHarness h = new DashCamHarness();
    private ActivityController<FragmentActivity> main;
    private ActivityController<DeviceHotConnectActivity> guide;

    @Before
    public void setUp() throws Exception {
        h.start();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("865000000000002");
    }

    @After
    public void tearDown() throws Exception {
        if (guide != null) guide.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        h.stop();
    }

    /**
     * From the no-device view the guide gives the phone's hotspot name and password to set up; once the
     * dash-cam is on the hotspot, the no-device view's discovery finds it and the app connects to it.
     */
    @Test
    public void guideGivesTheHotspotAndDiscoveryConnectsTheDashCam() throws Exception {
        h.mainScreenServices();
        main = Robolectric.buildActivity(FragmentActivity.class).setup();
        main.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NoDeviceVideoFragment.newInstance()).commit();
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.get().findViewById(R.id.connect).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceHotConnectActivity.class.getName(), intent.getComponent().getClassName());
        main.pause().stop();

        guide = Robolectric.buildActivity(DeviceHotConnectActivity.class, intent).setup();
        DeviceHotConnectActivity screen = guide.get();
        TextView ssid = screen.findViewById(R.id.edit_wifi_ssid);
        TextView pwd = screen.findViewById(R.id.edit_wifi_pwd);
        assertEquals("Adas865000000000002", ssid.getText().toString());
        // The password is the one kept in settings and given to the dash-cam, not the IMEI in the name.
        String password = CommonUtils.getHotspotPassword(app());
        assertEquals(password, pwd.getText().toString());
        assertFalse(ssid.getText().toString().contains(password));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.show_or_hide_pwd).performClick();
        h.run(20);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Copying puts the text on the clipboard and opens the phone's hotspot settings.
        screen.findViewById(R.id.pass_copy).performClick();
        h.run(20);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.android.settings.Settings$TetherSettingsActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // A phone whose Settings has no such screen: the text is still copied and the guide stays.
        shadowOf(app()).checkActivities(true);
        screen.findViewById(R.id.account_copy).performClick();
        h.run(20);
        shadowOf(app()).checkActivities(false);
        assertEquals("Adas865000000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.connect_next).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The dash-cam holds the hotspot account (app mode 1, left by the Wi-Fi connection that gave it):
        // back on the main screen the no-device view searches, finds it and connects to it.
        SpUtil.putInt(app(), "app_mode", 1);
        main.start().resume();
        h.until("device video", () -> h.events.contains(36) && ClientManager.getClient().isConnected());
        assertEquals(address(), ClientManager.getClient().getAddress());
    }
}
