/*
 * Runs the main driving screen. It stacks map, video and camera child fragments in one container,
 * shows a list of short voice posts near the stored position, plays traffic-rule voice or video
 * clips, and records spoken posts for upload. Events arrive through EventBus subscribers and click
 * handlers. Slow work runs on a thread pool, a private HandlerThread or two RxJava task queues,
 * and list and view updates are sent back through the handler. initView must run before any upload
 * or run-log task is queued. lazyFetchData creates the adapter and both popups, so the handler's
 * list refresh and the menu and rule clicks rely on it having run. onDestroy unregisters from
 * EventBus, quits the thread and releases both queues.
 */
package com.beltatro.adas.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.GeoHash;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.norvatra.utils.voice.VoiceTask;
import com.beltatro.adas.App;
import com.beltatro.adas.R;
import com.beltatro.adas.activity.DevicesCarsActivity;
import com.beltatro.adas.activity.FeedbackActivity;
import com.beltatro.adas.activity.SettingActivity;
import com.beltatro.adas.activity.TrackCarActivity;
import com.beltatro.adas.activity.TrackQueryActivity;
import com.beltatro.adas.activity.UserInfoActivity;
import com.beltatro.adas.activity.VideoListActivity;
import com.beltatro.adas.adapter.CommonAdapter;
import com.beltatro.adas.bean.DeviceInitBean;
import com.beltatro.adas.bean.EventBean;
import com.beltatro.adas.bean.EventGossip;
import com.beltatro.adas.bean.GossipEventBean;
import com.beltatro.adas.bean.GossipRuleData;
import com.beltatro.adas.bean.GossipsBean;
import com.beltatro.adas.bean.LocationEvent;
import com.beltatro.adas.bean.NoAutoPlayRulesBean;
import com.beltatro.adas.bean.RulesBean;
import com.beltatro.adas.bean.RunLogUpBean;
import com.beltatro.adas.bean.SettingInfoMenuBean;
import com.beltatro.adas.bean.UpContentBean;
import com.beltatro.adas.bean.UserAllInfoBean;
import com.beltatro.adas.bean.ViewHolder;
import com.beltatro.adas.net.trafficPlay.task.RunLogUpAsyncTask;
import com.beltatro.adas.net.trafficPlay.task.RxJavaBasedTaskQueue;
import com.beltatro.adas.net.trafficPlay.task.UploadGossipVoiceAsyncTask;
import com.beltatro.adas.player.Config;
import com.beltatro.adas.player.ErrorReporter;
import com.beltatro.adas.player.IMediaPlayer;
import com.beltatro.adas.player.Media;
import com.beltatro.adas.service.TrafficRuleService;
import com.beltatro.adas.service.VoiceService;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.ClientManager;
import com.beltatro.adas.utils.ThreadPoolManager;
import com.beltatro.adas.utils.VoicePlayUtils;
import com.beltatro.adas.utils.VoicePlayer;
import com.beltatro.adas.view.AutoShowPhotoPup;
import com.beltatro.adas.view.MtTrafficPop;
import com.beltatro.adas.view.RightMenuPop;
import com.beltatro.adas.view.SettingMenuPopWindows;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class DeviceShowFragment extends BaseFragment implements RightMenuPop.InconOnclickListener {
    private static final String TAG = "DeviceShowFragment";
    /**
     * Message codes for handler. Only their distinctness matters, since handleMessage switches on
     * them.
     */
    private static final int GOSSIPS_UPDATE = 12;
    private static final int VIDEO_CLOSE = 26;
    private static final int POSITION_CHANGE = 38;

    @Bind(R.id.left_voice_shape_edog)
    ImageView ivEdogVoice;
    @Bind(R.id.traffic_play)
    RelativeLayout tafficPlay;
    @Bind(R.id.voice_play_area)
    View voiceArea;
    /**
     * Holds the animation of the list row tapped last, so a new tap can stop it before starting
     * another.
     */
    AnimationDrawable voiceAnim;
    @Bind(R.id.user_info)
    TextView voiceName;
    @Bind(R.id.video_play_area)
    View videoArea;
    @Bind(R.id.video_view)
    SurfaceView videoView;
    @Bind(R.id.seek_bar)
    SeekBar mSeekBar;
    @Bind(R.id.video_pop_delete)
    ImageView videoPopDelete;
    @Bind(R.id.voice_pop_delete)
    ImageView voicePopDelete;
    @Bind(R.id.voice_duration)
    TextView voiceDuration;
    @Bind(R.id.menu_area)
    View menuArea;
    /**
     * Background looper for building and queueing run-log uploads. It is started in initView and
     * quit in onDestroy.
     */
    private Handler atInferenceHandler;
    private HandlerThread atInferenceThread;

    @Bind(R.id.rl_say)
    View rlSay;
    @Bind(R.id.lv_toast_data)
    ListView lvToastData;
    @Bind(R.id.gossip_area)
    View gossipArea;
    @Bind(R.id.record_image)
    ImageView recordImage;
    @Bind(R.id.switch_map_video_icon)
    ImageView navigateIcon;
    /**
     * Read from the arguments in initView. onResume uses its show-mode flag to choose the order in
     * which the child fragments are loaded.
     */
    private DeviceInitBean isInit;
    /**
     * Index into gossipsAutoList1 of the auto-played post. initGossip resets it to 0 and the
     * playback completion callback advances it.
     */
    private int autoCount;
    /**
     * Set from preferences by initGossip and from LocationEvent by a background subscriber.
     * initGossip uses them to pick geohash cells, and log lines include them.
     */
    private double lat;         //纬度
    private double lon;       //经度
    private String location;
    private String userId;
    /**
     * Filled by initGossip on a pool thread: auto-play posts go in the first list, manually played
     * ones in the second. Both are cleared at the start of each run.
     */
    private List<GossipsBean> gossipsAutoList1 = new ArrayList<>();
    private List<GossipsBean> gossipsHandList1 = new ArrayList<>();
    /**
     * Backing list of the list adapter. initGossip makes most of its changes by posting to
     * handler, so they run in order on the handler's thread.
     */
    private List<GossipsBean> lists = new ArrayList<>();
    /**
     * Rules offered for manual play. The NoAutoPlayRulesBean subscriber appends to it; nothing in
     * this class clears it, so it grows with each event.
     */
    private List<RulesBean> noAutoRules = new ArrayList<>();

    /**
     * True while the video/camera side is in front. navigate() and the show-mode start set it to
     * false, and recording is allowed only while it is true.
     */
    private boolean isNavigate;
    /**
     * Bound to the looper of the thread that constructs the fragment. Every view update that
     * background work sends through here runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOSSIPS_UPDATE://吐槽栏
                    adapter.notifyDataSetChanged();
                    // Scrolls the list toward its newest row at the bottom after the refresh.
                    lvToastData.setSelection(adapter.getCount());
                    break;
                case VIDEO_CLOSE://关闭播放器
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    videoView.setVisibility(View.GONE);
                    videoArea.setVisibility(View.GONE);
                    break;
                case POSITION_CHANGE:
                    Bundle data = msg.getData();
                    int position = data.getInt("position");
                    int duration = data.getInt("duration");
                    // Progress and maximum are both in the units the player reports to
                    // onPositionChanged.
                    mSeekBar.setProgress(position);
                    mSeekBar.setMax(duration);
                    break;
            }
        }
    };
    private CommonAdapter<GossipsBean> adapter;
    /**
     * Positions 0 to 4 follow the order of the addAction calls in initMenuData; reordering those
     * calls changes which screen each row opens.
     */
    private SettingMenuPopWindows.OnItemOnClickListener onitemClick = new SettingMenuPopWindows.OnItemOnClickListener() {
        @Override
        public void onItemClick(SettingInfoMenuBean item, int position) {
            switch (position) {
                case 0:
                    startActivity(DevicesCarsActivity.class);
                    break;
                case 1:
                    startActivity(TrackQueryActivity.class);
                    break;
                case 2:
                    startActivity(VideoListActivity.class);
                    break;
                case 3:
                    startActivity(TrackCarActivity.class);
                    break;
                case 4:
                    startActivity(FeedbackActivity.class);
                    break;
            }
        }
    };
    //视频控制器

    private IMediaPlayer mMediaPlayer;


    public DeviceShowFragment() {
    }

    /**
     * Stores the bean under the key that initView reads back.
     */
    public static DeviceShowFragment newInstance(DeviceInitBean deviceInitBean) {
        DeviceShowFragment fragment = new DeviceShowFragment();
        Bundle newBundle = new Bundle();
        newBundle.putSerializable("is_init", deviceInitBean);
        fragment.setArguments(newBundle);
        return fragment;
    }

    /**
     * Creates the fragment with no arguments, so initView leaves isInit unset.
     */
    public static DeviceShowFragment newInstance() {
        return new DeviceShowFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either orientation re-runs onResume, which resets the voice player, posts both events
        // and reloads posts. The guard in onResume keeps the child fragments from being added a
        // second time.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            onResume();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            onResume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_show_fragment;
    }

    /**
     * The subscribers below receive events only after this registration. onDestroy undoes it.
     */
    @Override
    public void initReg() {
        EventBus.getDefault().register(this);
        getActivity().startService(new Intent(getActivity(), VoiceService.class));
        getActivity().startService(new Intent(getActivity(), TrafficRuleService.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts the looper that AutoplayRules posts run-log work to.
        atInferenceThread = new HandlerThread("upInferenceThread");
        atInferenceThread.start();
        atInferenceHandler = new Handler(atInferenceThread.getLooper());
        // Creates both queues here. releaseTask and releaseRunLogUpTask destroy them in onDestroy.
        taskQueue = new RxJavaBasedTaskQueue();
        runLogUpQueue = new RxJavaBasedTaskQueue();
        Bundle args = getArguments();
        if (args != null) {
            isInit = (DeviceInitBean) args.getSerializable("is_init");
        }
    }

    //-----------------------------------------------------------------------------视频播放器
    private void initPlayer(String url) {
        // Stops, detaches and releases any earlier player before building a new one, so at most
        // one player draws on videoView.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.clearSurface();
            mMediaPlayer.release();
        }
        mMediaPlayer = IMediaPlayer.Factory.createMediaPlayer(getActivity());
        mMediaPlayer.setSurface(videoView);
        Config config = new Config();
        config.setApplicationId("com.beltatro.adas");
        config.setErrorReporter(new ErrorReporter() {
            @Override
            public void report(String uri, ExoPlaybackException error) {
                Log.e("player", error.toString());
            }
        });

        config.setCache(true);
        // Keeps the stream cache in a fixed folder on external storage.
        config.setCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/m3u8-cache");

        mMediaPlayer.setConfig(config);
        mMediaPlayer.setMediaEventListener(new IMediaPlayer.MediaEventListener() {
            @Override
            public void onBuffering() {
            }

            @Override
            public void onReady(int h, int w) {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onError(Exception e) {
                // Error and completion both hide the video through handler, so the view changes
                // run on the handler's thread whatever thread calls back.
                handler.sendEmptyMessage(VIDEO_CLOSE);
            }

            @Override
            public void onComplete() {
                handler.sendEmptyMessage(VIDEO_CLOSE);
            }

            @Override
            public void onPositionChanged(int position, int bufferProgress, int duration) {
                // Packs position and duration under the Bundle keys that the POSITION_CHANGE
                // branch reads.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putInt("duration", duration);
                message.setData(bundle);
                message.what = POSITION_CHANGE;
                handler.sendMessage(message);
            }

            @Override
            public void onNetWorse() {

            }

        });
        // The media is set last, after the surface, config and listener are in place.
        mMediaPlayer.setMedia(new Media(url));
    }

    @Override
    protected void lazyFetchData() {
        // Each row shows the duration with a trailing quote mark (7 becomes 7"). A non-empty
        // keyword shows as text in place of the voice icon; an empty keyword shows the icon.
        adapter = new CommonAdapter<GossipsBean>(getActivity(), lists, R.layout.item_gossip_listview) {
            @Override
            public void convert(ViewHolder viewHolder, GossipsBean item) {
                if (item != null) {
                    viewHolder.setText(R.id.voice_times, item.getFileDuration() + "\"");
                    String keyword = item.getKeyword();
                    if (!keyword.isEmpty()) {
                        viewHolder.setVisibility(R.id.key_word, View.VISIBLE);
                        viewHolder.setVisibility(R.id.left_voice_shape, View.INVISIBLE);
                        viewHolder.setText(R.id.key_word, item.getKeyword());
                    } else {
                        viewHolder.setVisibility(R.id.key_word, View.INVISIBLE);
                        viewHolder.setVisibility(R.id.left_voice_shape, View.VISIBLE);
                    }
                    viewHolder.setText(R.id.user_info, item.getNickName());
                    viewHolder.setImageResource(R.id.iv_avatar_item, R.mipmap.wdbk_tb_grtx_mr);
                }
            }
        };
        lvToastData.setAdapter(adapter);
        lvToastData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops the previous row's animation first, so at most one row animates.
                if (voiceAnim != null) {
                    voiceAnim.stop();
                }
                voicePlayer.playUrl(App.getInstance(), lists.get(position).getVoice());
                ImageView iv = (ImageView) view.findViewById(R.id.left_voice_shape);
                voiceAnim = (AnimationDrawable) iv.getBackground();
                voiceAnim.start();
                // The completion listener is attached to the player's inner MediaPlayer after
                // playUrl starts the clip, and it stops the row's animation when the clip ends.
                voicePlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voiceAnim.stop();
                    }
                });
            }
        });
        initMenuData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause nulls the player, so each resume creates a new one before resetting it.
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        voicePlayer.reset();
        // Posts events 585 and 596 from a pool thread rather than the main thread.
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBean(585));
                EventBus.getDefault().post(new EventBean(596));
            }
        });
        ////初始化吐槽数据
        ThreadPoolManager.getThreadPollProxy().execute(new GossipInitThread());
        // The children are added on the first resume only; a later resume keeps them as they are.
        if (findChildFragment(NavigateFragment.class) != null) return;
        // Each call adds another child to view_fragment, so the call order sets their stacking
        // order. In show mode the navigation fragment is loaded last. Otherwise the switch_video
        // preference chooses whether video or camera is loaded last.
        VideoFragment videoFragment = VideoFragment.newInstance();
        CameraConnectionFragment cameraConnectionFragment = CameraConnectionFragment.newInstance();
        NavigateFragment navigateFragment = NavigateFragment.newInstance();
        if (isInit.isShowMode()) {
            loadRootFragment(R.id.view_fragment, videoFragment);
            loadRootFragment(R.id.view_fragment, cameraConnectionFragment);
            loadRootFragment(R.id.view_fragment, navigateFragment);
            if (navigateIcon != null) {
                navigateIcon.setImageResource(R.mipmap.sybk_gjl_xcjlyan_mr);
            }
            isNavigate = false;
        } else {
            // When the preference is unset it defaults to false, which loads camera, then video.
            boolean aBoolean = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
            loadRootFragment(R.id.view_fragment, navigateFragment);
            if (aBoolean) {
                loadRootFragment(R.id.view_fragment, videoFragment);
                loadRootFragment(R.id.view_fragment, cameraConnectionFragment);
            } else {
                loadRootFragment(R.id.view_fragment, cameraConnectionFragment);
                loadRootFragment(R.id.view_fragment, videoFragment);
            }
            if (navigateIcon != null) {
                navigateIcon.setImageResource(R.mipmap.xcjly_map);
            }
            isNavigate = true;
        }
    }

    @Override

    public void onPause() {
        super.onPause();
        // Dropping the reference makes onResume build a fresh player. play() and initGossip skip
        // audio while it is null.
        if (voicePlayer != null) {
            voicePlayer.pause();
            voicePlayer.stop();
            voicePlayer = null;
            voiceArea.setVisibility(View.GONE);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * The ViewBinder attaches the same seven ids to this method.
     */
    @OnClick({R.id.user_area, R.id.switch_map_video, R.id.record_video, R.id.rl_say, R.id.traffic_play, R.id.video_pop_delete, R.id.voice_pop_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_area:
                // Most branches first reset the recording UI and post event 14, even when no
                // recording is running.
                closeLocalRecord();
                if (mMediaPlayer != null) {//如果视频正在播放 暂停播放
                    mMediaPlayer.pause();
                }
                videoView.setVisibility(View.GONE);
                videoArea.setVisibility(View.GONE);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                // The menu is a third of the screen width in landscape and half in portrait; for
                // example 1920 px gives 640 and 1080 gives 540. Any other orientation value opens
                // nothing.
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    rightMenuPop.initPopupWindow(width / 3, rootView, this);
                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    rightMenuPop.initPopupWindow(width / 2, rootView, this);
                }
                break;
            case R.id.switch_map_video:// 切换地图和视频
                closeLocalRecord();
                // Switching away from navigation changes the container only when a VideoFragment
                // child exists. With switch_video set, the camera fragment goes in; otherwise the
                // video fragment goes in if the client is connected, else the device list. The
                // unused new instances are discarded.
                if (!isNavigate) {
                    VideoFragment videoFragment = VideoFragment.newInstance();
                    DeviceListFragment deviceListFragment = DeviceListFragment.newInstance();
                    CameraConnectionFragment cameraConnectionFragment = CameraConnectionFragment.newInstance();
                    SupportFragment supportFragment = findChildFragment(VideoFragment.class);
                    boolean aBoolean = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
                    if (supportFragment != null) {
                        if (aBoolean) {
                            loadRootFragment(R.id.view_fragment, cameraConnectionFragment, false, false);
                        } else {
                            if (ClientManager.getClient().isConnected()) {
                                loadRootFragment(R.id.view_fragment, videoFragment, false, false);
                            } else {
                                loadRootFragment(R.id.view_fragment, deviceListFragment, false, false);
                            }
                        }
                    }
                    navigateIcon.setImageResource(R.mipmap.xcjly_map);
                    isNavigate = true;
                } else {
                    // The other direction shows navigation, resets the record icon and posts event
                    // 304 with "save_video".
                    navigate();
                    recordImage.setImageResource(R.mipmap.sybk_gjl_lxan_mr);
                    EventBus.getDefault().post(new EventBean(304, "save_video"));
                }
                break;
            case R.id.record_video:// 录像
                if (isNavigate) {
                    // isRecord toggles recording: starting posts event 13 and hides the post list,
                    // and stopping goes through closeLocalRecord.
                    if (!isRecord) {
                        recordImage.setImageResource(R.mipmap.sybk_gjl_luxan_ax);
                        gossipArea.setVisibility(View.GONE);//录像的时候吐槽隐藏
                        EventBus.getDefault().post(new EventBean(13));
                        isRecord = true;//录像开始
                    } else {
                        closeLocalRecord();
                    }
                } else {
                    showToast("请先切换到视频显示界面！");
                }
                break;
            case R.id.traffic_play://交通规则播放
                closeLocalRecord();
                videoView.setVisibility(View.GONE);
                videoArea.setVisibility(View.GONE);
                playRules();
                break;
            case R.id.rl_say://点击发送一条吐槽
                //发送一条停止唤醒的语音
                EventBus.getDefault().post(new EventBean(585));
                LogUtil.setTagE(TAG, "发送一条停止唤醒的语音");
                //发送一条吐槽语音
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        initVoice(false);
                    }
                }, 300L);
                break;
            case R.id.video_pop_delete:
                if (mMediaPlayer != null) {//如果视频正在播放 暂停播放
                    mMediaPlayer.pause();
                }
                videoView.setVisibility(View.GONE);
                videoArea.setVisibility(View.GONE);
                break;
            case R.id.voice_pop_delete:
                if (voicePlayer != null) {//如果语音正在播放 暂停播放
                    voicePlayer.pause();
                }
                voiceArea.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Puts the record button, post area and isRecord back to the not-recording state and posts
     * event 14.
     */
    private void closeLocalRecord() {
        recordImage.setImageResource(R.mipmap.sybk_gjl_lxan_mr);
        gossipArea.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new EventBean(14));
        isRecord = false;//录像结束
    }

    /**
     * Runs on the main thread. Code 65 resets the recording UI without posting 14. Code 303 shows
     * the post area for "enter_the_camera". Code 785 opens the recognizer for a post after 300 ms.
     * Code 789 switches to navigation and opens it for a destination.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        switch (event.getCode()) {
            case 65:
                recordImage.setImageResource(R.mipmap.sybk_gjl_lxan_mr);
                if (gossipArea.getVisibility() == View.GONE) {
                    gossipArea.setVisibility(View.VISIBLE);
                }
                isRecord = false;
                break;
            case 303:
                // For code 303, getMsg() must be non-null.
                if (event.getMsg().equals("enter_the_camera")) {
                    gossipArea.setVisibility(View.VISIBLE);
                }
                break;
            case 785:
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        initVoice(false);
                    }
                }, 300L);
                LogUtil.setTagE(TAG, "吐槽唤醒");
                break;
            case 789://开始唤醒的事件
                navigate();//打开导航界面
                initVoice(true);
                LogUtil.setTagE(TAG, "导航唤醒");
                break;
        }
    }

    /**
     * 初始化语音 开始录制
     */
    private void initVoice(final boolean isNavigate) {
        //1.创建RecognizerDialog对象
        final RecognizerDialog mDialog = new RecognizerDialog(getActivity(), null);
        // Each session saves its audio as a .wav named by CommonUtils.getTime() under
        // adas/voice_anim on external storage. That path is passed to the recognizer and later
        // read back for the upload.
        final String path = Environment.getExternalStorageDirectory() + File.separator + "/adas/voice_anim/" + CommonUtils.getTime() + ".wav";
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        mDialog.setParameter("asr_audio_path", path);
        mDialog.setParameter("audio_format", "wav");
        mDialog.show();
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Only non-final results are acted on. Every callback, final or not, ends by
                // dismissing the dialog if it is still showing.
                if (!isLast) {
                    String result = parseVoice(recognizerResult.getResultString());
                    if (!isNavigate) {//说话
                        // Waits 500 ms before measuring the saved file's length, then passes that
                        // duration to the upload.
                        SystemClock.sleep(500);
                        final File voiceFile = new File(path);
                        //语音文件的真实时长
                        long duration = VoicePlayer.getDurationLong(path, 1);
                        LogUtil.e("吐槽时间是否出现异常：" + duration);
                        loadGossipVoice(result, voiceFile, duration, path);//发起语音上传的请求
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        EventBus.getDefault().post(new EventBean(585));
                        // Checks and dismisses the dialog a second time 500 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        }, 500);
                        LogUtil.setTagE(TAG, "发送一条开启唤醒的语音");
                    } else {//目的地
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // A destination result is handed on as event 139 carrying the recognized
                        // text.
                        EventBus.getDefault().post(new EventBean(139, result));
                    }
                    //发送一条开启唤醒的语音
                    EventBus.getDefault().post(new EventBean(596));
                }

                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                LogUtil.setTagE("讯飞语音初始化错误：", speechError.getErrorCode() + "");
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                EventBus.getDefault().post(new EventBean(596));
            }
        });
    }

    /**
     * Gson target for the recognizer's JSON: ws is a list of segments, each with a cw list of
     * candidates whose w is the text.
     */
    public class Voice {

        public ArrayList<WSBean> ws;

        public class WSBean {
            public ArrayList<CWBean> cw;
        }

        public class CWBean {
            public String w;
        }
    }

    /**
     * 解析语音
     */
    public String parseVoice(String resultString) {
        // Joins the first candidate of each segment: segments with first candidates "ab" and "cd"
        // give "abcd". A missing ws or an empty cw list throws.
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * 上传吐槽语音
     */
    private void loadGossipVoice(String result, File voiceFile, long duration, String path) {
        // The locals shadow the fields. Coordinates are stored as strings defaulting to "0.0", and
        // a non-numeric value throws NumberFormatException.
        Double lat = Double.parseDouble(SpUtil.getString(App.getInstance(), "lat", "0.0"));
        Double lon = Double.parseDouble(SpUtil.getString(App.getInstance(), "lon", "0.0"));
        String location = SpUtil.getString(App.getInstance(), "location", "");
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        List<String> keyWords = SpUtil.getList(App.getInstance(), "keyword");
        String keyword = "";
        if (keyWords == null) {
            LogUtil.e("关键字获取失败!");
        } else {
            // The loop does not stop at the first match, so the last stored keyword found in the
            // text wins: with list [a, b] and text containing both, keyword is b. With no match it
            // stays empty.
            for (String i : keyWords) {
                if (result.contains(i)) {
                    keyword = i;
                }
            }
        }

        if (voiceFile == null) {
            LogUtil.e("语音文件保存失败");
        }
        UploadGossipVoiceAsyncTask uploadGossipVoiceAsyncTask = new UploadGossipVoiceAsyncTask();
        // Arguments are positional and all passed as strings; the fifth is always "1".
        uploadGossipVoiceAsyncTask.setUploadGossipVoiceParm(lon + "", lat + "", userId, location, "1", keyword, duration + "", result, voiceFile);
        initTask(uploadGossipVoiceAsyncTask, path, duration, keyword);
    }

    /**
     * Queues the upload and subscribes to it. The nickname falls back to a fixed placeholder when
     * user info or nickname is missing. On success it posts event 588 with the local path, which
     * onEvent(GossipEventBean) appends to the list. A failure is only logged, so the post never
     * appears.
     */
    private void initTask(final UploadGossipVoiceAsyncTask task, final String path, final long duration, final String keyword) {
        LogUtil.setTagI(TAG, "Add task (" + task.getTaskId() + ") to queue");
        Observable<Void> observable = taskQueue.addTask(task);
        final UserAllInfoBean userInfo = (UserAllInfoBean) SpUtil.getObject(App.getInstance(), "user_info");
        String nickname = "昵称";
        // When user info and its data are present, getUser() must be non-null.
        if (userInfo != null && userInfo.getData() != null && userInfo.getData().getUser().getNickname() != null) {
            nickname = userInfo.getData().getUser().getNickname();
        }
        final String finalNickname = nickname;
        Subscription subscription = observable.subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                LogUtil.setTagI(TAG, "Task (" + task.getTaskId() + ") complete");
                EventBus.getDefault().post(new GossipEventBean(588, new GossipsBean(path, CommonUtils.timeParse(duration), finalNickname, keyword)));
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.setTagI(TAG, "Task (" + task.getTaskId() + ") failed, error message: " + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
        // The subscription is kept so releaseTask can unsubscribe it.
        subscriptionList.add(subscription);
    }


    private RxJavaBasedTaskQueue taskQueue;
    private RxJavaBasedTaskQueue runLogUpQueue;
    private List<Subscription> subscriptionList = new ArrayList<>();
    private List<Subscription> runLogUpSubscriptionList = new ArrayList<>();
    /**
     * Guarded by the lock on runLogUpSubscriptionList. Once set, initRunLogUpTask adds nothing
     * more, so no task reaches the destroyed queue.
     */
    private boolean runLogUpReleased;
    private VoicePlayer voicePlayer;
    private RightMenuPop rightMenuPop;
    private AutoShowPhotoPup autoShowPhotoPup;

    /**
     * Unsubscribes every upload subscription, then destroys the queue. initTask has no released
     * check, so it must not be called after this.
     */
    public void releaseTask() {
        for (Subscription subscription : subscriptionList) {
            subscription.unsubscribe();
        }
        taskQueue.destroy();
    }

    public void releaseRunLogUpTask() {
        // Holds the same lock as initRunLogUpTask, which runs on atInferenceThread, so setting the
        // flag, unsubscribing and destroying the queue cannot interleave with an add.
        synchronized (runLogUpSubscriptionList) {
            runLogUpReleased = true;
            for (Subscription subscription : runLogUpSubscriptionList) {
                subscription.unsubscribe();
            }
            runLogUpQueue.destroy();
        }
    }

    /*************************插入运行日志  播放记录************************************/
    private VoiceTask task;

    private void initRunLogUpTask(final RunLogUpAsyncTask runLogUpAsyncTask) {
        synchronized (runLogUpSubscriptionList) {
            if (runLogUpReleased) {
                return;
            }
            LogUtil.setTagI(TAG, "Add task (" + runLogUpAsyncTask.getTaskId() + ") to queue");
            Observable<Void> observable = runLogUpQueue.addTask(runLogUpAsyncTask);
            Subscription subscription = observable.subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                    LogUtil.setTagI(TAG, "Task (" + runLogUpAsyncTask.getTaskId() + ") complete");
                    // The success log goes to the App logger only when one is set.
                    if (App.getInstance().gLogger != null)
                        App.getInstance().gLogger.error("播放记录：" + runLogUpAsyncTask.getTaskId() + "lat:" + lat + "lon:" + lon);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.setTagI(TAG, "Task (" + runLogUpAsyncTask.getTaskId() + ") failed, error message: " + e.getMessage());
                }

                @Override
                public void onNext(Void aVoid) {
                }
            });
            runLogUpSubscriptionList.add(subscription);
        }
    }

    /**
     * Runs on the main thread and acts only on code "traffic_start". Playback starts right away;
     * the run-log entry is built on atInferenceThread. A null or empty regulationId skips the log,
     * and any other value must parse as an int, for example "42" gives 42.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AutoplayRules(final RulesBean rulesBean) {
        if (rulesBean.getCode().equals("traffic_start")) {
            play(rulesBean);
            atInferenceHandler.post(new Runnable() {
                @Override
                public void run() {
                    String userId = SpUtil.getString(App.getInstance(), "userId", "");
                    String lat = String.valueOf(rulesBean.getLat());
                    String lon = String.valueOf(rulesBean.getLon());
                    String regulationId = rulesBean.getRegulationId();
                    if (regulationId != null && !regulationId.isEmpty()) {
                        int id = Integer.parseInt(regulationId);
                        UpContentBean upContentBean = new UpContentBean(rulesBean.getLat(), rulesBean.getLon(), id, rulesBean.getName());
                        // Longitude goes before latitude here, and the content is the rule's JSON.
                        RunLogUpBean runLogUpBean = new RunLogUpBean(0, lon, lat, new Gson().toJson(upContentBean), "播放" + rulesBean.getName(), userId);
                        RunLogUpAsyncTask runLogUpAsyncTask = new RunLogUpAsyncTask();
                        runLogUpAsyncTask.setRunLogUpBean(runLogUpBean);
                        //插入播放历史
                        initRunLogUpTask(runLogUpAsyncTask);
                    }
                }
            });
        }
    }

    /**
     * 导航功能将切换到导航界面
     */
    private void navigate() {
        // Replaces the current NavigateFragment child with a fresh instance when one exists. The
        // icon and flag change in either case.
        NavigateFragment fragment = NavigateFragment.newInstance();
        SupportFragment supportFragment = findChildFragment(NavigateFragment.class);
        if (supportFragment != null) {
            supportFragment.replaceFragment(fragment, false);
        }
        navigateIcon.setImageResource(R.mipmap.sybk_gjl_xcjlyan_mr);
        isNavigate = false;
    }

    /*********************************交通播放数据**************************************/
    private MtTrafficPop mtTrafficPop;

    /**
     * Creates both popups. A traffic-rule tap plays that rule, and the five menu actions are added
     * in the order the position switch in onitemClick expects.
     */
    private void initMenuData() {
        mtTrafficPop = new MtTrafficPop(getActivity());
        mtTrafficPop.setItemOnClickListener(new MtTrafficPop.OnItemOnClickListener() {
            @Override
            public void onItemClick(RulesBean item, int position) {
                play(item);
            }
        });
        //菜单
        rightMenuPop = new RightMenuPop(getActivity());
        rightMenuPop.setItemOnClickListener(onitemClick);
        rightMenuPop.addAction(new SettingInfoMenuBean(getContext(), R.string.car_device, R.mipmap.wdbk_tb_bangdcsbh_mr));
        rightMenuPop.addAction(new SettingInfoMenuBean(getContext(), R.string.track, R.mipmap.wdbk_tb_wdgj_mr));
        rightMenuPop.addAction(new SettingInfoMenuBean(getContext(), R.string.playback, R.mipmap.wdbk_tb_wdlx_mr));
        rightMenuPop.addAction(new SettingInfoMenuBean(getContext(), R.string.find_car, R.mipmap.wdbk_tb_woyzc_mr));
        rightMenuPop.addAction(new SettingInfoMenuBean(getContext(), R.string.feedback, R.mipmap.wdbk_tb_yijfk_mr));


    }

    @Override
    public void inConClick(int code) {
        switch (code) {
            case 1:
                startActivity(UserInfoActivity.class);
                break;
            case 2:
                startActivity(SettingActivity.class);
                break;
        }
    }

    /**
     * Type 1 plays a voice clip, type 2 plays a video, and other types show nothing. A clip is
     * started only when its area is hidden, so a second rule does not interrupt one that is still
     * showing.
     */
    private void play(final RulesBean rulesBean) {
        final AnimationDrawable animVoice = (AnimationDrawable) ivEdogVoice.getBackground();
        voiceDuration.setVisibility(View.GONE);
        if (rulesBean.getType() == 1) {
            if (voiceArea.getVisibility() != View.VISIBLE) {
                // Audio starts on a pool thread. When it completes, this rule is stored as the
                // only entry of play_url_list, and the voice area and animation are reset.
                ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (voicePlayer != null) {
                            voicePlayer.playUrl(App.getInstance(), rulesBean.getUrl(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    List<RulesBean> rulesBeans = new ArrayList<RulesBean>();
                                    rulesBeans.add(rulesBean);
                                    SpUtil.putList(App.getInstance(), "play_url_list", rulesBeans);
                                    voicePlayer.pause();
                                    voiceArea.setVisibility(View.GONE);
                                    animVoice.stop();
                                }
                            });
                        }
                    }
                });
                voiceName.setText(rulesBean.getName() + ":");
                animVoice.start();
                //电子狗语音播放日志
                if (App.getInstance().gLogger != null)
                    App.getInstance().gLogger.error("播放电子狗名称："
                            + rulesBean.getName()
                            + "电子狗lat："
                            + rulesBean.getLat() + "电子狗lon：" +
                            rulesBean.getLon() + "\n" + "当前lat:" + lat + "当前lon:" + lon);

                if (mMediaPlayer != null) {//如果视频正在播放 暂停播放
                    mMediaPlayer.pause();
                }
                videoView.setVisibility(View.GONE);
                videoArea.setVisibility(View.GONE);
                voiceArea.setVisibility(View.VISIBLE);
            }
        } else if (rulesBean.getType() == 2) {
            // Video builds the player on a pool thread and stores the rule in play_url_list at
            // once rather than on completion.
            if (videoArea.getVisibility() != View.VISIBLE) {
                videoArea.setVisibility(View.VISIBLE);
                voiceArea.setVisibility(View.GONE);
                ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        initPlayer("http://media.example/regulation/634D92A3834344E794C085E8C6A2A883.mp4");
                    }
                });

                List<RulesBean> rulesBeans = new ArrayList<>();
                rulesBeans.add(rulesBean);
                SpUtil.putList(App.getInstance(), "play_url_list", rulesBeans);

            }
        } else if (rulesBean.getType() == 3) {// 静态图片
            if (autoShowPhotoPup == null) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NoAutoPlayRulesBean noAutoPlayRulesBean) {
        // Runs on a background thread and ignores null or empty rule lists.
        if (noAutoPlayRulesBean == null) return;
        if (noAutoPlayRulesBean.getNoAutoRules().isEmpty()) return;
        LogUtil.setTagE(TAG, "获取的手动播放列表为：" + noAutoPlayRulesBean.getNoAutoRules().size());
        final List<RulesBean> rules = noAutoPlayRulesBean.getNoAutoRules();
        // The append is posted to handler, so noAutoRules changes on the handler's thread, the
        // same thread that playRules reads it on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                noAutoRules.addAll(rules);
            }
        });
    }

    /**
     * 手动播放
     */
    private void playRules() {
        // When rules exist, opens the popup at full screen size; otherwise shows a toast.
        if (noAutoRules.size() != 0 && noAutoRules != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            mtTrafficPop.initPopupWindow(width, height, rootView, noAutoRules);
        } else {
            ToastUtil.show(App.getInstance(), "暂时没有交规");
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventLocationEvent(LocationEvent event) {
        // A fix with either coordinate exactly 0.0 is ignored.
        if (event.getLat() != 0.0 && event.getLon() != 0.0) {
            lat = event.getLat();
            lon = event.getLon();
            location = event.getLocation();
        }
    }

    @Override
    public void onStop() {
        // Stops the shared voice task before the superclass stops the fragment.
        VoicePlayUtils.getInstance(App.getInstance()).stopPlayTask();
        super.onStop();
    }

    /**
     * 及时反注册EventBus
     */
    @Override
    public void onDestroy() {
        //反注册eventbus
        EventBus.getDefault().unregister(this);
        if (mtTrafficPop != null)
            mtTrafficPop.closePop();
        // Resets four App-wide static counters to 0.
        App.firstGetPowerOnTrafficRule = 0;
        App.isGetTrafficRule = 0;
        App.isGetFacilities = 0;
        App.firstTrafficRuleService = 0;
        // quit() discards run-log runnables that have not run yet.
        atInferenceThread.quit();
        /*
        * 释放前台进程所有的掉线吐槽任务
        * */
        releaseTask();
        /*
         * 释放前台进程所有的插入运行日志任务
         * */
        releaseRunLogUpTask();
        // Same full teardown as in initPlayer, then drops the reference.
        if (mMediaPlayer != null) {//如果视频正在播放 暂停播放
            mMediaPlayer.stop();
            mMediaPlayer.clearSurface();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /********************获取吐槽数据***********************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGossip event) {
        // Only the "UpdateNewGossip" message reloads posts, and the reload runs on a pool thread.
        if (event.getMsg().equals("UpdateNewGossip")) {
            LogUtil.setTagI("吐槽", "更新吐槽数据");
            ThreadPoolManager.getThreadPollProxy().execute(new GossipInitThread());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GossipEventBean gossipEventBean) {
        // Code 588 is what initTask posts after a successful upload.
        if (gossipEventBean.getCode() == 588) {
            lists.add(gossipEventBean.getGossipsBean());
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isRecord;

    /**
     * Wraps initGossip so it can be submitted to the thread pool.
     */
    private class GossipInitThread implements Runnable {
        @Override
        public void run() {
            initGossip();
        }
    }

    /**
     * Runs on a pool thread. It reads position and geohash precision (default 7) from preferences,
     * loads the cached posts of each cell, drops those AppUtils.TimeCompare marks, and writes the
     * pruned list back. It then sorts the rest by each rule's playType: 1 is auto, 0 is manual.
     * The rule loop is outside the post loop, so a post is added once per rule of its type.
     */
    private void initGossip() {
        autoCount = 0;
        lat = Double.parseDouble(SpUtil.getString(getActivity(), "lat", "0.0"));
        lon = Double.parseDouble(SpUtil.getString(getActivity(), "lon", "0.0"));
        location = SpUtil.getString(getActivity(), "location", "");
        userId = SpUtil.getString(getActivity(), "userId", "");
        int geoHashCount = SpUtil.getInt(getActivity(), "BLOCK_PRECISION", 7);
        List<String> geoHashs = GeoHash.getGeoHash(lat, lon, geoHashCount);
        List<GossipRuleData.DataBean> gossipRuleList = SpUtil.getList(getActivity(), "GossipRule");//拿去密度规则
        gossipsAutoList1.clear();
        gossipsHandList1.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The clear is posted instead of done here, so it runs on the handler's thread
                // before the adds posted later.
                lists.clear();
            }
        });
        for (String geohash : geoHashs) {
            List<GossipsBean> gossipsBeanList = SpUtil.getList(getActivity(), geohash + "gossip_data");
            if (gossipsBeanList != null && gossipRuleList != null) {
                LogUtil.i("fragment吐槽list:" + gossipsBeanList.size());
                for (GossipRuleData.DataBean gossipRule : gossipRuleList) {//手动和自动拿去参数
                    for (int i = 0; i < gossipsBeanList.size(); i++) {//拿到吐槽条数
                        if (AppUtils.TimeCompare(gossipsBeanList.get(i).getGossipTime())) {
                            //删出吐槽
                            gossipsBeanList.remove(i);
                            // Stepping i back after a removal makes the next pass check the
                            // element that moved into slot i.
                            i--;
                        } else {
                            if (gossipRule.getPlayType() == 1) {
                                gossipsAutoList1.add(gossipsBeanList.get(i));
                            }
                            if (gossipRule.getPlayType() == 0) {
                                gossipsHandList1.add(gossipsBeanList.get(i));
                            }
                        }
                    }
                }
            }
            SpUtil.putList(App.getInstance(), geohash + "gossip_data", gossipsBeanList);
        }
        if (gossipsHandList1.size() > 0) {
            LogUtil.setTagE(TAG, "手动吐槽数据条数" + gossipsHandList1.size());
            //开始手动吐槽数据
            final List<GossipsBean> handList = new ArrayList<>(gossipsHandList1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lists.addAll(handList);
                }
            });
        }
        if (gossipsAutoList1.size() > 0) {
            LogUtil.setTagI(TAG, "自动吐槽数据条数" + gossipsAutoList1.size());
            //开始自动吐槽数据
            final GossipsBean firstAuto = gossipsAutoList1.get(autoCount);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lists.add(firstAuto);//更新自动吐槽第一条数据
                }
            });
            if (voicePlayer != null) {
                voicePlayer.playUrl(App.getInstance(), gossipsAutoList1.get(autoCount).getVoice(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        autoCount++;
                        if (autoCount < gossipsAutoList1.size()) {
                            voicePlayer.playUrl(App.getInstance(), gossipsAutoList1.get(autoCount).getVoice());
                            lists.add(gossipsAutoList1.get(autoCount));
                            handler.sendEmptyMessage(GOSSIPS_UPDATE);
                        }
                    }
                });
            }
        }
        // Sent after the posted clear and adds, so the refresh runs after them in the handler's
        // queue.
        handler.sendEmptyMessage(GOSSIPS_UPDATE);
        LogUtil.e("fragment吐槽总的list:" + lists.size());
    }

}
