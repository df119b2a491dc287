package com.beltatro.adas.mainscreen;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user with a chosen car on a phone with a SIM, Wi-Fi and GPS; the main screen as the app opens it,
 * and the main-screen services that it starts, built as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelephony.class)
public abstract class MainScreenRig {
    /** The signed-in user's password. */
    protected static final String PASSWORD = "secret123";
    protected ActivityController<MainUi> main;
    /** The main-screen services the app started, by class name, in order. */
    protected final List<String> started = new ArrayList<String>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

    @Before
    public void signedInHost() throws Exception {
        TestSupport.server();
        TestSupport.grantHost();
        Host.start();
        SignedInUser.signIn();
    }

    protected MainUi openMain() {
        main = Robolectric.buildActivity(MainUi.class).setup();
        TestSupport.run(300);
        startServices();
        return main.get();
    }

    /** Builds the main-screen services the app has started since the last call (the device ones belong elsewhere). */
    @SuppressWarnings("unchecked")
    protected void startServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (name.startsWith("com.beltatro.adas.main.service.")) {
                started.add(name.substring(name.lastIndexOf('.') + 1));
                try {
                    services.add(Robolectric.buildService((Class<? extends Service>) Class.forName(name), i)
                            .create().startCommand(0, 1));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Android's end of a main screen the app finished: it is destroyed, then the services it stopped. */
    protected void closeMain() {
        main.pause().stop().destroy();
        main = null;
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        services.clear();
    }

    /** One GPS fix, then a second of the app's time, as fixes come while driving. */
    protected void drive(double wgsLat, double wgsLon, float bearing, String street) {
        Host.fix(wgsLat, wgsLon, bearing, street);
        TestSupport.run(400);
        startServices();
    }

    /** The right menu, as a tap on the user's area opens it. */
    protected static View openMenu(MainUi ui) throws Exception {
        clickPause();
        ui.findViewById(R.id.user_area).performClick();
        TestSupport.run(50);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The user's pause between taps: the screen ignores a second tap within a second. */
    protected static void clickPause() throws Exception {
        Field last = AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, System.currentTimeMillis() - 1500);
    }

    @After
    public void closeAll() throws Exception {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        if (main != null) {
            main.destroy();
        }
        TestSupport.run(100);
        // what lives for the process: singletons and statics the run changed
        for (String cls : new String[]{"com.beltatro.adas.main.component.TrafficRuleUtils",
                "com.beltatro.adas.main.component.GossipUtils", "com.beltatro.adas.main.component.ToPlayRuleUtils",
                "com.beltatro.adas.main.component.VoicePlayUtils",
                "com.beltatro.adas.component.NetworkInfoUpload", "com.beltatro.adas.component.AppUpdateManger"}) {
            forget(Class.forName(cls));
        }
        App.geoHashList = new ArrayList<String>();
        App.curGeoHash = null;
        App.isNavigate = false;
        App.handleAutoPlayTraffic = 1;
        AppUtils.isPlayDay = true;
        AppUtils.isPlayNight = true;
    }

    private static void forget(Class<?> singleton) throws Exception {
        for (Field f : singleton.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == singleton) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
