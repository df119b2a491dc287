package com.beltatro.adas.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.device.adapter.DvrVideoDisplayAdapter;
import com.beltatro.adas.device.fragment.DeviceVideoFileFragment;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.DeviceSdVideoPlayActivity;
import com.beltatro.adas.setting.activity.DeviceVideoPlayActivity;
import com.beltatro.adas.setting.activity.VideoListActivity;
import com.jieli.lib.dv.control.DashCam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recording plays: the dash-cam's (DeviceSdVideoPlayActivity) and the phone's (DeviceVideoPlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private ActivityController<VideoListActivity> list;
    private ActivityController<? extends Activity> player;
    private DashCam cam;

    @Before
    public void setUp() throws Exception {
        cam = VideoTests.connect();
    }

    @After
    public void tearDown() {
        if (player != null) player.destroy();
        if (list != null) list.destroy();
        VideoTests.disconnect();
    }

    @Test
    public void dashCamRecordingPlaysFromTheList() throws Exception {
        list = Robolectric.buildActivity(VideoListActivity.class).setup();
        ((android.view.ViewGroup) list.get().findViewById(R.id.file_indicator)).getChildAt(1).performClick();
        TestSupport.until("the days", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DeviceVideoFileFragment f = VideoTests.find(list.get(), DeviceVideoFileFragment.class);
                return f != null && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.playback_list)).getAdapter().getCount() > 0;
            }
        }, 5000);
        DeviceVideoFileFragment device = VideoTests.find(list.get(), DeviceVideoFileFragment.class);
        ListView days = (ListView) device.getView().findViewById(R.id.playback_list);
        ((GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.gridview)).performItemClick(null, 8, 8);
        TestSupport.run(300);
        GridView grid = (GridView) device.getView().findViewById(R.id.grid_video);
        DvrVideoDisplayAdapter videos = (DvrVideoDisplayAdapter) grid.getAdapter();
        grid.performItemClick(null, 1, 1);

        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(DeviceSdVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videos.getItem(1).getPath(), intent.getStringExtra("video_path"));
        assertEquals(videos.getItem(1).getStartTime().getTimeInMillis(), intent.getLongExtra("video_create_time", 0));
        player = Robolectric.buildActivity(DeviceSdVideoPlayActivity.class, intent).setup();
        final Activity activity = player.get();
        assertTrue(((TextView) activity.findViewById(R.id.sd_video_time)).getText().toString().startsWith("2024-01-05 08:06"));
        // It plays the recording from the dash-cam over HTTP to its end, then closes.
        TestSupport.until("played to the end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.sd_video_loading).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDashCamRecordingFails() throws Exception {
        Intent intent = new Intent(App.getInstance(), DeviceSdVideoPlayActivity.class)
                .putExtra("video_path", "/storage/sd1/C/DCIM/1/MOVIE/20240105070000.MOV")
                .putExtra("video_create_time", 0L);
        player = Robolectric.buildActivity(DeviceSdVideoPlayActivity.class, intent).setup();
        final Activity activity = player.get();
        TestSupport.until("the failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 5000);
        assertEquals(activity.getString(R.string.video_play_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sd_video_loading).getVisibility());
    }

    @Test
    public void phoneRecordingsPlayInTurn() throws Exception {
        File dir = App.getInstance().getExternalFilesDir(null);
        File first = new File(dir, "REC_1.mp4");
        FileOutputStream out = new FileOutputStream(first);
        out.write(new byte[4096]);
        out.close();
        File gone = new File(dir, "REC_2.mp4");
        gone.delete();
        Intent intent = new Intent(App.getInstance(), DeviceVideoPlayActivity.class).putExtra("path_list", first.getPath());
        player = Robolectric.buildActivity(DeviceVideoPlayActivity.class, intent).setup();
        final View loading = player.get().findViewById(R.id.video_player_loading);
        TestSupport.until("the first played", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        }, 5000);
        TestSupport.run(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        player.destroy();

        // The second of the list is played after the first: here it is gone, so that one fails.
        intent.putExtra("path_list", first.getPath() + "," + gone.getPath());
        player = Robolectric.buildActivity(DeviceVideoPlayActivity.class, intent).setup();
        TestSupport.until("the second tried", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 5000);
        assertEquals(player.get().getString(R.string.video_play_failed), ShadowToast.getTextOfLatestToast());
    }
}
