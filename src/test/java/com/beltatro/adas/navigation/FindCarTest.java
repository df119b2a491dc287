package com.beltatro.adas.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.EventLastPoint;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.login.Accounts;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.FindCarNavigateActivity;
import com.beltatro.adas.main.service.GossipRuleService;
import com.beltatro.adas.setting.activity.TrackCarActivity;
import com.google.gson.JsonObject;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.beltatro.adas.navigation.NaviScreens.shown;
import static com.beltatro.adas.navigation.NaviScreens.tap;
import static com.beltatro.adas.navigation.NaviScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find my car: the car's last point from the server, the routes to it, and navigating there. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {
    private static final double CAR_LAT = 22.5702, CAR_LON = 113.9305;
    private final NaviScreens.Opened opened = new NaviScreens.Opened();
    private ServiceController<GossipRuleService> gossip;

    @Before
    public void setUp() throws Exception {
        NaviScreens.host();
    }

    @After
    public void tearDown() {
        opened.closeAll();
        if (gossip != null) {
            gossip.destroy();
        }
        App.getInstance().lat = 0;
        App.getInstance().lon = 0;
        NaviScreens.resetNavi();
    }

    /** A signed-in user whose chosen car reported its position to the server earlier. */
    private int signedInWithParkedCar() throws Exception {
        TestSupport.server();
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1");
        JsonObject session = Accounts.login(phone, "secret1");
        String token = session.get("accessToken").getAsString();
        int carId = Accounts.check(Accounts.post("device/saveConnect", session, "carNumber", "粤B" + phone.substring(6)))
                .get("data").getAsInt();
        long now = System.currentTimeMillis();
        Accounts.check(Accounts.post("track/upLocation", session, "carId", "" + carId, "points",
                "[{\"lat\":\"22.5600\",\"lon\":\"113.9400\",\"timestamp\":" + (now - 60000) + "},"
                        + "{\"lat\":\"" + CAR_LAT + "\",\"lon\":\"" + CAR_LON + "\",\"timestamp\":" + now + "}]"));
        SpUtil.putString(TestSupport.context(), "accessToken", token);
        SpUtil.putString(TestSupport.context(), "userId", session.getAsJsonObject("user").get("userId").getAsString());
        UserCarListBean car = new UserCarListBean();
        car.setCarId(carId);
        car.setCarNumber("粤B" + phone.substring(6));
        SpUtil.putObject(TestSupport.context(), "chose_car", car);
        return carId;
    }

    /** Where the app is now, as TrafficRuleService keeps it from the location fixes. */
    private static void hereAt(double lat, double lon) {
        App.getInstance().lat = lat;
        App.getInstance().lon = lon;
    }

    @Test
    public void findMyCar() throws Exception {
        int carId = signedInWithParkedCar();
        // Choosing the car asks for its last point (GossipRuleService, GossipUtils).
        gossip = Robolectric.buildService(GossipRuleService.class).create();
        EventBus.getDefault().post(new EventLastPoint(carId, "getCarLastPoint"));
        TestSupport.until("the car's last point", () -> !"0.0".equals(SpUtil.getString(App.getInstance(), "latLast", "0.0")), 5000);
        assertEquals(CAR_LAT, Double.parseDouble(SpUtil.getString(App.getInstance(), "latLast", "")), 1e-9);
        assertEquals(CAR_LON, Double.parseDouble(SpUtil.getString(App.getInstance(), "lonLast", "")), 1e-9);

        hereAt(22.5431, 114.0579);
        TrackCarActivity track = opened.start(TrackCarActivity.class, null);
        TestSupport.run(100);
        assertTrue(TestSupport.screenText(track).contains("寻找车辆"));
        // The address of the car is AMap's reverse geocoding: the nearest place's.
        assertTrue(shown(track, R.id.poi_detail));
        assertEquals("广东省深圳市南山区中山园路", text(track, R.id.end_address));
        AMapNavi navi = AMapNavi.getInstance(track);
        AMapNaviPath one = navi.getNaviPaths().get(1), two = navi.getNaviPaths().get(2);
        List<NaviLatLng> points = one.getCoordList();
        assertEquals(22.5431, points.get(0).getLatitude(), 1e-9);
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
}
