package com.beltatro.adas.navigation;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.Points;
import com.beltatro.adas.login.Accounts;
import com.beltatro.adas.login.CarListActivity;
import com.beltatro.adas.login.LoginActivity;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.FindCarNavigateActivity;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.component.GossipUtils;
import com.beltatro.adas.mainscreen.MainScreenRig;
import com.beltatro.adas.setting.activity.TrackCarActivity;
import com.beltatro.adas.setting.activity.UserInfoActivity;
import com.norvatra.constant.NetConstants;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.beltatro.adas.navigation.NaviScreens.shown;
import static com.beltatro.adas.navigation.NaviScreens.tap;
import static com.beltatro.adas.navigation.NaviScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find my car: the chosen car's last point from the server, the routes to it, and navigating there; the main
 * screen as MainScreenRig opens it, with its services.
 */
public class FindCarTest extends MainScreenRig {
    private static final double CAR_LAT = 22.5702, CAR_LON = 113.9305;
    private final NaviScreens.Opened opened = new NaviScreens.Opened();

    @Before
    public void setUp() throws Exception {
        NaviScreens.host();
    }

    @After
    public void tearDown() {
        opened.closeAll();
        App.getInstance().lat = 0;
        App.getInstance().lon = 0;
        NaviScreens.resetNavi();
    }

    /** Where the app is now, as TrafficRuleService keeps it from the location fixes. */
    private static void hereAt(double lat, double lon) {
        App.getInstance().lat = lat;
        App.getInstance().lon = lon;
    }

    /** The main screen's fixes, until the report service has been started that many times in all. */
    private void driveUntilTheReportServiceStarted(int times) {
        for (int i = 0; i < 5 && Collections.frequency(started, "GossipRuleService") < times; i++) {
            drive(22.5431, 114.0579, 0, "深南大道");
        }
    }

    /** The chosen car's earlier drive ended here: its fixes (WGS-84), uploaded as the track upload sends them. */
    private static void earlierDrive(Points... fixes) throws Exception {
        App.getInstance().points.addAll(Arrays.asList(fixes));
        GossipUtils.getInstance().upLoadPoint(App.getInstance().points);
        TestSupport.until("the earlier upload", () -> App.getInstance().points.isEmpty(), 5000);
    }

    /**
     * The car chosen on the car list (the only one, chosen at once), then the main screen's fixes start its
     * services; the report service asks for the chosen car's last point when it starts.
     */
    private MainUi theOnlyCarChosenAndDriven() throws Exception {
        CarListActivity cars = opened.start(CarListActivity.class, null);
        assertEquals(MainUi.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
        MainUi ui = openMain();
        driveUntilTheReportServiceStarted(1);
        TestSupport.until("the car's last point", () -> ("" + CAR_LAT).equals(SpUtil.getString(ui, "latLast", "")), 5000);
        return ui;
    }

    @Test
    public void findMyCar() throws Exception {
        earlierDrive(new Points("22.5600", "113.9400", System.currentTimeMillis() - 60000),
                new Points("" + CAR_LAT, "" + CAR_LON, System.currentTimeMillis()));
        MainUi ui = theOnlyCarChosenAndDriven();

        shadowOf((ListView) openMenu(ui).findViewById(R.id.menu_List)).performItemClick(4);
        TrackCarActivity track = (TrackCarActivity) opened.next();
        TestSupport.run(100);
        assertTrue(TestSupport.screenText(track).contains("寻找车辆"));
        // The address of the car is AMap's reverse geocoding: the nearest place's.
        assertTrue(shown(track, R.id.poi_detail));
        assertEquals("广东省深圳市南山区中山园路", text(track, R.id.end_address));
        AMapNavi navi = AMapNavi.getInstance(track);
        AMapNaviPath one = navi.getNaviPaths().get(1), two = navi.getNaviPaths().get(2);
        List<NaviLatLng> points = one.getCoordList();
        assertEquals(App.getInstance().lat, points.get(0).getLatitude(), 1e-9);
        assertEquals(CAR_LAT, points.get(points.size() - 1).getLatitude(), 1e-9);
        assertEquals(CAR_LON, points.get(points.size() - 1).getLongitude(), 1e-9);

        // Cycling the routes.
        tap(track, R.id.tv_selectroute);
        assertSame(one, navi.getNaviPath());
        tap(track, R.id.tv_selectroute);
        assertSame(two, navi.getNaviPath());
        tap(track, R.id.tv_selectroute);
        assertSame(one, navi.getNaviPath());
        tap(track, R.id.tv_selectroute);
        assertSame(two, navi.getNaviPath());

        tap(track, R.id.tv_gpsnavi);
        assertTrue(track.isFinishing());
        Activity go = opened.next();
        assertTrue(go instanceof FindCarNavigateActivity);
        assertTrue(go.getIntent().getBooleanExtra("gps", false));
        assertSame("guides along the chosen route", two, navi.getNaviPath());
        assertTrue(shown(go, R.id.navigate_info) && shown(go, R.id.stop_routing));
        assertEquals(two.getAllTime() / 60 + "分钟到达", text(go, R.id.all_remain_time));
        assertEquals("公里", text(go, R.id.unit));
    }

    @Test
    public void afterSigningOutAndInAgainTheNewlyChosenCarIsFound() throws Exception {
        earlierDrive(new Points("" + CAR_LAT, "" + CAR_LON, System.currentTimeMillis()));
        MainUi ui = theOnlyCarChosenAndDriven();

        // Me → log out; the account gets a second car; signing in again, that car is chosen.
        String phone = SpUtil.getString(ui, "phone", ""), host = NetConstants.getHostUrl(ui);
        tap(opened.start(UserInfoActivity.class, null), R.id.btn_exit_phone);
        LoginActivity login = (LoginActivity) opened.next();
        assertTrue(ui.isFinishing());
        closeMain();
        opened.destroyFinished();
        SpUtil.putString(ui, NetConstants.HOST_URL, host); // the setting that points at the server, cleared too
        Accounts.addCar(Accounts.login(phone, PASSWORD), "粤B18C02");
        ((EditText) login.findViewById(R.id.et_phone_login_activity)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass_login_activity)).setText(PASSWORD);
        tap(login, R.id.bt_login_activity);
        TestSupport.until("the car list", () -> login.isFinishing(), 5000);
        CarListActivity cars = (CarListActivity) opened.next();
        ListView list = cars.findViewById(R.id.car_listView);
        shadowOf(list).populateItems();
        assertEquals("粤B18C02", ((TextView) list.getChildAt(1).findViewById(R.id.car_name_text)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals(MainUi.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
        // That car's earlier drive ended elsewhere.
        earlierDrive(new Points("22.5330", "113.9450", System.currentTimeMillis()));

        MainUi again = openMain();
        driveUntilTheReportServiceStarted(2);
        assertEquals(2, Collections.frequency(started, "GossipRuleService"));
        TestSupport.until("the new car's last point", () -> "22.533".equals(SpUtil.getString(again, "latLast", "")), 5000);
        assertEquals("113.945", SpUtil.getString(again, "lonLast", ""));
    }

    @Test
    public void noRouteWithoutAFixOrBesideTheCar() throws Exception {
        SpUtil.putString(TestSupport.context(), "latLast", "" + CAR_LAT);
        SpUtil.putString(TestSupport.context(), "lonLast", "" + CAR_LON);
        TrackCarActivity track = opened.start(TrackCarActivity.class, null);
        TestSupport.run(100);
        assertEquals("没有获取到当前位置", ShadowToast.getTextOfLatestToast());
        assertTrue(AMapNavi.getInstance(track).getNaviPaths().isEmpty());
        opened.closeAll();

        // Five metres from the car.
        hereAt(CAR_LAT + 0.000045, CAR_LON);
        track = opened.start(TrackCarActivity.class, null);
        TestSupport.run(100);
        assertEquals("您的车辆停在附近方圆十米范围内", ShadowToast.getTextOfLatestToast());
        assertTrue(AMapNavi.getInstance(track).getNaviPaths().isEmpty());
        tap(track, R.id.tv_selectroute);
        assertEquals(null, AMapNavi.getInstance(track).getNaviPath());
    }

    @Test
    public void noRouteWithoutTheCarsLastPoint() throws Exception {
        hereAt(22.5431, 114.0579);
        TrackCarActivity track = opened.start(TrackCarActivity.class, null);
        TestSupport.run(100);
        assertEquals("没有获取到车辆位置", ShadowToast.getTextOfLatestToast());
        assertTrue(AMapNavi.getInstance(track).getNaviPaths().isEmpty());
    }
}
