package com.beltatro.adas.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.beltatro.adas.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndFindPwdTest {
    private ActivityController<RegisterAndFindPwdActivity> controller;
    private RegisterAndFindPwdActivity screen;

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
    public void registersWithTheSmsCodeAndItsCountdown() throws Exception {
        open("register");
        String phone = Accounts.newPhone();
        Button send = screen.findViewById(R.id.bt_send_code_register_activity);
        assertFalse(send.isEnabled());
        text(R.id.et_phone_register_activity, phone);
        assertTrue(send.isEnabled());
        String code = sendCode(phone);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().contains("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.Send_code), send.getText().toString());

        fill(code, "newpass88", "newpass88");
        click(screen.findViewById(R.id.bt_register_activity));
        TestSupport.until("registered", () -> screen.getString(R.string.Register_success)
                .equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(phone, SpUtil.getString(screen, "phone", ""));
        Accounts.login(phone, "newpass88");
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        String phone = Accounts.withCars("oldpass11");
        open("find_pwd");
        text(R.id.et_phone_register_activity, phone);
        fill(sendCode(phone), "freshpass2", "freshpass2");
        click(screen.findViewById(R.id.bt_register_activity));
        TestSupport.until("reset", () -> screen.getString(R.string.change_pass_success)
                .equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("freshpass2", SpUtil.getString(screen, "password", ""));
        Accounts.login(phone, "freshpass2");
    }

    @Test
    public void accountAndPasswordChecksStopTheCall() throws Exception {
        // Asking for a reset code for a phone that has no account, and a register code for one that has.
        open("find_pwd");
        text(R.id.et_phone_register_activity, Accounts.newPhone());
        click(screen.findViewById(R.id.bt_send_code_register_activity));
        TestSupport.until("the refusal", () -> "此手机号未注册，请先注册！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        controller.destroy();
        open("register");
        String phone = Accounts.withCars("oldpass11");
        text(R.id.et_phone_register_activity, phone);
        click(screen.findViewById(R.id.bt_send_code_register_activity));
        TestSupport.until("the refusal", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(TestSupport.server().verificationCode(phone));

        text(R.id.et_phone_register_activity, "23912345678");
        assertRefused("123456", "goodpass1", "goodpass1", R.string.please_enter_fill_phone);
        text(R.id.et_phone_register_activity, Accounts.newPhone());
        assertRefused("", "goodpass1", "goodpass1", R.string.Get_code);
        assertRefused("123456", "short7!", "short7!", R.string.Please_input_a_password);
        assertRefused("123456", "toolong-password-19", "toolong-password-19", R.string.Please_input_a_password);
        assertRefused("123456", "goodpass1", "goodpass2", R.string.pass_differ);
        TestSupport.run(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedCallClosesTheWaitingDialog() throws Exception {
        open("register");
        text(R.id.et_phone_register_activity, Accounts.newPhone());
        fill("123456", "goodpass1", "goodpass1");
        TestSupport.serverDown();
        try {
            click(screen.findViewById(R.id.bt_register_activity));
            TestSupport.until("the waiting dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        } finally {
            TestSupport.server();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private void assertRefused(String code, String pass, String pass2, int message) {
        fill(code, pass, pass2);
        click(screen.findViewById(R.id.bt_register_activity));
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void open(String type) {
        Intent intent = new Intent(TestSupport.context(), RegisterAndFindPwdActivity.class).putExtra("type", type);
        controller = Robolectric.buildActivity(RegisterAndFindPwdActivity.class, intent).setup();
        screen = controller.get();
    }

    /** Taps "send code" and returns the code the server's SMS carried. */
    private String sendCode(final String phone) throws Exception {
        click(screen.findViewById(R.id.bt_send_code_register_activity));
        TestSupport.until("the SMS", () -> TestSupport.server().verificationCode(phone) != null, 5000);
        TestSupport.until("the toast", () -> (screen.getString(R.string.Sended_code) + phone)
                .equals(ShadowToast.getTextOfLatestToast()), 5000);
        return TestSupport.server().verificationCode(phone);
    }

    private void fill(String code, String pass, String pass2) {
        text(R.id.et_code_register_activity, code);
        text(R.id.et_pass_register_activity, pass);
        text(R.id.et_pass2_register_activity, pass2);
    }

    private void text(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
