package com.beltatro.adas.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.CodeData;
import com.beltatro.adas.component.bean.Points;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.net.UploadLocationModelImpl;
import com.beltatro.adas.setting.activity.TrackQueryActivity;
import com.beltatro.adas.setting.activity.TrackReplayActivity;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The days with a track, and one day replayed on the map. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private ActivityController<TrackQueryActivity> query;
    private ActivityController<TrackReplayActivity> replay;

    @After
    public void tearDown() {
        if (replay != null) {
            replay.pause().stop().destroy();
        }
        if (query != null) {
            query.pause().stop().destroy();
        }
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap per looper turn). */
    private static void click(View view) {
        view.performClick();
        TestSupport.run(50);
    }

    @Test
    public void listDaysAndReplayOne() throws Exception {
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2024-05-20 08:00").getTime();
        List<Points> points = new ArrayList<Points>();
        for (int i = 0; i < 6; i++) {
            points.add(new Points(String.valueOf(22.5400 + i * 0.001), String.valueOf(114.0500 + i * 0.001), start + i * 60000L));
        }
        assertEquals(0, carWithTrack(points));

        query = Robolectric.buildActivity(TrackQueryActivity.class).setup().visible();
        final ListView days = (ListView) query.get().findViewById(R.id.lv_track_date);
        TestSupport.until("the track days", () -> days.getAdapter().getCount() > 1, 5000);
        assertEquals("2024-05-20", days.getAdapter().getItem(1));
        days.performItemClick(null, 1, 1);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrackReplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024-05-20", next.getStringExtra("date"));
        replay = Robolectric.buildActivity(TrackReplayActivity.class, next).setup().visible();
        final TextView speed = (TextView) replay.get().findViewById(R.id.tv_speed);
        TestSupport.until("the replay", () -> speed.getVisibility() == View.VISIBLE, 5000);
        String x1 = replay.get().getString(R.string.x1);
        assertEquals(x1, speed.getText().toString());
        click(speed);
        assertEquals(replay.get().getString(R.string.x2), speed.getText().toString());
        click(speed);
        assertEquals(replay.get().getString(R.string.x3), speed.getText().toString());
        click(speed);
        assertEquals(x1, speed.getText().toString());
        // the car moves along the day's track (the map's own renderer is native and absent here)
        Field field = TrackReplayActivity.class.getDeclaredField("smoothMarker");
        field.setAccessible(true);
        SmoothMoveMarker car = (SmoothMoveMarker) field.get(replay.get());
        LatLng before = car.getPosition();
        TestSupport.run(1000);
        assertNotEquals(before, car.getPosition());
    }

    @Test
    public void noDayShowsTheHint() throws Exception {
        SignedIn.user(TestSupport.server());
        query = Robolectric.buildActivity(TrackQueryActivity.class).setup().visible();
        final View hint = query.get().findViewById(R.id.tv_no_date);
        TestSupport.until("the hint", () -> hint.getVisibility() == View.VISIBLE, 5000);
        assertEquals(1, ((ListView) query.get().findViewById(R.id.lv_track_date)).getAdapter().getCount());
    }

    @Test
    public void aDayOfOnePointIsReplayed() throws Exception {
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2024-05-21 08:00").getTime();
        assertEquals(0, carWithTrack(Collections.singletonList(new Points("22.5400", "114.0500", start))));

        replay = Robolectric.buildActivity(TrackReplayActivity.class,
                new Intent(App.getInstance(), TrackReplayActivity.class).putExtra("date", "2024-05-21")).setup().visible();
        final TextView speed = (TextView) replay.get().findViewById(R.id.tv_speed);
        TestSupport.until("the replay", () -> speed.getVisibility() == View.VISIBLE, 5000);
    }

    /** Signs in a user with a car and uploads the car's points through the app's model; the server's answer code. */
    private static int carWithTrack(List<Points> points) throws Exception {
        SignedIn user = SignedIn.user(TestSupport.server());
        int carId = user.call("device/saveConnect", "carNumber", "粤B12345", "carType", "1", "colour", "1")
                .get("data").getAsInt();
        JSONObject json = new JSONObject();
        json.put("points", points);
        final AtomicInteger code = new AtomicInteger(-99);
        UploadLocationModelImpl.getInstance().uploadLocation(new ProgressSubscriber<CodeData>(new SubscriberOnNextListener<CodeData>() {
            @Override
            public void onNext(CodeData data) {
                code.set(data.getCode());
            }
        }, App.getInstance(), true), carId, json.toJSONString());
        TestSupport.until("the points uploaded", () -> code.get() != -99, 5000);
        return code.get();
    }
}
