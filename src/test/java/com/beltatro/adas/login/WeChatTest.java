package com.beltatro.adas.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.main.App;
import com.beltatro.adas.wxapi.WXEntryActivity;
import com.norvatra.utils.SpUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.beltatro.adas.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat is a host that isn't here: the test hands WXEntryActivity the answer that WeChat's sign-in gives. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.until("the WeChat API", () -> App.iwxapi != null, 5000);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.destroy();
        }
    }

    @Test
    public void unboundAnswerBindsAPhoneThenTheBoundAnswerLogsIn() throws Exception {
        String phone = Accounts.withCars("secret123", "沪B00001");
        String userId = Accounts.login(phone, "secret123").getAsJsonObject("user").get("userId").getAsString();
        String wxCode = "code" + System.nanoTime();

        // Unbound: WeChat's code names no account yet, so the app asks for a phone.
        WXEntryActivity entry = answer(wxCode);
        Intent bind = next(entry, BindPhoneActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals("wx_" + wxCode, bind.getStringExtra("openId"));

        BindPhoneActivity bindScreen = open(BindPhoneActivity.class, bind);
        ((EditText) bindScreen.findViewById(R.id.et_phone_bind)).setText(phone);
        click(bindScreen.findViewById(R.id.bt_send_code_bind));
        TestSupport.until("the SMS", () -> TestSupport.server().verificationCode(phone) != null
                && bindScreen.findViewById(R.id.btn_bind_phone).isEnabled(), 5000);
        click(bindScreen.findViewById(R.id.btn_bind_phone));
        assertFalse("no code: the waiting dialog closes", ShadowDialog.getLatestDialog().isShowing());
        ((EditText) bindScreen.findViewById(R.id.et_code_bind)).setText(TestSupport.server().verificationCode(phone));
        click(bindScreen.findViewById(R.id.btn_bind_phone));
        next(bindScreen, CarListActivity.class);
        assertTrue(bindScreen.isFinishing());
        assertEquals(userId, SpUtil.getString(bindScreen, "userId", ""));

        // Bound: the same WeChat account now logs straight in.
        SpUtil.clear(bindScreen);
        TestSupport.server();
        WXEntryActivity again = answer(wxCode);
        next(again, CarListActivity.class);
        assertEquals(userId, SpUtil.getString(again, "userId", ""));
        assertEquals(phone, SpUtil.getString(again, "phone", ""));
        assertFalse(SpUtil.getString(again, "accessToken", "").isEmpty());
    }

    @Test
    public void cancelledShareClosesTheEntry() {
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent(TestSupport.context(), WXEntryActivity.class));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    /** WeChat's answer to the sign-in request: success with the code. */
    private WXEntryActivity answer(String wxCode) {
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent(TestSupport.context(), WXEntryActivity.class));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = wxCode;
        resp.state = "adas_wx_login";
        entry.onResp(resp);
        return entry;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static Intent next(final Activity from, Class<?> expected) throws Exception {
        TestSupport.until(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
