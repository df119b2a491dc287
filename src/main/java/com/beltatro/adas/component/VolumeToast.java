/*
 * Shows a centred, short toast holding a vertical seek bar for the music stream volume, and
 * applies a relative change to that volume. The toast and its bar are built on the first show()
 * and reused on every later call.
 */
package com.beltatro.adas.component;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.beltatro.adas.R;
import com.beltatro.adas.setting.view.VerticalSeekBar;

public class VolumeToast {
    private Toast toast;
    private Context mContext;
    private AudioManager mAudioManager;
    private int maxVol;
    private VerticalSeekBar sbVolume;

    public VolumeToast(@NonNull Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void show(int deltaVal) {
        int currVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (toast == null) {
            toast = new Toast(mContext);
            View layoutView = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_volume, null);
            sbVolume = (VerticalSeekBar) layoutView.findViewById(R.id.view_volume_seek_progress);
            sbVolume.setMax(maxVol);
            sbVolume.setProgress(currVol);
            toast.setView(layoutView);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        // The target is capped at the maximum but not raised to zero. With max 15, current 14 and
        // delta +3, the result is 15 and the volume is set. With current 1 and delta -2, the
        // result is -1, so the volume stays at 1.
        int expectVol = currVol + deltaVal;
        expectVol = Math.min(expectVol, maxVol);
        if (expectVol >= 0) {
            sbVolume.setProgress(expectVol);
            // Flags 0 apply the change without the system volume UI or sound, because the toast
            // serves as the indicator.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, expectVol, 0);
        } else {
            sbVolume.setProgress(currVol);
        }
        toast.show();
    }

    public int getMaxVol() {
        return maxVol;
    }
}
