package com.beltatro.adas.login;

import android.content.Context;
import android.content.Intent;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.main.activity.MainUi;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.beltatro.adas.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AnimationActivity's routing on the stored session and the chosen car. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private ActivityController<AnimationActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void skipRoutesOnTheSessionAndTheChosenCar() {
        Context app = TestSupport.context();
        assertEquals(LoginActivity.class.getName(), skip().getComponent().getClassName());

        SpUtil.putString(app, "phone", "13912345678");
        SpUtil.putString(app, "accessToken", "token");
        SpUtil.putString(app, "userId", "10001");
        assertEquals(CarListActivity.class.getName(), skip().getComponent().getClassName());

        SpUtil.putObject(app, "chose_car", new UserCarListBean());
        assertEquals(MainUi.class.getName(), skip().getComponent().getClassName());

        SpUtil.putString(app, "userId", "");
        assertEquals(LoginActivity.class.getName(), skip().getComponent().getClassName());
    }

    @Test
    public void carouselEndsOnTheMainScreenForASignedInUserWithACar() throws Exception {
        Context app = TestSupport.context();
        SpUtil.putString(app, "phone", "13912345678");
        SpUtil.putString(app, "accessToken", "token");
        SpUtil.putString(app, "userId", "10001");
        SpUtil.putObject(app, "chose_car", new UserCarListBean());
        controller = Robolectric.buildActivity(AnimationActivity.class).setup();
        final AnimationActivity screen = controller.get();
        TestSupport.until("the end of the ads", () -> shadowOf(screen).peekNextStartedActivity() != null, 8000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainUi.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("haveNoConnect", false));
        assertTrue(screen.isFinishing());
    }

    private Intent skip() {
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(AnimationActivity.class).setup();
        click(controller.get().findViewById(R.id.jump_ad));
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }
}
