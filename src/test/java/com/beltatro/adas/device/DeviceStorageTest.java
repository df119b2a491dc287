package com.beltatro.adas.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.setting.activity.DeviceStorageManageActivity;
import com.beltatro.adas.setting.activity.SettingActivity;
import com.jieli.lib.dv.control.DashCam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.beltatro.adas.device.DashCamHarness.app;
import static com.beltatro.adas.device.DashCamHarness.tapSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash-cam's storage screen, opened from the settings: the SD card's state and space, and formatting it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageTest {
    private final DashCamHarness h = new DashCamHarness();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        h.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        h.stop();
    }

    private DeviceStorageManageActivity openStorage() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        screens.add(settings);
        tapSetting(settings.get(), R.string.device_storage_manage);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeviceStorageManageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DeviceStorageManageActivity> storage = Robolectric.buildActivity(DeviceStorageManageActivity.class, intent).setup();
        screens.add(storage);
        return storage.get();
    }

    @Test
    public void showsTheCardAndFormatsIt() throws Exception {
        DashCam cam = h.cam;
        h.connectInHotspotMode();
        DeviceStorageManageActivity screen = openStorage();
        final TextView state = screen.findViewById(R.id.tv_sd_state);
        final TextView space = screen.findViewById(R.id.tv_sd_space);
        final TextView format = screen.findViewById(R.id.bt_format_sd);
        h.until("card state", () -> state.getText().toString().equals("存储卡：正常"));
        assertTrue(space.getText().toString(), space.getText().toString().matches("可用 29\\.6\\dGB / 共 29\\.81GB"));

        format.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.until("formatted", () -> format.isEnabled() && "格式化完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("格式化存储卡", format.getText().toString());
        assertTrue(cam.videos.isEmpty());
        // The card's new state follows the format's answer.
        h.until("space after format", () -> "可用 29.81GB / 共 29.81GB".equals(space.getText().toString()));
    }

    @Test
    public void noCardOrNoDevice() throws Exception {
        // Without a dash-cam the settings keep the screen shut and ask to connect.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        screens.add(settings);
        tapSetting(settings.get(), R.string.device_storage_manage);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("请先连接记录仪设备", ShadowToast.getTextOfLatestToast());

        // The card is out: the screen says so and offers no formatting.
        h.cam.sdOnline = false;
        h.connectInHotspotMode();
        DeviceStorageManageActivity screen = openStorage();
        final TextView state = screen.findViewById(R.id.tv_sd_state);
        h.until("card state", () -> state.getText().toString().equals("存储卡：未插入"));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_sd_space)).getText().toString());
        assertFalse(screen.findViewById(R.id.bt_format_sd).isEnabled());
        assertTrue(ClientManager.getClient().isConnected());
    }
}
