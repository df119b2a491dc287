package com.beltatro.adas.login;

import android.content.Intent;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.main.service.TrafficRuleService;
import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import static com.beltatro.adas.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenErrorTest {
    private ServiceController<TrafficRuleService> service;
    private ActivityController<ActExitDialog> dialog;

    @Before
    public void setUp() {
        TestSupport.server();
        service = Robolectric.buildService(TrafficRuleService.class).create();
    }

    @After
    public void tearDown() {
        if (dialog != null) {
            dialog.destroy();
        }
        service.destroy();
    }

    @Test
    public void tokenErrorOnACallOpensTheDialogThatWipesTheStoresAndLogsInAgain() throws Exception {
        // A session whose token the server no longer knows.
        SpUtil.putString(TestSupport.context(), "phone", "13912345678");
        SpUtil.putString(TestSupport.context(), "userId", "10001");
        SpUtil.putString(TestSupport.context(), "accessToken", "expired-token");
        EdogSpUtil.putList(TestSupport.context(), "edog", Collections.singletonList("x"));
        FacilitiesSpUtil.putList(TestSupport.context(), "facilities", Collections.singletonList("x"));
        PowerSpUtil.putList(TestSupport.context(), "power", Collections.singletonList("x"));

        NetworkManger.getIntances().getUserCarList(TestSupport.context());
        TestSupport.until("the exit dialog",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActExitDialog.class.getName(), intent.getComponent().getClassName());

        dialog = Robolectric.buildActivity(ActExitDialog.class, intent).setup();
        click(dialog.get().findViewById(R.id.btn_re_rentry_dialog));
        assertEquals("", SpUtil.getString(TestSupport.context(), "accessToken", ""));
        assertEquals("", SpUtil.getString(TestSupport.context(), "phone", ""));
        assertNull(EdogSpUtil.getList(TestSupport.context(), "edog"));
        assertNull(FacilitiesSpUtil.getList(TestSupport.context(), "facilities"));
        assertNull(PowerSpUtil.getList(TestSupport.context(), "power"));
        TestSupport.run(600);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(dialog.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
