/*
 * Opens a screen that hosts a VideoPlayerFragment. The fragment gets the "path_list" string extra
 * from the launching intent.
 */
package com.beltatro.adas.setting.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.setting.fragment.VideoPlayerFragment;

public class DeviceVideoPlayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.device_video_play_layout;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // If there is no intent, no fragment is loaded and the container stays empty.
        if (intent != null) {
            loadRootFragment(R.id.generic_fragment_layout, VideoPlayerFragment.newInstance(intent.getStringExtra("path_list")), false, false);
        }
    }
    @Override
    public void onBackPressedSupport() {
        // Back always closes the whole activity, including any fragments loaded in it.
        this.finish();
    }
}
