package com.beltatro.adas.phone;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.device.fragment.NoDeviceVideoFragment;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.activity.MainUi;
import com.beltatro.adas.main.fragment.DeviceShowFragment;
import com.beltatro.adas.setting.activity.DeviceVideoPlayActivity;
import com.beltatro.adas.setting.activity.VideoListActivity;
import com.norvatra.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's camera as the main screen uses it (MainUi, DeviceShowFragment): live view, full screen,
 * recording; and the phone's recordings in VideoListActivity's video tab. Robolectric's camera gives
 * no surface and its recorder writes no file: the tests hand the TextureView's surface to its listener
 * and write the bytes the encoder would write.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCameraTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.grantHost();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
        SpUtil.putBoolean(App.getInstance(), "switch_video", false);
        SpUtil.putInt(App.getInstance(), "phone_max_show", 0);
        SpUtil.putInt(App.getInstance(), "device_max_show", 0);
        SpUtil.putInt(App.getInstance(), "record_times", 5);
        clearVideos();
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        idle();
        clearVideos();
    }

    @Test
    public void phonePreviewOpensGoesFullScreenAndBack() {
        MainUi main = start(MainUi.class);
        assertTrue(small(main) instanceof NoDeviceVideoFragment);
        main.findViewById(R.id.phone_video).performClick();//用户切到手机视频：EventBean(36)
        idle();
        LiveVideoInPhoneFragment live = (LiveVideoInPhoneFragment) small(main);
        assertEquals(LiveVideoInPhoneFragment.class, live.getClass());
        assertTrue(previewing(live));
        Camera smallCamera = live.mCamera;

        live.getView().findViewById(R.id.phone_view_show_control).performClick();//全屏：EventBean(34)
        idle();
        assertTrue(((ShadowCamera) Shadow.extract(smallCamera)).isReleased());
        LiveVideoInPhoneMaxFragment max = (LiveVideoInPhoneMaxFragment) big(main);
        assertTrue(previewing(max));
        assertEquals(1, SpUtil.getInt(App.getInstance(), "phone_max_show", 0));

        max.getView().findViewById(R.id.phone_view_show_control).performClick();//回到小窗口：EventBean(35)
        idle();
        assertNull(max.mCamera);
        assertEquals(0, SpUtil.getInt(App.getInstance(), "phone_max_show", 1));
        assertEquals(LiveVideoInPhoneFragment.class, small(main).getClass());
        assertTrue(previewing((LiveVideoInPhoneFragment) small(main)));
    }

    /** Full screen follows the source switch (36); a phone without a camera says so. */
    @Test
    public void fullScreenFollowsSourceSwitchAndMissingCameraIsToldToUser() {
        SpUtil.putBoolean(App.getInstance(), "switch_video", true);
        MainUi main = start(MainUi.class);
        LiveVideoInPhoneMaxFragment max = fullScreen(main);
        Camera camera = max.mCamera;
        main.findViewById(R.id.device_video).performClick();//切到记录仪：全屏交回 35
        idle();
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
        assertTrue(small(main) instanceof NoDeviceVideoFragment);

        ShadowCamera.clearCameraInfo();
        main.findViewById(R.id.phone_video).performClick();//仍记着全屏：DeviceShowFragment 发 34
        idle();
        assertNull(((LiveVideoInPhoneMaxFragment) big(main)).mCamera);
        assertEquals(main.getString(R.string.phone_camera_open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStartsStopsAndIsListed() throws Exception {
        SpUtil.putBoolean(App.getInstance(), "switch_video", true);
        MainUi main = start(MainUi.class);
        View menu = main.findViewById(R.id.menu_area);
        main.findViewById(R.id.record_video).performClick();//EventBean(40)
        idle();
        assertEquals(View.GONE, menu.getVisibility());
        CameraRecordFragment record = (CameraRecordFragment) small(main);
        assertEquals(CameraRecordFragment.class, record.getClass());
        assertTrue(previewing(record));
        MediaRecorder recorder = recorder(record);
        ShadowMediaRecorder shadow = Shadow.extract(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        File video = new File(shadow.getOutputPath());
        assertEquals(CameraRecordFragment.getVideoDir(), video.getParentFile());
        writeVideo(video);//Robolectric 的录像机不写文件

        idleFor(4000);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        idleFor(2500);//record_times 5 秒 + 1 秒到限：停止，EventBean(39)
        idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(LiveVideoInPhoneFragment.class, small(main).getClass());
        assertTrue(video.exists());

        VideoListActivity list = start(VideoListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.local_video_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(TestSupport.screenText(list).contains(video.getName()));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("path_list"));
    }

    /** Full screen: the stop key ends with 66; a recording that can't start gives the navigation back (39). */
    @Test
    public void recordingStopsByStopKeyAndFailsBack() throws Exception {
        SpUtil.putBoolean(App.getInstance(), "switch_video", true);
        MainUi main = start(MainUi.class);
        fullScreen(main);
        View menu = main.findViewById(R.id.menu_area);
        main.findViewById(R.id.record_video).performClick();
        idle();
        CameraRecordMaxFragment record = (CameraRecordMaxFragment) big(main);
        assertTrue(previewing(record));
        ShadowMediaRecorder shadow = Shadow.extract(recorder(record));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        record.getView().findViewById(R.id.phone_record_stop).performClick();
        idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(LiveVideoInPhoneMaxFragment.class, big(main).getClass());

        ShadowCamera.clearCameraInfo();
        main.findViewById(R.id.record_video).performClick();//没有摄像头：66
        idle();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(LiveVideoInPhoneMaxFragment.class, big(main).getClass());
        assertEquals(main.getString(R.string.phone_camera_open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localVideoIsDeleted() throws Exception {
        File older = new File(CameraRecordFragment.getVideoDir(), "20240101_120000.mp4");
        File newer = new File(CameraRecordFragment.getVideoDir(), "20240102_120000.mp4");
        writeVideo(older);
        writeVideo(newer);
        VideoListActivity list = start(VideoListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.local_video_grid);
        assertEquals(2, grid.getAdapter().getCount());
        list.findViewById(R.id.base_right_iv).performClick();//编辑：161
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_edit_mode_layout).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);//新的在前
        idle();
        assertEquals(list.getString(R.string.selected_num, 1),
                ((android.widget.TextView) list.findViewById(R.id.edit_center_tv)).getText().toString());
        list.findViewById(R.id.pop_bottom_bar_delete).performClick();//164
        idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_normal_mode_layout).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);//不在编辑模式：播放
        assertEquals(DeviceVideoPlayActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // back from the player, edit mode shows in the top bar again
        controllers.get(controllers.size() - 1).pause().stop().restart().start().resume();
        list.findViewById(R.id.base_right_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_edit_mode_layout).getVisibility());
    }

    /** Edit mode again after leaving it (one tap on the edit key), select all, share. */
    @Test
    public void localVideosAreSelectedAllAndShared() throws Exception {
        writeVideo(new File(CameraRecordFragment.getVideoDir(), "20240101_120000.mp4"));
        writeVideo(new File(CameraRecordFragment.getVideoDir(), "20240102_120000.mp4"));
        VideoListActivity list = start(VideoListActivity.class);
        View editLayout = list.findViewById(R.id.top_edit_mode_layout);
        list.findViewById(R.id.base_right_iv).performClick();
        idle();
        list.findViewById(R.id.edit_exit).performClick();
        idle();
        assertEquals(View.GONE, editLayout.getVisibility());
        list.findViewById(R.id.base_right_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, editLayout.getVisibility());
        list.findViewById(R.id.edit_all_select).performClick();//165
        idle();
        assertEquals(list.getString(R.string.selected_num, 2),
                ((android.widget.TextView) list.findViewById(R.id.edit_center_tv)).getText().toString());
        list.findViewById(R.id.pop_bottom_bar_share).performClick();//设备未连接：直接 167
        idle();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.GONE, editLayout.getVisibility());
        assertEquals(2, CameraRecordFragment.getVideoDir().list().length);
    }

    private <T extends FragmentActivity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The user taps the small phone view: full screen. (Starting MainUi in full screen would replace
     * DeviceShowFragment while its children still animate in; Robolectric keeps animating their
     * detached views for ever.)
     */
    private static LiveVideoInPhoneMaxFragment fullScreen(MainUi main) {
        small(main).getView().findViewById(R.id.phone_view_show_control).performClick();
        idle();
        LiveVideoInPhoneMaxFragment max = (LiveVideoInPhoneMaxFragment) big(main);
        assertTrue(previewing(max));
        return max;
    }

    /** What MainUi shows in its video area. */
    private static Fragment big(MainUi main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.view_fragment);
    }

    /** What DeviceShowFragment shows in its small video window. */
    private static Fragment small(MainUi main) {
        Fragment show = big(main);
        assertTrue(String.valueOf(show), show instanceof DeviceShowFragment);
        return show.getChildFragmentManager().findFragmentById(R.id.view_fragment);
    }

    /** The TextureView's surface comes (Robolectric has none): the preview starts on the open camera. */
    private static boolean previewing(LiveVideoInPhoneFragment fragment) {
        assertNotNull(fragment.mCamera);
        TextureView view = (TextureView) fragment.getView().findViewById(R.id.phone_texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);
        return ((ShadowCamera) Shadow.extract(fragment.mCamera)).isPreviewing();
    }

    private static MediaRecorder recorder(CameraRecordFragment fragment) throws Exception {
        Field field = CameraRecordFragment.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(fragment);
    }

    private static void writeVideo(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
    }

    private static void clearVideos() {
        File[] files = CameraRecordFragment.getVideoDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
