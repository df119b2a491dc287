package com.beltatro.adas.login;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.main.activity.MainUi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {
    private ActivityController<CarListActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void choosesTheTappedCarOrTheOnlyOne() throws Exception {
        signedInWithCars("京A11111", "京A22222");
        controller = Robolectric.buildActivity(CarListActivity.class).setup();
        CarListActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.car_listView);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("京A22222", ((TextView) list.getChildAt(1).findViewById(R.id.car_name_text)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals("京A22222", ((UserCarListBean) SpUtil.getObject(screen, "chose_car")).getCarNumber());
        assertEquals(MainUi.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        controller.destroy();

        SpUtil.clear(screen);
        TestSupport.server();
        signedInWithCars("京B33333");
        controller = Robolectric.buildActivity(CarListActivity.class).setup();
        screen = controller.get();
        assertEquals("京B33333", ((UserCarListBean) SpUtil.getObject(screen, "chose_car")).getCarNumber());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainUi.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The car list as logging in stores it. */
    private static void signedInWithCars(String... cars) throws Exception {
        String phone = Accounts.withCars("secret123", cars);
        List<UserCarListBean> list = new Gson().fromJson(Accounts.login(phone, "secret123").getAsJsonObject("user")
                .get("userCarList"), new TypeToken<List<UserCarListBean>>() { }.getType());
        SpUtil.putList(TestSupport.context(), "carlist", list);
    }
}
