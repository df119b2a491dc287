/*
 * Gatekeeps app start-up. On API 23 (Android 6.0) and later it walks a fixed chain: runtime
 * permissions, then the write-settings grant, then a check that GPS is on, and only then hands off
 * to AnimationActivity; below API 23 it goes straight to AnimationActivity. Each step that asks
 * the user returns at once. The result callbacks (onRequestPermissionsResult, onActivityResult)
 * call checkPermissions again, so the chain resumes from the first item still missing. A refusal
 * leads either to an explanation dialog whose grant button restarts the chain, or to finish(), and
 * the two NotifyDialog fields are built lazily and set back to null once dismissed.
 */
package com.beltatro.adas.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvatra.utils.LogUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AdvUtil;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.view.NotifyDialog;

public class WelcomeActivity extends BaseActivity {
    /**
     * Only touched in onDestroy, where all its pending callbacks and messages are removed before
     * it is set to null.
     */
    private Handler handler = new Handler();
    /**
     * Created on first need by showNotifyGPSDialog and set to null when either button is pressed,
     * so the next call builds a fresh dialog.
     */
    private NotifyDialog notifyGpsDialog;
    /**
     * Built lazily by showRequestPermissionDialog and reused while non-null; its text is replaced
     * each time it is shown.
     */
    private NotifyDialog requestPermissionDialog;
    /**
     * Non-null while the system write-settings screen has been launched and has not yet returned;
     * it stops checkPermissions from launching that screen a second time, and is cleared in
     * onActivityResult for code 112.
     */
    private Intent toWriteSettingIntent;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Start-up is driven entirely by the permission chain; no other view setup happens here.
        checkPermissions();
    }

    //检查权限
    private void checkPermissions() {
        // Below API 23 permissions are granted at install time, so the whole chain is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            // Order matters: each block requests one group and returns, and the chain resumes from
            // here in the result callback. Code 110 asks for fine and coarse location together,
            // but only the fine grant is tested here.
            if (!checkPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 110);
                return;
            }

            if (!checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Code 111 requests write and read storage together; a refusal of either is
                // handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, (Build.VERSION.SDK_INT >= 16 ?
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}), 111);
                return;
            }

            // WRITE_SETTINGS is not granted through the runtime dialog, so when the plain check
            // fails, Settings.System.canWrite decides; if it returns true the chain moves on.
            if (!checkPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                if (!Settings.System.canWrite(getApplicationContext())
                ) {
                    // If the settings screen is already pending, wait for its result instead of
                    // opening it again.
                    if (toWriteSettingIntent == null) {
                        toWriteSettingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the write-settings page for this app only.
                        toWriteSettingIntent.setData(Uri.parse("package:" + getPackageName()));
                        // Code 112 routes the return to onActivityResult, which checks canWrite
                        // again.
                        startActivityForResult(toWriteSettingIntent, 112);
                    }
                    return;
                }
            }

            if (!checkPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 114);
                return;
            }
            if (!checkPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 115);
                return;
            }

            if (!checkPermissionGranted(Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 116);
                return;
            }

            // Coarse location is asked for alone here, but only if it is still missing after the
            // earlier grants.
            if (!checkPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 117);
                return;
            }
            // Reached only when every check above has passed.
            toMainActivity();
        } else {
            toMainActivity();
        }
    }

    private void toMainActivity() {
        // The GPS check runs only on API 23 and later. Every branch that proceeds starts
        // AnimationActivity through AppUtils.startMain, passing 1000.
        if (Build.VERSION.SDK_INT >= 23) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            // With GPS off, the dialog's confirm button opens location settings; the return
            // re-enters checkPermissions, and this check then runs again.
            if (!isGpsProviderEnabled) {
                showNotifyGPSDialog();
                return;
            } else if (AdvUtil.IsAdvertisementCache(App.getInstance())) {
                AppUtils.startMain(WelcomeActivity.this, new Intent(this, AnimationActivity.class), 1000);
            } else {
                AppUtils.startMain(WelcomeActivity.this, new Intent(this, AnimationActivity.class), 1000);
            }
        } else if (AdvUtil.IsAdvertisementCache(App.getInstance())) {
            AppUtils.startMain(WelcomeActivity.this, new Intent(this, AnimationActivity.class), 1000);
        } else {
            AppUtils.startMain(WelcomeActivity.this, new Intent(this, AnimationActivity.class), 1000);
        }
    }

    /**
     * Compares ContextCompat's result with PERMISSION_GRANTED, so any other value counts as not
     * granted.
     */
    private boolean checkPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains a refused step, choosing the text by requestCode. The grant button re-runs
     * checkPermissions, which asks again for whatever is still missing; the exit button finishes
     * the activity.
     */
    private void showRequestPermissionDialog(String permission, final int requestCode) {
        // A null or empty permission name shows nothing.
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        String content = "";
        // The codes match those used in checkPermissions and onActivityResult; an unknown code
        // leaves the text empty.
        switch (requestCode) {
            case 110:
                content = getString(R.string.request_location_permission);
                break;
            case 111:
                content = getString(R.string.request_sdcard_permission);
                break;
            case 112:
                content = getString(R.string.request_write_setting_permission);
                break;
            case 113:
                content = getString(R.string.request_contacts_permission);
                break;
            case 114:
                content = getString(R.string.request_microphone_permission);
                break;
            case 115:
                content = getString(R.string.request_read_phone_state_permission);
                break;
            case 116:
                content = getString(R.string.request_camera_permission);
                break;
            case 117:
                content = getString(R.string.request_access_coarse_location_permission);
                break;
            default:
                break;
        }

        // The listeners read this field when clicked. Both clear it after dismissing, so the next
        // refusal builds a new dialog.
        if (requestPermissionDialog == null) {
            requestPermissionDialog = NotifyDialog.newInstance(getString(R.string.dialog_tips),
                    content,
                    R.string.dialog_exit,
                    R.string.grant,
                    new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            requestPermissionDialog.dismiss();
                            requestPermissionDialog = null;
                            finish();
                        }
                    },
                    new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            requestPermissionDialog.dismiss();
                            requestPermissionDialog = null;
                            checkPermissions();
                        }
                    });
        }

        // Skips showing if the dialog is already up or the activity is closing. setContent is
        // needed because a reused dialog may still hold the text for an earlier code.
        if (!requestPermissionDialog.isShowing() && !isFinishing()) {
            requestPermissionDialog.setContent(content);
            requestPermissionDialog.show(getSupportFragmentManager(), "request_permission_dialog");
        }
    }

    /**
     * Exit finishes the activity; confirm opens the system location settings with code 4356.
     */
    private void showNotifyGPSDialog() {
        if (notifyGpsDialog == null) {
            notifyGpsDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.open_gpg_tip,
                    R.string.dialog_exit, R.string.comfirm,
                    new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            notifyGpsDialog.dismiss();
                            notifyGpsDialog = null;
                            finish();
                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            notifyGpsDialog.dismiss();
                            notifyGpsDialog = null;
                            Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent1, 4356);
                        }
                    });
        }
        // Prevents the same dialog fragment from being shown twice.
        if (!notifyGpsDialog.isShowing()) {
            notifyGpsDialog.show(getSupportFragmentManager(), "notify_gps_dialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Dismiss any dialog still showing, then drop the reference.
        if (notifyGpsDialog != null) {
            if (notifyGpsDialog.isShowing()) {
                notifyGpsDialog.dismiss();
            }
            notifyGpsDialog = null;
        }
        if (requestPermissionDialog != null) {
            if (requestPermissionDialog.isShowing()) {
                requestPermissionDialog.dismiss();
            }
            requestPermissionDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from location settings: restart the whole chain, which ends in the GPS check
        // again.
        if (requestCode == 4356) {
            checkPermissions();
        } else if (requestCode == 112) {
            // The settings screen has returned, so it may be opened again later.
            toWriteSettingIntent = null;
            // If write access is still off, explain the need; the grant button restarts the chain,
            // which reopens the settings screen.
            if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(getApplicationContext())) {
                checkPermissions();
            } else {
                showRequestPermissionDialog(Manifest.permission.WRITE_SETTINGS, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted; nothing is done and the chain
        // stops here.
        if (grantResults.length == 0) {
            return;
        }
        boolean noPermissions = false;
        // Stops at the first refused entry that has a name. Example: code 111 returns [GRANTED,
        // DENIED], so at i = 1 the read-storage permission is examined.
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            LogUtil.w("requestCode : " + requestCode + " ,result = " + result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                String permission = null;
                // Guards against a results array longer than the names array.
                if (i < permissions.length) {
                    permission = permissions[i];
                }
                if (!TextUtils.isEmpty(permission)) {
                    LogUtil.w("permission : " + permission);
                    noPermissions = true;
                    // After a refusal, false here means the user chose not to be asked again, so
                    // the activity finishes; true shows the explanation dialog.
                    boolean isShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (!isShowRationale) {
                        //拒绝并且不再提示
                        finish();
                    } else {
                        showRequestPermissionDialog(permission, requestCode);
                    }
                    break;
                }
            }
        }

        // Every entry was granted, so resume the chain at the next missing item.
        if (!noPermissions) {
            checkPermissions();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing this activity, and the
        // key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
