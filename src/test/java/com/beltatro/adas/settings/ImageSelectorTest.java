package com.beltatro.adas.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.setting.component.ImageSelector;
import com.beltatro.adas.setting.component.ImageSelectorActivity;
import com.norvatra.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "My pictures": the pictures the app stored, opened as the right menu opens it, one picked. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {
    private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : built) {
            c.pause().stop().destroy();
        }
    }

    private static File storePicture(String name, int color, long time) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(new File(FileUtil.getPicturePath()).getParentFile(), name);
        AppUtils.bitmapToFile(bitmap, file.getAbsolutePath(), 100);
        file.setLastModified(time);
        return file;
    }

    @Test
    public void pickStoredPicture() throws Exception {
        File older = storePicture("IMG_1.png", 0xffcc3333, 1_600_000_000_000L);
        File newer = storePicture("IMG_2.jpg", 0xff33cc33, 1_700_000_000_000L);

        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        built.add(hostController);
        Activity host = hostController.get();
        ImageSelector.builder().useCamera(false).setSingle(false).setMaxSelectCount(0).start(host, 0x11);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0x11, started.requestCode);

        ActivityController<ImageSelectorActivity> c = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().visible();
        built.add(c);
        ImageSelectorActivity selector = c.get();
        GridView grid = (GridView) selector.findViewById(R.id.gv_image_selector);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, selector.findViewById(R.id.tv_image_selector_empty).getVisibility());
        shadowOf(grid).populateItems();
        // the newest first; tick the older one
        grid.getChildAt(1).findViewById(R.id.cb_image_selector_item).performClick();
        assertEquals(selector.getString(R.string.selected_num, 1),
                ((TextView) selector.findViewById(R.id.tv_image_selector_count)).getText().toString());
        selector.findViewById(R.id.btn_image_selector_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Collections.singletonList(older.getAbsolutePath()),
                result.getStringArrayListExtra(ImageSelector.SELECT_RESULT));
        newer.delete();
        older.delete();
    }
}
