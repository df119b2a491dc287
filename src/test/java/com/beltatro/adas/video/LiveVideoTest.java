package com.beltatro.adas.video;

import android.support.v4.app.Fragment;
import android.view.View;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.device.fragment.LiveVideoInDeviceFragment;
import com.beltatro.adas.device.fragment.LiveVideoInDeviceMaxFragment;
import com.beltatro.adas.device.view.IjkVideoView;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.jieli.lib.dv.control.DashCam;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dash-cam's live video on the main screen: stream and player, full screen and back, snapshot, local recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private ActivityController<MainUi> main;
    private final List<String> snapshots = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        VideoTests.connect();
        // The shutter sound (R.raw.camera_click) plays for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (main != null) main.destroy();
        SpUtil.putInt(App.getInstance(), "device_max_show", 0);
        SpUtil.putInt(App.getInstance(), "phone_max_show", 0);
        SpUtil.remove(App.getInstance(), "record_times");
        VideoTests.disconnect();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        if (event.getCode() == 5) snapshots.add(event.getMsg());
    }

    @Test
    public void liveVideoPlaysGoesFullScreenAndBack() throws Exception {
        main = Robolectric.buildActivity(MainUi.class).setup();
        Fragment small = receiving(LiveVideoInDeviceFragment.class);
        assertEquals(View.GONE, small.getView().findViewById(R.id.rts_loading).getVisibility());

        small.getView().findViewById(R.id.view_show_control).performClick();
        Fragment max = receiving(LiveVideoInDeviceMaxFragment.class);
        assertEquals(1, SpUtil.getInt(App.getInstance(), "device_max_show", 0));
        assertFalse(small.isResumed());

        max.getView().findViewById(R.id.view_show_control).performClick();
        receiving(LiveVideoInDeviceFragment.class);
        assertEquals(0, SpUtil.getInt(App.getInstance(), "device_max_show", 1));
        assertFalse(max.isAdded());
    }

    @Test
    public void snapshotIsStored() throws Exception {
        File picture = new File(FileUtil.getPicturePath());
        picture.delete();
        main = Robolectric.buildActivity(MainUi.class).setup();
        final Fragment small = receiving(LiveVideoInDeviceFragment.class);
        assertFalse(picture.exists());

        main.get().findViewById(R.id.rl_say).performClick();
        TestSupport.until("the snapshot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !snapshots.isEmpty();
            }
        }, 5000);
        assertEquals(picture.getPath(), snapshots.get(0));
        assertTrue(picture.length() > 0);
        assertEquals(0, SpUtil.getInt(App.getInstance(), "device_image_catch", -1));

        // Once the video has stopped there is nothing to take.
        DashCam.stop();
        TestSupport.until("the video stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                java.lang.reflect.Field stream = LiveVideoInDeviceFragment.class.getDeclaredField("mRealtimeStream");
                stream.setAccessible(true);
                return !((com.jieli.lib.dv.control.player.RealtimeStream) stream.get(small)).isReceiving();
            }
        }, 5000);
        TestSupport.run(1000);
        main.get().findViewById(R.id.rl_say).performClick();
        assertEquals(main.get().getString(R.string.failure_photo), ShadowToast.getTextOfLatestToast());
        TestSupport.run(300);
        assertEquals(1, snapshots.size());
    }

    @Test
    public void localRecordingStartsStopsAndKeepsItsLimit() throws Exception {
        SpUtil.putInt(App.getInstance(), "record_times", 3);
        main = Robolectric.buildActivity(MainUi.class).setup();
        final Fragment small = receiving(LiveVideoInDeviceFragment.class);
        final View flag = small.getView().findViewById(R.id.record_flag);
        View record = main.get().findViewById(R.id.record_video);
        View menu = main.get().findViewById(R.id.menu_area);

        record.performClick();
        TestSupport.until("recording", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flag.getVisibility() == View.VISIBLE;
            }
        }, 3000);
        assertEquals(View.GONE, menu.getVisibility());
        final File first = newestRecording();
        TestSupport.until("frames written", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.length() > 0;
            }
        }, 3000);
        TestSupport.run(100);
        record.performClick();
        TestSupport.run(200);
        assertEquals(View.GONE, flag.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        long length = first.length();
        TestSupport.run(300);
        assertEquals(length, first.length());

        // The limit (record_times, 3 s) ends the next recording by itself.
        TestSupport.run(300);
        record.performClick();
        TestSupport.until("recording again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flag.getVisibility() == View.VISIBLE;
            }
        }, 3000);
        TestSupport.until("the limit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flag.getVisibility() == View.GONE;
            }
        }, 6000);
        assertFalse(newestRecording().equals(first));
    }

    private static File newestRecording() {
        App app = App.getInstance();
        File[] files = new File(AppUtils.splicingFilePath(app.getAppName(), app.getUUID(), app.getCameraDir(), null)).listFiles();
        File newest = null;
        for (File f : files) {
            if (f.getName().startsWith("REC_") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) newest = f;
        }
        return newest;
    }

    /** Waits until the fragment is on screen, its player plays and the dash-cam's frames come in. */
    private <T extends Fragment> T receiving(final Class<T> cls) throws Exception {
        final List<T> found = new ArrayList<>();
        TestSupport.until(cls.getSimpleName() + " playing", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                found.clear();
                T f = VideoTests.find(main.get(), cls);
                if (f == null || f.getView() == null) return false;
                found.add(f);
                java.lang.reflect.Field stream = cls.getDeclaredField("mRealtimeStream");
                stream.setAccessible(true);
                Object rs = stream.get(f);
                return ((IjkVideoView) f.getView().findViewById(R.id.video_view)).isPlaying()
                        && rs != null && ((com.jieli.lib.dv.control.player.RealtimeStream) rs).isReceiving();
            }
        }, 6000);
        return found.get(0);
    }
}
