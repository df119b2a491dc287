package com.beltatro.adas.video;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.bean.ThumbnailInfo;
import com.beltatro.adas.device.adapter.DvrVideoDisplayAdapter;
import com.beltatro.adas.device.fragment.CrashVideoFileFragment;
import com.beltatro.adas.device.fragment.DeviceVideoFileFragment;
import com.beltatro.adas.setting.activity.VideoListActivity;
import com.jieli.lib.dv.control.DashCam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dash-cam's recordings in VideoListActivity: by date and hour, thumbnails, deletion, locked recordings. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private ActivityController<VideoListActivity> list;
    private DashCam cam;

    @Before
    public void setUp() throws Exception {
        cam = VideoTests.connect();
    }

    @After
    public void tearDown() {
        if (list != null) list.destroy();
        VideoTests.disconnect();
    }

    @Test
    public void recordingsByDateAndHourWithThumbnails() throws Exception {
        // A recording of another day, in the afternoon.
        cam.addVideo(1, new GregorianCalendar(2024, Calendar.JANUARY, 6, 14, 30, 0).getTimeInMillis(), 60, false);
        DeviceVideoFileFragment device = openTab(1, DeviceVideoFileFragment.class);
        final ListView days = (ListView) device.getView().findViewById(R.id.playback_list);
        TestSupport.until("the days", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter().getCount() == 2;
            }
        }, 5000);
        String screen = TestSupport.screenText(list.get());
        assertTrue(screen, screen.contains("2024.01.06") && screen.contains("2024.01.05"));

        // The newest day first; its 14:00 holds a recording, 13:00 none.
        GridView grid = openHour(device, 0, 13);
        assertEquals(View.GONE, grid.getVisibility());
        grid = openHour(device, 0, 14);
        assertEquals(1, grid.getAdapter().getCount());
        device.setVideoListState(false);

        grid = openHour(device, 1, 8);
        final DvrVideoDisplayAdapter videos = (DvrVideoDisplayAdapter) grid.getAdapter();
        assertEquals(4, videos.getCount());
        // newest first; the last of the morning is locked on the dash-cam
        assertEquals("20240105080900", videos.getItem(0).getCreateTime());
        assertEquals(2, videos.getItem(0).getType());
        assertEquals(1, videos.getItem(3).getType());
        TestSupport.until("the thumbnails", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ThumbnailInfo info : videos.getDataList()) {
                    if (!new File(info.getSaveUrl()).isFile()) return false;
                }
                return true;
            }
        }, 5000);
    }

    @Test
    public void deletionAndLockedRecordings() throws Exception {
        DeviceVideoFileFragment device = openTab(1, DeviceVideoFileFragment.class);
        GridView grid = openHour(device, 0, 8);
        final DvrVideoDisplayAdapter videos = (DvrVideoDisplayAdapter) grid.getAdapter();
        final String plain = videos.getItem(3).getPath();
        final String locked = videos.getItem(0).getPath();
        // The program has no control that shows the selection bar (show_delete); shown here, it
        // works as its code says: a tap selects, delete asks, the dash-cam deletes.
        device.getView().findViewById(R.id.show_delete).setVisibility(View.VISIBLE);
        grid.performItemClick(null, 3, 3);
        assertTrue(videos.getItem(3).isSelected());
        device.getView().findViewById(R.id.delete).performClick();
        confirm("Delete_File_Dialog");
        TestSupport.until("the deletion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getCount() == 3;
            }
        }, 5000);
        assertNull(cam.findVideo(plain));

        // A locked recording warns first (delete_emergency_video_tip); confirming that deletes it.
        device.getView().findViewById(R.id.show_delete).setVisibility(View.VISIBLE);
        grid.performItemClick(null, 0, 0);
        device.getView().findViewById(R.id.delete).performClick();
        TestSupport.run(300);
        DialogFragment warning = dialog("operation_dialog");
        assertNotNull(warning);
        assertTrue(TestSupport.screenText(list.get()) + "", ((android.widget.TextView) warning.getView().findViewById(R.id.tv_notify_content))
                .getText().toString().equals(list.get().getString(R.string.delete_emergency_video_tip)));
        confirm("operation_dialog");
        TestSupport.until("the locked deletion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getCount() == 2;
            }
        }, 5000);
        assertNull(cam.findVideo(locked));
    }

    @Test
    public void lockedRecordingsInTheProtectedTab() throws Exception {
        DashCam.Video v = cam.videos.get(0);
        v.locked = true;
        CrashVideoFileFragment crash = openTab(2, CrashVideoFileFragment.class);
        GridView grid = openHour(crash, 0, 8);
        DvrVideoDisplayAdapter videos = (DvrVideoDisplayAdapter) grid.getAdapter();
        assertEquals(2, videos.getCount());
        assertEquals(v.path, videos.getItem(1).getPath());
    }

    @Test
    public void noRecordingsOfTheCamera() throws Exception {
        for (DashCam.Video v : cam.videos) {
            if (v.camera == 1) cam.videos.remove(v);
        }
        list = Robolectric.buildActivity(VideoListActivity.class).setup();
        ((android.view.ViewGroup) list.get().findViewById(R.id.file_indicator)).getChildAt(1).performClick();
        final String none = list.get().getString(R.string.device_no_videos);
        TestSupport.until("the notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment loading = dialog("LoadingDialog");
                return loading != null && none.equals(((android.widget.TextView) loading.getView()
                        .findViewById(R.id.tv_notify_content)).getText().toString());
            }
        }, 5000);
        DeviceVideoFileFragment device = VideoTests.find(list.get(), DeviceVideoFileFragment.class);
        assertEquals(0, ((ListView) device.getView().findViewById(R.id.playback_list)).getAdapter().getCount());
    }

    private <T extends Fragment> T openTab(final int index, final Class<T> cls) throws Exception {
        list = Robolectric.buildActivity(VideoListActivity.class).setup();
        ((android.view.ViewGroup) list.get().findViewById(R.id.file_indicator)).getChildAt(index).performClick();
        final T[] found = (T[]) new Fragment[1];
        TestSupport.until("the tab " + index, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = VideoTests.find(list.get(), cls);
                if (found[0] == null || found[0].getView() == null) return false;
                ListView days = (ListView) found[0].getView().findViewById(R.id.playback_list);
                return days.getAdapter() != null && days.getAdapter().getCount() > 0 && dialog("LoadingDialog") == null;
            }
        }, 5000);
        return found[0];
    }

    /** Taps the hour in the day's row of the day list; returns the recordings grid. */
    private GridView openHour(Fragment fragment, int day, int hour) {
        ListView days = (ListView) fragment.getView().findViewById(R.id.playback_list);
        View row = days.getAdapter().getView(day, null, days);
        GridView hours = (GridView) row.findViewById(R.id.gridview);
        hours.performItemClick(null, hour, hour);
        TestSupport.run(300);
        return (GridView) fragment.getView().findViewById(R.id.grid_video);
    }

    private DialogFragment dialog(String tag) {
        for (Fragment f : list.get().getSupportFragmentManager().getFragments()) {
            DialogFragment d = find(f, tag);
            if (d != null) return d;
        }
        return null;
    }

    private static DialogFragment find(Fragment f, String tag) {
        if (f instanceof DialogFragment && tag.equals(f.getTag()) && f.isAdded()) return (DialogFragment) f;
        if (!f.isAdded()) return null;
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            DialogFragment d = find(child, tag);
            if (d != null) return d;
        }
        return null;
    }

    private void confirm(String tag) throws Exception {
        TestSupport.until("the dialog " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(tag) != null;
            }
        }, 3000);
        dialog(tag).getView().findViewById(R.id.btn_notify_positive).performClick();
        TestSupport.run(100);
    }
}
