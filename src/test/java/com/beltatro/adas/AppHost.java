package com.beltatro.adas;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, in Robolectric: the server replacement, the application, the
 * manifest's launcher activity, then each activity that the app starts in turn, printing what each
 * screen shows, until the app waits for the user. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        TestSupport.grantHost();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        show(activity);
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - idleSince < Long.getLong("adas.wait", 8000)) {
            TestSupport.run(200);
            Activity next = TestSupport.nextActivity();
            if (next != null) {
                show(next);
                idleSince = System.currentTimeMillis();
            }
        }
        System.out.println("[host] the app waits for the user");
    }

    private static void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getName() + ": " + TestSupport.screenText(activity));
    }
}
