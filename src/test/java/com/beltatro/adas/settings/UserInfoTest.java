package com.beltatro.adas.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.LoginActivity;
import com.beltatro.adas.server.AdasServer;
import com.beltatro.adas.setting.activity.ChangePassActivity;
import com.beltatro.adas.setting.activity.UserDetailInfoActivity;
import com.beltatro.adas.setting.activity.UserInfoActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page: nickname, password, log-out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();
    private AdasServer server;
    private SignedIn user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.grantHost();
        user = SignedIn.user(server);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    /** The next activity the app started, built and shown (destroyed after the test). */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changeNickname() throws Exception {
        UserInfoActivity me = open(UserInfoActivity.class, null);
        assertTrue(TestSupport.screenText(me).contains(user.phone));
        me.findViewById(R.id.ll_nickname).performClick();
        ShadowActivity.IntentForResult started = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(UserDetailInfoActivity.class.getName(), started.intent.getComponent().getClassName());

        UserDetailInfoActivity detail = open(UserDetailInfoActivity.class, started.intent);
        type(detail, R.id.nickname, "Road Runner");
        detail.findViewById(R.id.btn_save_info).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        TestSupport.until("the nickname stored", () -> "Road Runner".equals(storedNickname()), 5000);
        assertEquals("Road Runner", user.call("user/getUserInfo").getAsJsonObject("data").get("nickname").getAsString());
        shadowOf(me).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestSupport.run(100);
        assertEquals("Road Runner", ((TextView) me.findViewById(R.id.tv_nickname_userinfo)).getText().toString());
    }

    private static String storedNickname() {
        UserAllInfoBean bean = (UserAllInfoBean) SpUtil.getObject(TestSupport.context(), "user_info");
        return bean.getData().getUser().getNickname();
    }

    @Test
    public void changePasswordAndLogInAgain() throws Exception {
        UserInfoActivity me = open(UserInfoActivity.class, null);
        me.findViewById(R.id.tv_change_pass_userinfo).performClick();
        Activity change = next();
        assertTrue(change instanceof ChangePassActivity);
        assertEquals(user.phone, ((EditText) change.findViewById(R.id.et_phone_change_activity)).getText().toString());
        type(change, R.id.et_old_pass_change_activity, user.password);
        type(change, R.id.et_new_pass_change_activity, "newsecret99");
        type(change, R.id.et_new2_pass_change_activity, "newsecret99");
        change.findViewById(R.id.bt_commit_change_activity).performClick();

        TestSupport.until("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        assertEquals("newsecret99", SpUtil.getString(TestSupport.context(), "password", ""));
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("newsecret99", ((EditText) login.findViewById(R.id.et_pass_login_activity)).getText().toString());
        String oldToken = user.token;
        login.findViewById(R.id.bt_login_activity).performClick();
        TestSupport.until("logged in again", () -> !oldToken.equals(SpUtil.getString(TestSupport.context(), "accessToken", "")), 5000);
        TestSupport.run(300);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChecks() throws Exception {
        ChangePassActivity change = open(ChangePassActivity.class, null);
        String[][] cases = {
                {"wrongold1", "newsecret99", "newsecret99", "当前密码输入不正确！"},
                {user.password, "short7", "short7", change.getString(R.string.Please_input_a_password)},
                {user.password, "a123456789012345678", "a123456789012345678", change.getString(R.string.Please_input_a_password)},
                {user.password, "newsecret99", "newsecret98", change.getString(R.string.pass_differ)},
        };
        for (String[] c : cases) {
            type(change, R.id.et_old_pass_change_activity, c[0]);
            type(change, R.id.et_new_pass_change_activity, c[1]);
            type(change, R.id.et_new2_pass_change_activity, c[2]);
            change.findViewById(R.id.bt_commit_change_activity).performClick();
            TestSupport.run(100);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(user.password, SpUtil.getString(TestSupport.context(), "password", ""));
        // the server still takes the old password
        user.login(user.password);
        // the password was changed elsewhere: the server refuses, and the user is told
        SpUtil.putString(TestSupport.context(), "password", "stale1234");
        type(change, R.id.et_old_pass_change_activity, "stale1234");
        type(change, R.id.et_new_pass_change_activity, "newsecret99");
        type(change, R.id.et_new2_pass_change_activity, "newsecret99");
        change.findViewById(R.id.bt_commit_change_activity).performClick();
        TestSupport.until("the refusal shown", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void logOut() throws Exception {
        EdogSpUtil.putList(TestSupport.context(), "wx4g0", Collections.singletonList("camera"));
        PowerSpUtil.putList(TestSupport.context(), "power", Collections.singletonList("rule"));
        FacilitiesSpUtil.putList(TestSupport.context(), "wx4g0", Collections.singletonList("school"));
        UserInfoActivity me = open(UserInfoActivity.class, null);
        me.findViewById(R.id.btn_exit_phone).performClick();
        assertNull(SpUtil.getObject(TestSupport.context(), "user_info"));
        assertEquals("", SpUtil.getString(TestSupport.context(), "accessToken", ""));
        assertNull(EdogSpUtil.getList(TestSupport.context(), "wx4g0"));
        assertNull(PowerSpUtil.getList(TestSupport.context(), "power"));
        assertNull(FacilitiesSpUtil.getList(TestSupport.context(), "wx4g0"));
        assertTrue(me.isFinishing());
        Activity login = next();
        assertNotNull(login);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", ((EditText) login.findViewById(R.id.et_phone_login_activity)).getText().toString());
    }
}
