package com.beltatro.adas.settings;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.setting.activity.SettingActivity;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings list's AP/STA switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private ActivityController<SettingActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void switchApStaMode() throws Exception {
        Context app = TestSupport.context();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        controller = Robolectric.buildActivity(SettingActivity.class).setup().visible();
        SettingActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(R.id.id_lv_set);
        shadowOf(list).populateItems();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && settings.getString(R.string.switch_ap_mode).equals(name.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        View toggle = row.findViewById(R.id.mTogBtn);
        TextView name = (TextView) row.findViewById(R.id.tv_name);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        // STA: the dash-cam joins the phone's hotspot, the phone's Wi-Fi goes off
        toggle.performClick();
        assertEquals(1, SpUtil.getInt(app, "app_mode", 0));
        assertEquals(settings.getString(R.string.switch_sta_mode), name.getText().toString());
        assertFalse(wifi.isWifiEnabled());

        // AP: the phone joins the dash-cam's Wi-Fi again
        toggle.performClick();
        assertEquals(0, SpUtil.getInt(app, "app_mode", 1));
        assertEquals(settings.getString(R.string.switch_ap_mode), name.getText().toString());
        assertTrue(wifi.isWifiEnabled());
    }
}
