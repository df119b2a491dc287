package com.beltatro.adas.login;

import android.content.Intent;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.mainscreen.MainScreenRig;
import com.norvatra.utils.EdogSpUtil;
import com.norvatra.utils.FacilitiesSpUtil;
import com.norvatra.utils.PowerSpUtil;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.beltatro.adas.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TokenErrorTest extends MainScreenRig {
    private ActivityController<ActExitDialog> dialog;

    @After
    public void closeDialog() {
        if (dialog != null) {
            dialog.destroy();
        }
    }

    @Test
    public void aSignInElsewhereEndsTheSessionAndTheNextCallOpensTheDialogThatWipesTheStores() throws Exception {
        openMain();
        EdogSpUtil.putList(TestSupport.context(), "edog", Collections.singletonList("x"));
        FacilitiesSpUtil.putList(TestSupport.context(), "facilities", Collections.singletonList("x"));
        PowerSpUtil.putList(TestSupport.context(), "power", Collections.singletonList("x"));

        // The same account signs in on another phone.
        Accounts.login(SpUtil.getString(TestSupport.context(), "phone", ""), PASSWORD);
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
