package com.beltatro.adas.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.device.view.IjkVideoView;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 回放记录仪 SD 卡中的视频：Intent 参数 video_path（设备上的文件路径，经设备 8080 端口的 HTTP 服务读取）
 * 和 video_create_time（录像开始时间，毫秒）。播放完毕或出错后关闭界面。
 */
public class DeviceSdVideoPlayActivity extends BaseActivity {
    private static final String TAG = "DeviceSdVideoPlay";

    private IjkVideoView mVideoView;
    private ProgressBar mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_sd_video_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVideoView = (IjkVideoView) findViewById(R.id.sd_video_view);
        mLoading = (ProgressBar) findViewById(R.id.sd_video_loading);
        TextView timeView = (TextView) findViewById(R.id.sd_video_time);
        findViewById(R.id.sd_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String path = getIntent().getStringExtra("video_path");
        long createTime = getIntent().getLongExtra("video_create_time", 0);
        if (createTime > 0) {
            timeView.setText(CommonUtils.getTime(createTime));
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(this, getString(R.string.video_play_no_path));
            finish();
            return;
        }
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), CommunicationService.HTTP_PORT,
                path.startsWith("/") ? path.substring(1) : path);
        LogUtil.setTagI(TAG, "play " + url);
        if (url == null) { // 未连接设备
            ToastUtil.show(this, getString(R.string.video_play_failed));
            finish();
            return;
        }

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                finish();
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ToastUtil.show(DeviceSdVideoPlayActivity.this, getString(R.string.video_play_failed));
                finish();
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
