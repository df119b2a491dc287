package com.beltatro.adas.mainscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.activity.UserKnowledgeInfoActivity;
import com.beltatro.adas.setting.activity.DevicesCarsActivity;
import com.beltatro.adas.setting.activity.FeedbackActivity;
import com.beltatro.adas.setting.activity.SettingActivity;
import com.beltatro.adas.setting.activity.TrackCarActivity;
import com.beltatro.adas.setting.activity.TrackQueryActivity;
import com.beltatro.adas.setting.activity.UserInfoActivity;
import com.beltatro.adas.setting.activity.VideoListActivity;
import com.beltatro.adas.setting.component.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RightMenuTest extends MainScreenRig {

    @Test
    public void eachMenuEntryAndTheHelpOpenTheirScreens() throws Exception {
        MainUi ui = openMain();
        Class<?>[] screens = {DevicesCarsActivity.class, TrackQueryActivity.class, VideoListActivity.class,
                ImageSelectorActivity.class, TrackCarActivity.class, FeedbackActivity.class, SettingActivity.class};
        int[] titles = {R.string.car_device, R.string.track, R.string.playback, R.string.my_picture, R.string.find_car,
                R.string.feedback, R.string.system_setting};
        for (int i = 0; i < screens.length; i++) {
            View menu = openMenu(ui);
            ListView list = (ListView) menu.findViewById(R.id.menu_List);
            assertEquals(screens.length, list.getAdapter().getCount());
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(TestSupport.screenText(ui) + row, text(row).contains(ui.getString(titles[i])));
            shadowOf(list).performItemClick(i);
            opens(screens[i]);
        }
        // the head of the menu: the user, and a tap on it opens the user's page
        View menu = openMenu(ui);
        assertEquals(com.norvatra.utils.SpUtil.getString(ui, "phone", ""), ((TextView) menu.findViewById(R.id.tv_phone_userinfo)).getText().toString());
        menu.findViewById(R.id.rl_avatar).performClick();
        opens(UserInfoActivity.class);

        clickPause();
        ui.findViewById(R.id.help).performClick();
        Activity help = opens(UserKnowledgeInfoActivity.class);
        assertTrue(TestSupport.screenText(help).contains(ui.getString(R.string.user_knowledge_title)));
    }

    /** The screen the app started, built and shown as Android would, then closed. */
    private static Activity opens(Class<?> screen) {
        TestSupport.run(50);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup();
        TestSupport.run(50);
        Activity shown = c.get();
        c.pause().stop().destroy();
        return shown;
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
