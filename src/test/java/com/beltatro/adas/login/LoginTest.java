package com.beltatro.adas.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.SpUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void logsInWithPhoneAndPasswordAndOpensTheCarList() throws Exception {
        final String phone = Accounts.withCars("secret123", "京A12345");
        LoginActivity screen = controller.get();
        type(screen, phone, "wrong-pass");
        click(screen.findViewById(R.id.bt_login_activity));
        TestSupport.until("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(SpUtil.getString(screen, "accessToken", "").isEmpty());

        type(screen, phone, "secret123");
        click(screen.findViewById(R.id.bt_login_activity));
        TestSupport.until("the car list", () -> shadowOf(screen).peekNextStartedActivity() != null, 5000);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CarListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(SpUtil.getString(screen, "accessToken", "").isEmpty());
        assertEquals(Accounts.login(phone, "secret123").getAsJsonObject("user").get("userId").getAsString(),
                SpUtil.getString(screen, "userId", ""));
        List<UserCarListBean> cars = SpUtil.getList(screen, "carlist");
        assertEquals(1, cars.size());
    }

    @Test
    public void phoneNumberAndPasswordChecksStopTheCall() throws Exception {
        assertTrue(CommonUtils.isPhoneNumber("13912345678"));
        assertFalse(CommonUtils.isPhoneNumber("12912345678"));
        assertFalse(CommonUtils.isPhoneNumber("1391234567"));
        assertFalse(CommonUtils.isPhoneNumber("139123456789"));
        assertFalse(CommonUtils.isPhoneNumber("1391234567a"));
        assertFalse(CommonUtils.isPhoneNumber(null));

        LoginActivity screen = controller.get();
        View error = screen.findViewById(R.id.error_phone_number_notice);
        type(screen, "1391234", "secret123");
        click(screen.findViewById(R.id.bt_login_activity));
        assertEquals(View.VISIBLE, error.getVisibility());

        type(screen, "13912345678", "");
        click(screen.findViewById(R.id.bt_login_activity));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(screen.getString(R.string.please_enter_fill_info), ShadowToast.getTextOfLatestToast());
        TestSupport.run(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A tap as a person makes it, in its own frame. ButterKnife drops a tap until the re-enable it posted
     * has run; that flag is static, so a test that ended before its looper ran it leaves taps off.
     */
    static void click(View view) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(LoginActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_phone_login_activity)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pass_login_activity)).setText(password);
    }
}
