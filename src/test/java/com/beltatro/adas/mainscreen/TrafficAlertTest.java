package com.beltatro.adas.mainscreen;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.component.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.component.TrafficRuleUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrafficAlertTest extends MainScreenRig {

    /** The red-light camera on 深南大道 (22.5431, 114.0579, data/traffic.json) warns 300 m ahead (rule 3). */
    @Test
    public void aFixNearACameraPlaysItsAlertAndLogsIt() throws Exception {
        final MainUi ui = openMain();
        final String camera = "files/regulation_3.wav";
        double lon = 114.0560;
        for (int i = 0; i < 20 && !Host.heard(camera); i++, lon += 0.00005) {
            drive(22.5431, lon, 90, "深南大道");
        }
        assertTrue("camera alert played: " + Host.played, Host.heard(camera));
        // the power-on reminder came first, then the camera's
        assertTrue(Host.heard("files/regulation_1.wav"));
        assertEquals("前方电子警察:", ((TextView) ui.findViewById(R.id.user_info)).getText().toString());

        // the rules panel lists what played; a tap on the camera's alert plays it again
        TestSupport.until("the alert's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ui.findViewById(R.id.voice_play_area).getVisibility() != View.VISIBLE;
            }
        }, 3000);
        ui.findViewById(R.id.traffic_play).performClick();
        ListView panel = (ListView) ui.findViewById(R.id.traffic_info);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.traffic_voice_area).getVisibility());
        assertEquals("前方电子警察", ((RulesBean) panel.getAdapter().getItem(0)).getName());
        Host.played.clear();
        shadowOf(panel).performItemClick(0);
        assertTrue(Host.heard(camera));

        TestSupport.until("the play log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("播放前方电子警察") != null;
            }
        }, 5000);
        JsonObject log = logged("播放前方电子警察");
        assertTrue(log.get("upContent").getAsString().contains("\"eventId\":3"));
        assertEquals(22.5431, Double.parseDouble(log.get("lat").getAsString()), 0.0005);
    }

    /** The car stands where the camera's alert was picked when the area's reminder (rule 5) falls due: it plays as the car moves on. */
    @Test
    public void aRuleDueWhileTheCarStandsStillPlays() throws Exception {
        openMain();
        double lon = 114.0560;
        for (int i = 0; i < 20 && !Host.heard("files/regulation_3.wav"); i++, lon += 0.00005) {
            drive(22.5431, lon, 90, "深南大道");
        }
        assertTrue(Host.heard("files/regulation_3.wav"));
        TestSupport.until("the alert's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().playState == 0;
            }
        }, 3000);
        for (TrafficTouchOffRuleBean rule : TrafficRuleUtils.getInstance().facilitiesAllTrafficRules) {
            rule.setStartTime("00:00:00");
            rule.setEndTime("23:59:59");
        }
        drive(22.5431, lon - 0.00005, 90, "深南大道");
        drive(22.5431, lon, 90, "深南大道");
        assertTrue("reminder played: " + Host.played, Host.heard("files/regulation_5.wav"));
    }

    /** Two alerts due at once: each is listed (newest first) and played. */
    @Test
    public void twoAlertsDueTogetherAreBothListed() throws Exception {
        openMain();
        RulesBean belt = new RulesBean("files/regulation_1.wav", 1, "系好安全带");
        RulesBean camera = new RulesBean("files/regulation_3.wav", 1, "前方电子警察");
        EventBus.getDefault().post(belt);
        EventBus.getDefault().post(camera);
        Thread.sleep(300);
        TestSupport.run(300);
        List<RulesBean> listed = App.getInstance().noAutoRules;
        assertTrue(listed.contains(belt));
        assertTrue(listed.indexOf(camera) < listed.indexOf(belt));
        assertTrue(Host.heard("files/regulation_1.wav") && Host.heard("files/regulation_3.wav"));
    }

    private static JsonObject logged(String desc) {
        for (JsonObject o : TestSupport.server().received("runLog")) {
            if (desc.equals(o.get("logDesc").getAsString()) && SignedInUser.userId.equals(o.get("userId").getAsString())) {
                return o;
            }
        }
        return null;
    }
}
