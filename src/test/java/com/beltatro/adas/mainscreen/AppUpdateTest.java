package com.beltatro.adas.mainscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.AppUpdateManger;
import com.beltatro.adas.main.activity.MainUi;
import com.norvatra.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** data/system.json: 1.1.0 (code 2) is a mandatory update, 1.2.0 (code 3) an optional one. */
public class AppUpdateTest extends MainScreenRig {

    @Test
    public void aNewerVersionPromptsMandatoryOrNot() throws Exception {
        installed(1);
        final MainUi ui = openMain();
        final AlertDialog mandatory = prompt(null);
        assertEquals("请更新到新版本！", shadowOf(mandatory).getTitle());
        assertEquals("1.2.0：新增路况吐槽图片", shadowOf(mandatory).getMessage());
        assertFalse(shadowOf(mandatory).isCancelable());
        assertEquals(View.GONE, mandatory.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // updating downloads 1.2.0 whole (its MD5 checked) beside the app's files
        mandatory.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File apk = new File(Environment.getExternalStorageDirectory(), "adas/edog1.2.0.apk");
        TestSupport.until("the downloaded update", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.exists();
            }
        }, 5000);
        String md5 = SignedInUser.get("version/upgrade?entityId=1&deviceModel=1&versionCode=1")
                .getAsJsonObject().get("md5Coding").getAsString();
        assertTrue(CommonUtils.checkMD5(apk, md5));
        // the progress shown meanwhile closes once the file checks out
        final AlertDialog progress = prompt(mandatory);
        assertEquals("正在下载...", shadowOf(progress).getTitle());
        TestSupport.until("the progress closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }, 3000);

        installed(2);
        AppUpdateManger.getIntances().getHttpUpdateApp(ui, false);
        AlertDialog optional = prompt(progress);
        assertEquals("有新版本是否更新？", shadowOf(optional).getTitle());
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // up to date: no prompt; asked from the settings it says so
        installed(3);
        AppUpdateManger.getIntances().getHttpUpdateApp(ui, true);
        TestSupport.until("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 3000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == optional);
    }

    /** 1.2.0 downloaded on an earlier run but not installed: updating again checks it without a crash. */
    @Test
    public void anUpdateDownloadedBeforeIsCheckedWithoutACrash() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            installed(1);
            String url = SignedInUser.get("version/upgrade?entityId=1&deviceModel=1&versionCode=1")
                    .getAsJsonObject().get("downUrl").getAsString();
            File apk = new File(Environment.getExternalStorageDirectory(), "adas/edog1.2.0.apk");
            apk.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(apk);
            out.write(new OkHttpClient().newCall(new Request.Builder().url(url).header("accessToken", SignedInUser.token)
                    .header("userId", SignedInUser.userId).build()).execute().body().bytes());
            out.close();
            openMain();
            prompt(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Thread.sleep(1000);
            TestSupport.run(1000);
            assertTrue("crashed: " + crashes, crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    /** A part of 1.2.0 left from a broken-off download: updating downloads it whole once, and its progress closes. */
    @Test
    public void anUpdateLeftPartlyDownloadedIsDownloadedWholeOnce() throws Exception {
        installed(1);
        final File apk = new File(Environment.getExternalStorageDirectory(), "adas/edog1.2.0.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("part".getBytes());
        out.close();
        final String md5 = SignedInUser.get("version/upgrade?entityId=1&deviceModel=1&versionCode=1")
                .getAsJsonObject().get("md5Coding").getAsString();
        openMain();
        prompt(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.until("the whole update and no progress left open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressDialog && d.isShowing()) {
                        return false;
                    }
                }
                return CommonUtils.checkMD5(apk, md5);
            }
        }, 5000);
    }

    private static void installed(int versionCode) {
        shadowOf(TestSupport.context().getPackageManager())
                .getInternalMutablePackageInfo(TestSupport.context().getPackageName()).versionCode = versionCode;
    }

    /** The next dialog shown after the one given (it may have closed already). */
    private static AlertDialog prompt(final AlertDialog before) throws Exception {
        TestSupport.until("the next dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before;
            }
        }, 3000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
