package com.beltatro.adas.mainscreen;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.component.bean.EdogsBeanX;
import com.beltatro.adas.component.bean.FacilitiesVersionBean;
import com.beltatro.adas.component.bean.GossipsBean;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.TrafficTouchOffRuleBean;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.component.GossipsStateBean;
import com.beltatro.adas.main.component.TrafficRuleUtils;
import com.beltatro.adas.main.service.TrafficRuleService;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the alerts rest on: distance and direction to a camera, a facility's area and hours, the report ahead. */
public class TrafficRulesTest extends MainScreenRig {
    private static final double LAT = 22.5431, LON = 114.0500;
    /** Degrees of longitude per metre at this latitude. */
    private static final double EAST = 1 / (111320 * Math.cos(Math.toRadians(LAT)));

    @Test
    public void aCameraRuleFiresOnItsRoadAheadWithinItsDistance() {
        App app = App.getInstance();
        app.roadName = "深南大道";
        app.bearing = 90;
        TrafficTouchOffRuleBean redLight = rule(3, "3");
        redLight.setTrafficType(1);
        redLight.setDistance(300);
        EdogsBeanX near = camera(40, "深南大道"), ahead = camera(200, "深南大道"), far = camera(400, "深南大道"),
                behind = camera(-200, "深南大道"), otherRoad = camera(150, "滨河大道"), nextToAhead = camera(260, "深南大道");
        TrafficRuleUtils.getInstance().trafficPointRulePlay(Collections.singletonList(redLight),
                Arrays.asList(near, behind, otherRoad, far, ahead, nextToAhead), LAT, LON);

        // the one 200 m ahead; the one 60 m past it is within 100 m of a camera of its kind just queued
        assertEquals(1, app.toPlayBean.size());
        RegulationIdBean queued = app.toPlayBean.get(0);
        assertTrue(queued.getBeanX() == ahead);
        assertEquals("3", queued.getRegulationId());
        assertEquals(25, queued.getTrafficType());
        // queued once per road
        TrafficRuleUtils.getInstance().trafficPointRulePlay(Collections.singletonList(redLight),
                Collections.singletonList(ahead), LAT, LON);
        assertEquals(1, app.toPlayBean.size());
        // still ahead when its turn comes; passed, it is dropped
        assertTrue(TrafficRuleUtils.getInstance().filterTrafficDataByLocation(queued, LAT, LON) == queued);
        assertTrue(TrafficRuleUtils.getInstance().filterTrafficDataByLocation(queued, LAT, LON + 300 * EAST) == null);
    }

    @Test
    public void aFacilityRuleFiresInsideItsAreaDuringItsHours() {
        App app = App.getInstance();
        app.roadName = "深南大道";
        FacilitiesVersionBean.DataBean.FacilitiesBean area = new FacilitiesVersionBean.DataBean.FacilitiesBean();
        area.setTrafficFacilitiesId(101);
        area.setLatitudeLt("22.5380");
        area.setLongitudeLt("114.0450");
        area.setLatitudeRd("22.5480");
        area.setLongitudeRd("114.0560");
        Calendar now = Calendar.getInstance();
        String[] notNow = now.get(Calendar.HOUR_OF_DAY) < 12 ? new String[]{"13:00:00", "14:00:00"}
                : new String[]{"01:00:00", "02:00:00"};
        TrafficTouchOffRuleBean allDay = rule(5, "5"), otherHours = rule(7, "7"), secondWindow = rule(8, "8"),
                noHours = rule(9, "9"), otherArea = rule(10, "10"), manual = rule(11, "11");
        allDay.setStartTime("00:00:00");
        allDay.setEndTime("23:59:59");
        otherHours.setStartTime(notNow[0]);
        otherHours.setEndTime(notNow[1]);
        secondWindow.setStartTime1("00:00:00");
        secondWindow.setEndTime1("23:59:59");
        otherArea.setTrafficFacilitiesId(102);
        manual.setAutoPlay(0);
        List<TrafficTouchOffRuleBean> rules = Arrays.asList(allDay, otherHours, secondWindow, noHours, otherArea, manual);

        TrafficRuleUtils.getInstance().facilitiesRulePlay(rules, Collections.singletonList(area), 22.5500, 114.0500);
        assertTrue(app.toPlayBean.isEmpty());
        TrafficRuleUtils.getInstance().facilitiesRulePlay(rules, Collections.singletonList(area), 22.5431, 114.0500);
        List<String> ids = new ArrayList<String>();
        for (RegulationIdBean b : app.toPlayBean) {
            ids.add(b.getRegulationId());
            assertEquals(32, b.getTrafficType());
        }
        assertEquals(Arrays.asList("5", "8", "9"), ids);
        // still inside its area when its turn comes
        RegulationIdBean first = app.toPlayBean.get(0);
        assertTrue(TrafficRuleUtils.getInstance().filterTrafficDataByLocation(first, 22.5431, 114.0500) == first);
        // one reminder per facility on a road
        TrafficRuleUtils.getInstance().facilitiesRulePlay(rules, Collections.singletonList(area), 22.5431, 114.0500);
        assertEquals(3, app.toPlayBean.size());
    }

    @Test
    public void theReportPlayedIsTheFirstAheadWithinReach() throws Exception {
        ServiceController<TrafficRuleService> service = Robolectric.buildService(TrafficRuleService.class).create();
        Reports listener = new Reports();
        final List<GossipsStateBean> heard = listener.heard;
        EventBus.getDefault().register(listener);
        try {
            App app = App.getInstance();
            LocationConverter.LatLng gcj = LocationConverter.wgs84ToGcj02(new LocationConverter.LatLng(LAT, LON));
            app.lat = gcj.getLatitude();
            app.lon = gcj.getLongitude();
            app.bearing = 90;
            app.gossipsAutoList.addAll(Arrays.asList(report(1, 900), report(2, -200), report(3, 300), report(4, 400)));
            service.get().toPlayGossip();
            TestSupport.until("a report played", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return heard.size() >= 2;
                }
            }, 3000);
            assertEquals(49, heard.get(0).getCode());
            assertEquals(50, heard.get(1).getCode());
            assertEquals(3, heard.get(1).getGossipsBean().getGossipId());
            assertEquals(10, app.playState);
            assertTrue(app.theGossipHasPlayingId.contains(3));
            assertFalse(app.GOSSIPS_CHECK_STATE);
        } finally {
            EventBus.getDefault().unregister(listener);
            service.destroy();
        }
    }

    @Test
    public void fatigueRemindersAfterFourHoursByDayAndTwoByNight() {
        long h = 3600 * 1000L, m = 60 * 1000L;
        String day = name(R.raw.day_drive), night = name(R.raw.night_drive);

        AppUtils.playDriveToast(at(10, 0) - 4 * h + m, at(10, 0));
        assertEquals(Collections.emptyList(), Host.played);
        AppUtils.playDriveToast(at(10, 0) - 4 * h - m, at(10, 0));
        assertEquals(Collections.singletonList(day), Host.played);
        // once a day reminder is given, later fixes that day give none, of either kind
        AppUtils.playDriveToast(at(10, 0) - 4 * h - m, at(10, 5));
        assertEquals(Collections.singletonList(day), Host.played);

        Host.played.clear();
        AppUtils.playDriveToast(at(23, 30) - 2 * h + m, at(23, 30));
        AppUtils.playDriveToast(at(6, 0) - 3 * h, at(6, 0));
        assertEquals(Collections.emptyList(), Host.played);
        AppUtils.playDriveToast(at(5, 59) - 2 * h - m, at(5, 59));
        assertEquals(Collections.singletonList(night), Host.played);
    }

    public static class Reports {
        final List<GossipsStateBean> heard = Collections.synchronizedList(new ArrayList<GossipsStateBean>());

        @Subscribe
        public void on(GossipsStateBean bean) {
            heard.add(bean);
        }
    }

    private static TrafficTouchOffRuleBean rule(int id, String regulationId) {
        TrafficTouchOffRuleBean r = new TrafficTouchOffRuleBean();
        r.setAlertRuleId(id);
        r.setRegulationId(regulationId);
        r.setAutoPlay(1);
        r.setPriority(1);
        r.setTrafficFacilitiesId(101);
        return r;
    }

    /** A camera of type 1 (red light) metres east of the car. */
    private static EdogsBeanX camera(double metres, String road) {
        return new Gson().fromJson("{\"lat\":\"" + LAT + "\",\"lon\":\"" + (LON + metres * EAST) + "\",\"roads\":\""
                + road + "\",\"type\":1}", EdogsBeanX.class);
    }

    private static GossipsBean report(int id, double metres) {
        GossipsBean g = new GossipsBean("http://127.0.0.1/files/gossip_" + id + ".wav", "1000", "路况播报", "堵车");
        g.setGossipId(id);
        g.setLatitude(String.valueOf(LAT));
        g.setLongitude(String.valueOf(LON + metres * EAST));
        return g;
    }

    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private static String name(int rawId) {
        return "android.resource://com.beltatro.adas/" + rawId;
    }
}
