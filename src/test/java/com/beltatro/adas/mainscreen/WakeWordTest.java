package com.beltatro.adas.mainscreen;

import android.app.Dialog;

import com.baidu.speech.EventManager;
import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.activity.MaxMapShowActivity;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WakeWordTest extends MainScreenRig {

    public static class Codes {
        final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());

        @Subscribe
        public void on(EventBean bean) {
            seen.add(bean.getCode());
        }

        void await(final int n) throws Exception {
            TestSupport.until(n + " events", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return seen.size() >= n;
                }
            }, 3000);
            TestSupport.run(100);
        }
    }

    @Test
    public void eachWakeWordPostsItsEvent() throws Exception {
        openMain();
        Codes codes = new Codes();
        EventBus.getDefault().register(codes);
        try {
            // "拍照" (take a picture): with no dash-cam the app says so, then listens again (7)
            assertEquals(1, EventManager.wakeUp("拍照"));
            codes.await(2);
            assertEquals(Arrays.asList(9, 7), codes.seen);
            assertTrue(Host.heard("/" + R.raw.no_video));

            // "聊天" (chat): a chime, then the voice report dialog (4); nothing said, it listens again
            codes.seen.clear();
            assertEquals(1, EventManager.wakeUp("我要聊天"));
            codes.await(1);
            assertTrue(Host.heard("/" + R.raw.voice));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RecognizerDialog && dialog.isShowing());
            RecognizerDialog.speak("");
            codes.await(2);
            assertEquals(Arrays.asList(4, 7), codes.seen);

            // "导航" (navigate): the full-screen map (69, then 17)
            codes.seen.clear();
            assertEquals(1, EventManager.wakeUp("导航"));
            codes.await(2);
            assertEquals(Arrays.asList(69, 17), codes.seen);
            assertEquals(MaxMapShowActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(codes);
        }
    }
}
