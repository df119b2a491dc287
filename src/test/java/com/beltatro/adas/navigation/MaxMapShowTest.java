package com.beltatro.adas.navigation;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.activity.MaxMapShowActivity;
import com.beltatro.adas.main.component.NaviUtil;
import com.beltatro.adas.main.component.NavigateUtils;
import com.beltatro.adas.main.view.LocationSearchPopWindows;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.beltatro.adas.navigation.NaviScreens.shown;
import static com.beltatro.adas.navigation.NaviScreens.tap;
import static com.beltatro.adas.navigation.NaviScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen map: choosing a destination, the route cards and choosing a route. */
@RunWith(RobolectricTestRunner.class)
public class MaxMapShowTest {
    private ActivityController<MaxMapShowActivity> controller;
    private MaxMapShowActivity map;
    private final List<Integer> events = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        NaviScreens.host();
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(MaxMapShowActivity.class).setup();
        map = controller.get();
        NaviScreens.fix(22.5433, 114.0638);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        NaviScreens.resetNavi();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getCode());
    }

    @Test
    public void choosingADestination() throws Exception {
        tap(map, R.id.location_info);
        assertTrue(events.contains(67));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof LocationSearchPopWindows && popup.isShowing());
        // After the prompt sound the dictation dialog listens; what is heard goes to an AMap
        // input-tips search. No place holds the words heard: no list.
        TestSupport.run(700);
        Dialog dictation = ShadowDialog.getLatestDialog();
        assertTrue(dictation instanceof RecognizerDialog && dictation.isShowing());
        RecognizerDialog.speak("火星 基地");
        TestSupport.run(100);
        assertFalse(dictation.isShowing());

        ListView list = (ListView) popup.getContentView().findViewById(R.id.location_info_list);
        assertNull(list.getAdapter());
        // Nor does the empty text box, searched from the icon.
        tap(popup.getContentView().findViewById(R.id.location_search));
        TestSupport.run(100);
        assertNull(list.getAdapter());

        // Typed and searched: the places whose name or address holds the text.
        ((EditText) popup.getContentView().findViewById(R.id.location_input)).setText("口岸");
        tap(popup.getContentView().findViewById(R.id.location_search));
        TestSupport.run(100);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("深圳湾口岸", ((TextView) row.findViewById(R.id.location_info)).getText().toString());

        list.performItemClick(row, 3, 3);
        TestSupport.run(100);
        assertFalse(popup.isShowing());
        assertEquals("深圳湾口岸", text(map, R.id.location_info));
        assertEquals("深圳湾口岸", text(map, R.id.destination));
        assertTrue("the routes to the tip are shown", shown(map, R.id.route_lines));
    }

    /** A place said in two chunks, the last flagged last, is searched as the whole phrase. */
    @Test
    public void aPlaceDictatedInChunks() {
        tap(map, R.id.location_info);
        TestSupport.run(700);
        RecognizerDialog.speak("福田", "口岸");
        TestSupport.run(100);
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) search.findViewById(R.id.location_info_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("福田口岸", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.location_info)).getText().toString());
    }

    @Test
    public void calculatingAndChoosingARoute() {
        NaviScreens.chooseDestination(map, "机场");
        AMapNavi navi = AMapNavi.getInstance(map);
        HashMap<Integer, AMapNaviPath> paths = navi.getNaviPaths();
        assertEquals(2, paths.size());
        assertTrue(shown(map, R.id.route_line_one) && shown(map, R.id.route_line_two));
        assertFalse(shown(map, R.id.search_area) || shown(map, R.id.map_control_view));
        assertEquals(NavigateUtils.getFriendlyTime(paths.get(1).getAllTime()), text(map, R.id.duration));
        assertEquals(NavigateUtils.getFriendlyDistance(paths.get(1).getAllLength()), text(map, R.id.distance));
        assertEquals(NavigateUtils.getFriendlyTime(paths.get(2).getAllTime()), text(map, R.id.other_duration));
        assertEquals(NavigateUtils.getFriendlyDistance(paths.get(2).getAllLength()), text(map, R.id.other_distance));
        // The first card starts chosen: its lights are counted and it is highlighted.
        assertSame(paths.get(1), navi.getNaviPath());
        assertEquals("0", text(map, R.id.traffic_light_count));
        int chosen = map.getResources().getColor(R.color.routing_item_choose_color);
        int other = map.getResources().getColor(R.color.white);
        assertEquals(chosen, ((TextView) map.findViewById(R.id.duration)).getCurrentTextColor());
        assertEquals(other, ((TextView) map.findViewById(R.id.other_duration)).getCurrentTextColor());

        tap(map, R.id.route_line_two);
        assertSame(paths.get(2), navi.getNaviPath());
        assertEquals("0", text(map, R.id.other_traffic_light_count));
        assertEquals(other, ((TextView) map.findViewById(R.id.duration)).getCurrentTextColor());
        assertEquals(chosen, ((TextView) map.findViewById(R.id.other_duration)).getCurrentTextColor());

        tap(map, R.id.start_navigate);
        assertTrue(events.contains(54));
        assertTrue(map.isFinishing());
        assertSame("the chosen route is the one to guide", paths.get(2), navi.getNaviPath());
    }

    @Test
    public void routeCardTexts() {
        // 深圳市民中心, 600 m due west of the start: one route only, under a minute and a kilometre.
        NaviScreens.chooseDestination(map, "市民中心");
        assertTrue(shown(map, R.id.route_line_one));
        assertFalse(shown(map, R.id.route_line_two));
        assertEquals("596米", text(map, R.id.distance));
        assertEquals("1分钟", text(map, R.id.duration));
        assertEquals("0", text(map, R.id.traffic_light_count));

        // Back to the search bar: the routes are taken away.
        tap(map, R.id.back_navigate);
        assertTrue(shown(map, R.id.search_area) && shown(map, R.id.map_control_view));
        assertFalse(shown(map, R.id.route_lines));

        assertEquals("59秒", NavigateUtils.getFriendlyTime(59));
        assertEquals("1分钟", NavigateUtils.getFriendlyTime(119));
        assertEquals("59分钟", NavigateUtils.getFriendlyTime(3599));
        assertEquals("1小时0分钟", NavigateUtils.getFriendlyTime(3600));
        assertEquals("2小时5分钟", NavigateUtils.getFriendlyTime(7500));
        assertEquals("999米", NavigateUtils.getFriendlyDistance(999));
        assertEquals("1.0公里", NavigateUtils.getFriendlyDistance(1000));
        assertEquals("23.4公里", NavigateUtils.getFriendlyDistance(23449));
        TextView unit = new TextView(map);
        assertEquals("850", NaviUtil.formatKM(850, unit));
        assertEquals("米", unit.getText().toString());
        assertEquals("1.2", NaviUtil.formatKM(1200, unit));
        assertEquals("公里", unit.getText().toString());
    }
}
