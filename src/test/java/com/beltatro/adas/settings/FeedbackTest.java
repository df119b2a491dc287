package com.beltatro.adas.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.server.AdasServer;
import com.beltatro.adas.setting.activity.FeedbackActivity;
import com.google.gson.JsonObject;
import com.norvatra.constant.NetConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with and without a photo, and its required fields. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private AdasServer server;
    private SignedIn user;
    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.grantHost();
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        user = SignedIn.user(server);
        controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        feedback = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void fill(String title, String detail, String contact) {
        ((EditText) feedback.findViewById(R.id.et_title_feedback)).setText(title);
        ((EditText) feedback.findViewById(R.id.et_detail_feedback)).setText(detail);
        ((EditText) feedback.findViewById(R.id.et_contact_feedback)).setText(contact);
    }

    /** Commits and waits for the server to record one more feedback; returns it. */
    private JsonObject commit() throws Exception {
        final int before = server.received("feedback").size();
        feedback.findViewById(R.id.bt_commit_feedback).performClick();
        TestSupport.until("the feedback received", () -> server.received("feedback").size() > before, 5000);
        TestSupport.until("the screen closed", () -> feedback.isFinishing(), 3000);
        List<JsonObject> all = server.received("feedback");
        return all.get(all.size() - 1);
    }

    @Test
    public void sendWithoutPhoto() throws Exception {
        fill("Map", "The map is slow", "13900000000");
        JsonObject got = commit();
        assertEquals("Map", got.get("title").getAsString());
        assertEquals("The map is slow", got.get("detail").getAsString());
        assertEquals("13900000000", got.get("contact").getAsString());
        assertFalse(got.has("file"));
        assertEquals(user.userId, got.get("userId").getAsString());
    }

    @Test
    public void sendWithPhotoFromAlbum() throws Exception {
        feedback.findViewById(R.id.iv_add_image_feedback).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.text2).performClick();
        TestSupport.run(100);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The album answers with a picture of its own.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri chosen = feedback.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = feedback.getContentResolver().openOutputStream(chosen)) {
            out.write(png.toByteArray());
        }
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        TestSupport.until("the photo shown", () -> feedback.findViewById(R.id.iv_image_feedback).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.GONE, feedback.findViewById(R.id.iv_add_image_feedback).getVisibility());

        fill("Photo", "See the picture", "me@example.com");
        JsonObject got = commit();
        assertEquals("Photo", got.get("title").getAsString());
        assertTrue(got.has("file"));
        // the photo as sent: the picked picture, decoded and stored again by the app
        Bitmap sent = BitmapFactory.decodeStream(new java.net.URL(
                NetConstants.getHostUrl(TestSupport.context()) + got.get("file").getAsString()).openStream());
        assertEquals(40, sent.getWidth());
        assertEquals(30, sent.getHeight());
    }

    @Test
    public void aCameraLeftOpenWhileTheScreenIsRecreatedLeavesNoMediaEntry() throws Exception {
        feedback.findViewById(R.id.iv_add_image_feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
        TestSupport.run(100);
        Uri target = shadowOf(feedback).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(feedback.getContentResolver().query(target, null, null, null, null) != null);

        // the screen rotates while the camera is open
        feedback = controller.recreate().get();
        TestSupport.run(100);
        assertEquals(null, feedback.getContentResolver().query(target, null, null, null, null));
    }

    @Test
    public void requiredFields() throws Exception {
        int before = server.received("feedback").size();
        String[][] cases = {{"", "d", "c"}, {"t", "  ", "c"}, {"t", "d", ""}};
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            feedback.findViewById(R.id.bt_commit_feedback).performClick();
            TestSupport.run(100);
            assertEquals(feedback.getString(R.string.please_enter_fill_info), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(feedback.isFinishing());
        TestSupport.run(300);
        assertEquals(before, server.received("feedback").size());
    }
}
