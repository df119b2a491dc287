package com.beltatro.adas.foundation;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserAllCarListBean;
import com.beltatro.adas.component.bean.UserAllInfoBean;
import com.beltatro.adas.login.Accounts;
import com.beltatro.adas.login.net.LoginModelImpl;
import com.beltatro.adas.main.net.downLoad.GetCarListModelImpl;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.net.TokenEvent;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's envelope {code, message, data} through real Retrofit calls against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {
    private final List<TokenEvent> tokenEvents = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTokenEvent(TokenEvent event) {
        tokenEvents.add(event);
    }

    @Test
    public void envelopeGivesTheDataTheErrorOrTheTokenError() throws Exception {
        String phone = Accounts.withCars("secret123", "粤C88888");

        final List<UserAllInfoBean> answers = new ArrayList<>();
        SubscriberOnNextListener<UserAllInfoBean> collect = new SubscriberOnNextListener<UserAllInfoBean>() {
            @Override
            public void onNext(UserAllInfoBean bean) {
                answers.add(bean);
            }
        };
        LoginModelImpl.getInstance().login(new ProgressSubscriber<UserAllInfoBean>(collect, TestSupport.context(), true),
                phone, "secret123", "");
        LoginModelImpl.getInstance().login(new ProgressSubscriber<UserAllInfoBean>(collect, TestSupport.context(), true),
                phone, "wrong-pass", "");
        TestSupport.until("both answers", () -> answers.size() == 2, 5000);
        UserAllInfoBean ok = answers.get(0).getCode() == 0 ? answers.get(0) : answers.get(1);
        UserAllInfoBean refused = answers.get(0).getCode() == 0 ? answers.get(1) : answers.get(0);
        assertEquals("ok", ok.getMessage());
        assertFalse(ok.getData().getAccessToken().isEmpty());
        assertEquals(phone, ok.getData().getUser().getPhone());
        assertEquals("粤C88888", ok.getData().getUser().getUserCarList().get(0).getCarNumber());
        assertEquals(-1, refused.getCode());
        assertEquals("密码错误", refused.getMessage());
        assertTrue(tokenEvents.isEmpty());

        // A signed-in call with a token the server no longer knows: no data, the token event instead.
        SpUtil.putString(TestSupport.context(), "accessToken", "expired-token");
        SpUtil.putString(TestSupport.context(), "userId", String.valueOf(ok.getData().getUser().getUserId()));
        final List<UserAllCarListBean> cars = new ArrayList<>();
        SubscriberOnNextListener<UserAllCarListBean> carCollect = new SubscriberOnNextListener<UserAllCarListBean>() {
            @Override
            public void onNext(UserAllCarListBean bean) {
                cars.add(bean);
            }
        };
        GetCarListModelImpl.getInstance().getCarList(new ProgressSubscriber<UserAllCarListBean>(carCollect, TestSupport.context(), true));
        TestSupport.until("the token event", () -> !tokenEvents.isEmpty(), 5000);
        assertEquals(1, tokenEvents.get(0).getToken());
        assertTrue(cars.isEmpty());

        // The same call with the session's own token gives the data.
        SpUtil.putString(TestSupport.context(), "accessToken", ok.getData().getAccessToken());
        GetCarListModelImpl.getInstance().getCarList(new ProgressSubscriber<UserAllCarListBean>(carCollect, TestSupport.context(), true));
        TestSupport.until("the cars", () -> !cars.isEmpty(), 5000);
        assertEquals("粤C88888", cars.get(0).getData().get(0).getCarNumber());
        assertEquals(1, tokenEvents.size());
    }
}
