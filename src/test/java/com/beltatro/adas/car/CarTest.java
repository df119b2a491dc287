package com.beltatro.adas.car;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.NetworkManger;
import com.beltatro.adas.component.bean.UserCarListBean;
import com.beltatro.adas.device.activity.DeviceListActivity;
import com.beltatro.adas.login.Accounts;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.server.AdasServer;
import com.beltatro.adas.setting.activity.AddCarActivity;
import com.beltatro.adas.setting.activity.DevicesCarsActivity;
import com.beltatro.adas.setting.view.XKeyboardView;
import com.google.gson.JsonObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a car, and choosing one in the my-cars list. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
    private final List<ActivityController<?>> built = new ArrayList<>();
    private AdasServer server;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.grantHost();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    // ---- jobs ----

    @Test
    public void addCarLandsOnMainRoute() throws Exception {
        signIn();
        // What LoginActivity starts for a user without a car.
        Intent intent = new Intent(TestSupport.context(), AddCarActivity.class)
                .putExtra("is_car_change", false).putExtra("is_choose_device", true);
        AddCarActivity add = build(AddCarActivity.class, intent);
        type(add, "京", "A", "1", "2", "3", "4", "5");
        click(add.findViewById(R.id.bt_commit_addcar_activity));
        assertEquals("请填写车类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        choose(add, R.id.choose_car_type, 1);   // SUV
        choose(add, R.id.choose_car_color, 3);  // 红色
        assertEquals("SUV", text(add, R.id.sp_car_type));
        assertEquals("红色", text(add, R.id.sp_car_color));
        click(add.findViewById(R.id.bt_commit_addcar_activity));

        Intent main = waitStarted();
        assertEquals(MainUi.class.getName(), main.getComponent().getClassName());
        assertTrue(add.isFinishing());
        TestSupport.until("car list refreshed", () -> cars().size() == 1, 5000);
        UserCarListBean stored = cars().get(0);
        assertEquals("京A12345", stored.getCarNumber());
        assertEquals("2", stored.getCarType());
        assertEquals("RED", stored.getColour());
        UserCarListBean chosen = (UserCarListBean) SpUtil.getObject(TestSupport.context(), "chose_car");
        assertEquals("京A12345", chosen.getCarNumber());
        assertEquals(stored.getCarId(), chosen.getCarId());
    }

    @Test
    public void editCarFromListReturnsOk() throws Exception {
        signIn("京B00001");
        DevicesCarsActivity list = build(DevicesCarsActivity.class, null);
        ListView rows = list.findViewById(R.id.lv_device_and_car);
        row(rows, 0).findViewById(R.id.fl_change_car).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        assertTrue(started.getBooleanExtra("is_car_change", false));
        AddCarActivity edit = build(AddCarActivity.class, started);
        assertEquals("京B00001", ((GridPasswordView) edit.findViewById(R.id.gpvPlateNumber)).getPassWord());
        assertEquals("小型轿车", text(edit, R.id.sp_car_type));
        assertEquals("白色", text(edit, R.id.sp_car_color));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_change_addcar_activity).getVisibility());

        click(edit.findViewById(R.id.bind_device));
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        choose(edit, R.id.choose_car_type, 3); // 货车
        click(edit.findViewById(R.id.bt_change_addcar_activity));
        TestSupport.until("edit screen closes", edit::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Back in the list, RESULT_OK reloads the cars from the server.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent());
        TestSupport.until("list shows the change",
                () -> text(row(rows, 0), R.id.tv_item_car_type).equals("车型：货车"), 5000);
        assertEquals("4", cars().get(0).getCarType());
    }

    @Test
    public void chooseAnotherCarInList() throws Exception {
        signIn("京C00001", "京C00002");
        SpUtil.putObject(TestSupport.context(), "chose_car", cars().get(1));
        DevicesCarsActivity list = build(DevicesCarsActivity.class, null);
        ListView rows = list.findViewById(R.id.lv_device_and_car);
        // The current car comes first and is marked.
        assertEquals("车牌：京C00002", text(row(rows, 0), R.id.tv_item_car_number));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ll_cur_car_view).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.ll_cur_car_view).getVisibility());
        assertEquals("车型：小型轿车", text(row(rows, 1), R.id.tv_item_car_type));

        rows.performItemClick(row(rows, 1), 1, 1);
        assertEquals("京C00001", ((UserCarListBean) SpUtil.getObject(TestSupport.context(), "chose_car")).getCarNumber());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.ll_cur_car_view).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.ll_cur_car_view).getVisibility());

        // Adding from the list opens the add screen in add mode.
        shadowOf(list).clearNextStartedActivities();
        click(list.findViewById(R.id.bt_add_car_device_activity));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.getBooleanExtra("is_car_change", true));
        assertEquals(2, SpUtil.getInt(TestSupport.context(), "no_start_new_main", 0));
    }

    @Test
    public void listGrowsWithAddedCar() throws Exception {
        signIn("京F00001");
        DevicesCarsActivity list = build(DevicesCarsActivity.class, null);
        ListView rows = list.findViewById(R.id.lv_device_and_car);
        int oneRow = rows.getLayoutParams().height;
        AddCarActivity add = build(AddCarActivity.class, new Intent(TestSupport.context(), AddCarActivity.class));
        type(add, "京", "F", "0", "0", "0", "0", "2");
        choose(add, R.id.choose_car_type, 1);
        choose(add, R.id.choose_car_color, 3);
        click(add.findViewById(R.id.bt_commit_addcar_activity));
        TestSupport.until("list holds both cars", () -> rows.getCount() == 2, 5000);
        assertTrue(rows.getLayoutParams().height > oneRow);
    }

    // ---- rules ----

    @Test
    public void eachPlateLengthBringsItsKeyboard() throws Exception {
        signIn();
        AddCarActivity add = build(AddCarActivity.class, new Intent(TestSupport.context(), AddCarActivity.class));
        XKeyboardView kb = add.findViewById(R.id.view_keyboard);
        View clean = add.findViewById(R.id.clean_car_number);
        assertKeyboard(add, R.xml.provice);
        assertEquals(View.GONE, clean.getVisibility());
        String[] plate = {"粤", "B", "1", "2", "C", "4", "学"};
        int[] next = {R.xml.english, R.xml.qwerty_without_chinese, R.xml.qwerty_without_chinese,
                R.xml.qwerty_without_chinese, R.xml.qwerty_without_chinese, R.xml.qwerty};
        for (int i = 0; i < 6; i++) {
            type(add, plate[i]);
            assertKeyboard(add, next[i]);
            assertEquals(View.VISIBLE, clean.getVisibility());
        }
        type(add, plate[6]);
        GridPasswordView gpv = add.findViewById(R.id.gpvPlateNumber);
        assertEquals("粤B12C4学", gpv.getPassWord());
        assertEquals(View.GONE, kb.getVisibility());
        gpv.appendPassword("9");
        assertEquals("粤B12C4学", gpv.getPassWord());

        press(kb, Keyboard.KEYCODE_DELETE);
        assertKeyboard(add, R.xml.qwerty);
        click(clean);
        assertEquals("", gpv.getPassWord());
        assertKeyboard(add, R.xml.provice);
        assertEquals(View.GONE, clean.getVisibility());
    }

    @Test
    public void changeSendsOnlyChangedFields() throws Exception {
        signIn("京D00001");
        Intent intent = new Intent(TestSupport.context(), AddCarActivity.class)
                .putExtra("Car_change1", cars().get(0)).putExtra("is_car_change", true);
        AddCarActivity edit = build(AddCarActivity.class, intent);
        XKeyboardView kb = edit.findViewById(R.id.view_keyboard);
        // The plate typed again as it was, and another colour.
        press(kb, Keyboard.KEYCODE_DELETE);
        type(edit, "1");
        choose(edit, R.id.choose_car_color, 1); // 黑色
        int before = server.received("carUpdate").size();
        click(edit.findViewById(R.id.bt_change_addcar_activity));
        TestSupport.until("update sent", () -> server.received("carUpdate").size() > before, 5000);
        JsonObject sent = server.received("carUpdate").get(before);
        assertEquals("BLACK", sent.get("colour").getAsString());
        assertFalse(sent.has("carNumber"));
        assertFalse(sent.has("carType"));
        assertEquals(String.valueOf(cars().get(0).getCarId()), sent.get("carId").getAsString());
        assertEquals(phone, sent.get("phone").getAsString());
        TestSupport.until("edit screen closes", edit::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void editOpensWithoutStoredDictionaries() throws Exception {
        signIn("京E00001");
        SpUtil.remove(TestSupport.context(), "car_type_list");
        SpUtil.remove(TestSupport.context(), "car_color_list");
        Intent intent = new Intent(TestSupport.context(), AddCarActivity.class)
                .putExtra("Car_change1", cars().get(0)).putExtra("is_car_change", true);
        AddCarActivity edit = build(AddCarActivity.class, intent);
        assertEquals("京E00001", ((GridPasswordView) edit.findViewById(R.id.gpvPlateNumber)).getPassWord());
    }

    // ---- helpers ----

    /** Registers and logs in a new user with the given cars, then stores what LoginActivity stores. */
    private void signIn(String... plates) throws Exception {
        phone = Accounts.newPhone();
        Accounts.register(phone, "pw123456");
        JsonObject session = Accounts.login(phone, "pw123456");
        for (String plate : plates) {
            Accounts.check(Accounts.post("device/saveConnect", session, "carNumber", plate, "ownerName", phone,
                    "carType", "1", "colour", "WHITE", "phone", phone));
        }
        SpUtil.putString(TestSupport.context(), "accessToken", session.get("accessToken").getAsString());
        SpUtil.putString(TestSupport.context(), "userId", session.getAsJsonObject("user").get("userId").getAsString());
        SpUtil.putString(TestSupport.context(), "phone", phone);
        SpUtil.putList(TestSupport.context(), "carlist", null);
        NetworkManger.getIntances().initCarTypeAndCarColorInfo();
        TestSupport.until("dictionaries stored",
                () -> SpUtil.getList(TestSupport.context(), "car_color_list") != null, 5000);
        if (plates.length > 0) {
            NetworkManger.getIntances().getUserCarList(TestSupport.context());
            TestSupport.until("cars stored", () -> cars().size() == plates.length, 5000);
        }
    }

    private List<UserCarListBean> cars() {
        List<UserCarListBean> list = SpUtil.getList(TestSupport.context(), "carlist");
        return list == null ? new ArrayList<UserCarListBean>() : list;
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        built.add(c);
        return c.get();
    }

    /** Taps the keys with these labels on the keyboard that the screen shows at the time. */
    private static void type(AddCarActivity add, String... labels) {
        XKeyboardView kb = add.findViewById(R.id.view_keyboard);
        for (String label : labels) {
            assertEquals(View.VISIBLE, kb.getVisibility());
            Keyboard.Key key = null;
            for (Keyboard.Key k : kb.getKeyboard().getKeys()) {
                if (label.contentEquals(k.label)) {
                    key = k;
                }
            }
            assertNotNull("no key " + label, key);
            press(kb, key.codes[0]);
        }
    }

    /** A tap, then the main looper runs as it does between taps. */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(XKeyboardView kb, int code) {
        kb.onKey(code, new int[]{code});
    }

    private static void assertKeyboard(Activity a, int xml) {
        XKeyboardView kb = a.findViewById(R.id.view_keyboard);
        assertEquals(View.VISIBLE, kb.getVisibility());
        assertEquals(labels(new Keyboard(a, xml)), labels(kb.getKeyboard()));
    }

    private static List<String> labels(Keyboard keyboard) {
        List<String> l = new ArrayList<>();
        for (Keyboard.Key k : keyboard.getKeys()) {
            l.add(String.valueOf(k.label));
        }
        return l;
    }

    /** Opens a choice list by its arrow and picks the row at position. */
    private static void choose(Activity a, int arrow, int position) {
        click(a.findViewById(arrow));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(row(list, position), position, position);
        assertFalse(popup.isShowing());
    }

    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent waitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.until("an activity started", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        }, 5000);
        return next[0];
    }
}
