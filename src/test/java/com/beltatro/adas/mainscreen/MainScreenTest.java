package com.beltatro.adas.mainscreen;

import android.content.Intent;

import com.amap.api.maps.TextureMapView;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.device.fragment.NoDeviceVideoFragment;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.activity.MaxMapShowActivity;
import com.beltatro.adas.main.fragment.DeviceShowFragment;
import com.beltatro.adas.main.fragment.MapShowFragment;
import com.norvatra.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends MainScreenRig {

    @Test
    public void opensWithTheMapAndTheNoDeviceVideo() {
        MainUi ui = openMain();
        DeviceShowFragment shown = ui.findFragment(DeviceShowFragment.class);
        MapShowFragment map = shown.findChildFragment(MapShowFragment.class);
        assertNotNull(((TextureMapView) map.getView().findViewById(R.id.navigate_map)).getMap());
        assertNotNull(shown.findChildFragment(NoDeviceVideoFragment.class));
        assertTrue(TestSupport.screenText(ui), TestSupport.screenText(ui).contains(ui.getString(R.string.no_device_video)));
        assertTrue(SpUtil.getBoolean(ui, "no_video", false));
        assertEquals(Arrays.asList("TrafficRuleService", "VoiceService"), started);

        // a tap on the small map opens the full-screen map
        map.getView().findViewById(R.id.map_view).performClick();
        TestSupport.run(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaxMapShowActivity.class.getName(), next.getComponent().getClassName());
    }
}
