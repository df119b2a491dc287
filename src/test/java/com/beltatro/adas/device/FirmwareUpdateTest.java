package com.beltatro.adas.device;

import android.content.Intent;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.FlikerProgressBar;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.activity.FirmwareUpdateActivity;
import com.beltatro.adas.setting.activity.SettingActivity;
import com.jieli.lib.dv.control.DashCam;
import com.norvatra.constant.NetConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.beltatro.adas.device.DashCamHarness.app;
import static com.beltatro.adas.device.DashCamHarness.tapSetting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A firmware update of the dash-cam, opened from the settings: check, download, MD5, FTP upload, reset. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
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

    private FirmwareUpdateActivity openUpdate() throws Exception {
        h.connectInHotspotMode();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        screens.add(settings);
        tapSetting(settings.get(), R.string.device_update);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FirmwareUpdateActivity> update = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup();
        screens.add(update);
        return update.get();
    }

    private static byte[] served(String file) throws Exception {
        try (InputStream in = new URL(NetConstants.getHostUrl(app()) + file).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void updateFromCheckToReset() throws Exception {
        DashCam cam = h.cam;
        FirmwareUpdateActivity screen = openUpdate();
        final TextView target = screen.findViewById(R.id.tv_target_firmware_version);
        final FlikerProgressBar update = screen.findViewById(R.id.bt_update);
        h.until("checked", () -> update.isEnabled());
        assertEquals("当前版本：V 1.0.3", ((TextView) screen.findViewById(R.id.tv_cur_firmware_version)).getText().toString());
        assertEquals("最新版本：V 1.0.8", target.getText().toString());
        assertEquals("1.0.8：优化夜间录像", ((TextView) screen.findViewById(R.id.tv_version_describe)).getText().toString());

        update.performClick();
        h.until("reset", () -> cam.resetCount == 1);
        assertArrayEquals(served("files/JL_AC54_1.0.8.bfu"), cam.installedFirmware);
        assertEquals(100, update.getProgress());
        h.until("device list", () -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && DeviceListActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(screen.isFinishing());
        // Connected again, the dash-cam reports the version it was sent.
        h.events.clear();
        h.connectInHotspotMode();
        assertEquals("1.0.8", App.getInstance().getDeviceDesc().getFirmware_version());
    }

    @Test
    public void newestFirmwareIsNotOffered() throws Exception {
        DashCam cam = h.cam;
        cam.firmwareVersion = "1.0.8";
        FirmwareUpdateActivity screen = openUpdate();
        final FlikerProgressBar update = screen.findViewById(R.id.bt_update);
        h.until("checked", () -> "当前设备已是最新版本！".equals(update.progressText));
        assertFalse(update.isEnabled());
    }
}
