package com.beltatro.adas.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.service.LocationService;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the navigation tests share: the host's part (location fixes, sounds), taps and looks. */
final class NaviScreens {
    private NaviScreens() {
    }

    /** The server replacement, the granted host, and sounds that play for half a second. */
    static void host() throws Exception {
        TestSupport.server();
        TestSupport.grantHost();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        App.isNavigate = false;
    }

    /** Ends any guidance and drops the routes of the app-wide navigator. */
    static void resetNavi() {
        AMapNavi.getInstance(TestSupport.context()).destroy();
        App.isNavigate = false;
    }

    /** A fix as the AMap location client hands it to the app's LocationService (at noon, day map). */
    static void fix(double lat, double lon) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setCityCode("0755");
        location.setCity("深圳市");
        location.setTime(java.sql.Timestamp.valueOf("2024-05-20 12:00:00").getTime());
        location.setErrorCode(0);
        LocationService.getInstance().onLocationChanged(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user's destination on the full-screen map: taps the search box, says nothing when the
     * dictation listens, types the text, searches and picks the first place listed.
     */
    static void chooseDestination(Activity map, String typed) {
        tap(map, R.id.location_info);
        TestSupport.run(700);
        RecognizerDialog.speak("");
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.location_input)).setText(typed);
        tap(search.findViewById(R.id.location_search));
        ListView list = (ListView) search.findViewById(R.id.location_info_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.run(100);
    }

    /** The activities a test opened, built as Android would build them, destroyed after the test. */
    static final class Opened {
        private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

        <T extends Activity> T start(Class<T> cls, Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            return controller.get();
        }

        /** The next activity of this app that the app started, or null. */
        @SuppressWarnings("unchecked")
        Activity next() throws Exception {
            Intent intent;
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(TestSupport.context().getPackageName())));
            return intent == null ? null : start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        }

        /** Destroys the activities that finished, as Android does. */
        void destroyFinished() {
            for (ActivityController<? extends Activity> c : controllers) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        }

        void closeAll() {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                if (!controllers.get(i).get().isDestroyed()) {
                    controllers.get(i).pause().stop().destroy();
                }
            }
            controllers.clear();
        }
    }

    /** A user's tap: only on a view that is shown; then the main looper runs. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        assertTrue("not shown: " + view, view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** The fragment that MainUi's DeviceShowFragment holds in its map area. */
    static Fragment mapArea(FragmentActivity mainUi) {
        Fragment deviceShow = mainUi.getSupportFragmentManager().findFragmentById(R.id.view_fragment);
        return deviceShow.getChildFragmentManager().findFragmentById(R.id.map_area);
    }
}
