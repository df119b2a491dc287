package com.beltatro.adas.setting.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.beltatro.adas.R;
import com.beltatro.adas.base.MySupportFragment;
import com.beltatro.adas.device.view.IjkVideoView;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.ToastUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放：依次播放 path_list 中的视频（本地路径或网址，多个用英文逗号分隔）
 */
public class VideoPlayerFragment extends MySupportFragment {
    private static final String TAG = "VideoPlayerFragment";
    private static final String ARG_PATH_LIST = "path_list";

    private IjkVideoView mVideoView;
    private ProgressBar mLoading;
    private String[] mPaths = new String[0];
    private int mIndex;

    public static VideoPlayerFragment newInstance(String pathList) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH_LIST, pathList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_player_view);
        mLoading = (ProgressBar) rootView.findViewById(R.id.video_player_loading);
        String pathList = getArguments() != null ? getArguments().getString(ARG_PATH_LIST) : null;
        if (!TextUtils.isEmpty(pathList)) {
            mPaths = pathList.split(",");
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
                mIndex++;
                playCurrent();
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(View.GONE);
                ToastUtil.show(getActivity(), getString(R.string.video_play_failed));
                return true;
            }
        });
        if (mPaths.length == 0) {
            mLoading.setVisibility(View.GONE);
            ToastUtil.show(getActivity(), getString(R.string.video_play_no_path));
        }
    }

    @Override
    protected void lazyFetchData() {
        mIndex = 0;
        playCurrent();
    }

    /**
     * 播放第 mIndex 个视频；全部播完后停在最后一个
     */
    private void playCurrent() {
        if (mIndex >= mPaths.length) {
            return;
        }
        String path = mPaths[mIndex].trim();
        LogUtil.setTagI(TAG, "play " + path);
        mLoading.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
