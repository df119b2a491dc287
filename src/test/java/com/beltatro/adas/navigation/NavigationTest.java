package com.beltatro.adas.navigation;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.activity.MaxMapShowActivity;
import com.beltatro.adas.main.activity.MaxNavigateActivity;
import com.beltatro.adas.main.fragment.MapShowFragment;
import com.beltatro.adas.main.fragment.NavigateFragment;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.beltatro.adas.navigation.NaviScreens.mapArea;
import static com.beltatro.adas.navigation.NaviScreens.shown;
import static com.beltatro.adas.navigation.NaviScreens.tap;
import static com.beltatro.adas.navigation.NaviScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting and stopping navigation from the main screen, and the switch between map and navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final NaviScreens.Opened opened = new NaviScreens.Opened();
    private MainUi main;

    @Before
    public void setUp() throws Exception {
        NaviScreens.host();
    }

    @After
    public void tearDown() {
        opened.closeAll();
        NaviScreens.resetNavi();
    }

    private void startMain() {
        main = opened.start(MainUi.class, null);
        TestSupport.run(300);
    }

    @Test
    public void startingAndStoppingNavigation() throws Exception {
        startMain();
        assertTrue(mapArea(main) instanceof MapShowFragment);
        tap(main, R.id.map_view);
        MaxMapShowActivity map = (MaxMapShowActivity) opened.next();
        NaviScreens.fix(22.5431, 114.0579);
        NaviScreens.chooseDestination(map, "机场");
        tap(map, R.id.route_line_two);
        AMapNaviPath chosen = AMapNavi.getInstance(map).getNaviPath();
        tap(map, R.id.start_navigate);
        assertTrue(map.isFinishing());
        opened.destroyFinished();

        // The small map on the main screen turns into guidance along the chosen route.
        TestSupport.run(100);
        assertTrue(App.isNavigate);
        assertTrue(mapArea(main) instanceof NavigateFragment);
        assertSame(chosen, AMapNavi.getInstance(main).getNaviPath());
        assertEquals(chosen.getAllTime() / 60 + "分钟到达", text(main, R.id.all_remain_time));

        // The overview opens the full navigation screen, with the next turn; guidance goes on.
        tap(main, R.id.map_over_view);
        Activity full = opened.next();
        assertTrue(full instanceof MaxNavigateActivity);
        assertTrue(shown(full, R.id.navigate_info) && shown(full, R.id.stop_routing));
        assertFalse(shown(full, R.id.map_over_view));
        assertEquals("公里", text(full, R.id.unit));
        double next = Double.parseDouble(text(full, R.id.next_distance));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("6 s at 60 km/h", next - 0.1, Double.parseDouble(text(full, R.id.next_distance)), 0.001);
        tap(full, R.id.back_navigate);
        assertTrue(full.isFinishing());
        opened.destroyFinished();
        assertTrue(App.isNavigate);
        assertSame(chosen, AMapNavi.getInstance(main).getNaviPath());

        // Stopping on the full screen ends the guidance and brings the map back.
        tap(main, R.id.map_over_view);
        full = opened.next();
        tap(full, R.id.stop_routing);
        assertTrue(full.isFinishing());
        opened.destroyFinished();
        assertFalse(App.isNavigate);
        assertTrue(mapArea(main) instanceof MapShowFragment);
        assertNull(AMapNavi.getInstance(main).getNaviPath());
    }

    @Test
    public void switchBetweenMapAndNavigation() throws Exception {
        // The main screen built while navigating shows the small guidance view (mode 64).
        App.isNavigate = true;
        SpUtil.putInt(TestSupport.context(), "initNavigatePathRemainTime", 150);
        SpUtil.putInt(TestSupport.context(), "initNavigateCurStepRetainDistance", 850);
        SpUtil.putString(TestSupport.context(), "initNavigateNextRoadName", "深南大道");
        startMain();
        Fragment mini = mapArea(main);
        assertTrue(mini instanceof NavigateFragment);
        assertTrue(shown(main, R.id.map_over_view) && shown(main, R.id.all_remain_time));
        assertFalse(shown(main, R.id.back_navigate) || shown(main, R.id.stop_routing) || shown(main, R.id.navigate_info));
        // Until the navigator reports, the last stored step shows (no route: nothing reports).
        assertEquals("2分钟到达", text(main, R.id.all_remain_time));
        assertEquals("850", text(main, R.id.next_distance));
        assertEquals("米", text(main, R.id.unit));
        assertEquals("深南大道", text(main, R.id.next_road_info));

        EventBus.getDefault().post(new EventBean(55));
        TestSupport.run(100);
        assertFalse(App.isNavigate);
        assertTrue(mapArea(main) instanceof MapShowFragment);
        EventBus.getDefault().post(new EventBean(54));
        TestSupport.run(100);
        assertTrue(App.isNavigate);
        assertTrue(mapArea(main) instanceof NavigateFragment);
        assertFalse(mapArea(main) == mini);
    }
}
