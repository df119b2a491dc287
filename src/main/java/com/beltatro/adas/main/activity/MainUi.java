/*
 * Runs the main driving screen. It starts the rule, voice, communication and connection services
 * and loads a live-video fragment into view_fragment, then reacts to EventBus events by swapping
 * fragments, starting or stopping local recording and playing rule audio. Rules from background
 * EventBus subscribers are handed to the main-thread Handler, which stores them in App's shared
 * lists, plays voice rules through VoicePlayer and queues a play-log upload on runLogUpQueue. A
 * speech dialog turns a spoken complaint into text, and the text, the recording and an optional
 * snapshot are uploaded through taskQueue. isRecord and positionRem carry recording and list-row
 * state between the click handlers, while onDestroy and the back key stop the services, reset App
 * flags and release the queues and players.
 */
package com.beltatro.adas.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvatra.constant.KeyConstants;
import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.CommonUtils;
import com.norvatra.utils.FileUtil;
import com.norvatra.utils.LogUtil;
import com.norvatra.utils.SpUtil;
import com.norvatra.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;
import com.beltatro.adas.R;
import com.beltatro.adas.base.BaseActivity;
import com.beltatro.adas.component.AdvUtil;
import com.beltatro.adas.component.AppUpdateManger;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.component.DialogTools;
import com.beltatro.adas.component.LocationConverter;
import com.beltatro.adas.component.ThreadPoolManager;
import com.beltatro.adas.component.ThumbLoader;
import com.beltatro.adas.component.VoicePlayer;
import com.beltatro.adas.component.bean.AdviseBean;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.component.bean.GossipsBean;
import com.beltatro.adas.component.bean.ImageBean;
import com.beltatro.adas.component.bean.NoAutoPlayRulesBean;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.component.bean.RunLogUpBean;
import com.beltatro.adas.component.bean.SettingInfoMenuBean;
import com.beltatro.adas.component.bean.UpContentBean;
import com.beltatro.adas.component.bean.Voice;
import com.beltatro.adas.device.fragment.LiveVideoInDeviceMaxFragment;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.device.service.ConnectService;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.adapter.MtTrafficAdapter;
import com.beltatro.adas.main.component.GossipsStateBean;
import com.beltatro.adas.main.fragment.DeviceShowFragment;
import com.beltatro.adas.main.net.downLoad.GetAdvertModelImpl;
import com.beltatro.adas.main.net.task.RunLogUpAsyncTask;
import com.beltatro.adas.main.net.task.RxJavaBasedTaskQueue;
import com.beltatro.adas.main.net.task.UploadGossipVoiceAsyncTask;
import com.beltatro.adas.main.service.GossipRuleService;
import com.beltatro.adas.main.service.TrafficRuleService;
import com.beltatro.adas.main.service.VoiceService;
import com.beltatro.adas.main.view.RightMenuPop;
import com.beltatro.adas.main.view.SettingMenuPopWindows;
import com.beltatro.adas.main.view.player.Config;
import com.beltatro.adas.main.view.player.ErrorReporter;
import com.beltatro.adas.main.view.player.IMediaPlayer;
import com.beltatro.adas.main.view.player.Media;
import com.beltatro.adas.phone.CameraRecordMaxFragment;
import com.beltatro.adas.phone.LiveVideoInPhoneMaxFragment;
import com.beltatro.adas.setting.activity.DevicesCarsActivity;
import com.beltatro.adas.setting.activity.FeedbackActivity;
import com.beltatro.adas.setting.activity.SettingActivity;
import com.beltatro.adas.setting.activity.TrackCarActivity;
import com.beltatro.adas.setting.activity.TrackQueryActivity;
import com.beltatro.adas.setting.activity.UserInfoActivity;
import com.beltatro.adas.setting.activity.VideoListActivity;
import com.beltatro.adas.setting.component.ImageSelector;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;

public class MainUi extends BaseActivity implements RightMenuPop.InconOnclickListener,
        RadioGroup.OnCheckedChangeListener{
    @Bind(R.id.main_view_show)
    View rootView;            //主UI布局
    @Bind(R.id.menu_area)
    View menuArea;            //导航
    @Bind(R.id.rl_say)
    View rlSay;
    @Bind(R.id.record_image)
    ImageView recordImage;
    @Bind(R.id.traffic_play)
    RelativeLayout tafficPlay;
    @Bind(R.id.voice_play_area)
    RelativeLayout voiceArea;
    @Bind(R.id.traffic_info)
    ListView trafficInfo;
    @Bind(R.id.user_info)
    TextView voiceName;
    @Bind(R.id.tv_traffic_flag)
    TextView tvTrafficFlag;
    @Bind(R.id.video_play_area)
    View videoArea;
    @Bind(R.id.video_view)
    SurfaceView videoView;
    @Bind(R.id.seek_bar)
    SeekBar mSeekBar;
    @Bind(R.id.video_delete)
    ImageView videoPopDelete;
    @Bind(R.id.left_voice_shape_edog)       //导航语音
            ImageView ivEdogVoice;
    RelativeLayout trafficVoiceArea;
    @Bind(R.id.device_phone_video_change)       //切换视频
            RadioGroup changeVideo;
    @Bind(R.id.device_video)                    //设备视频
            RadioButton deviceVideo;
    @Bind(R.id.phone_video)                     //手机视频
            RadioButton phoneVideo;
    @Bind(R.id.decode_pic)
    ImageView decodePic;
    MtTrafficAdapter mtTrafficAdapter;          //列表信息适配器
    SeekBar mtPlaySeekBar;                      //列表视频进度
    private RightMenuPop rightMenuPop;          //右侧弹框
    /**
     * Voice recording path from FileUtil, refreshed in initRecognizer; setParam hands it to the
     * recognizer as asr_audio_path, and printResult reads the recording back from it.
     */
    private String path;
    /**
     * Filled by initAdviseInfo with one ImageBean per advert image; its size is the number of
     * ShareTask results that onPostExecute waits for before writing the cache.
     */
    private ArrayList<ImageBean> imageCache = new ArrayList<ImageBean>();//缓存图片
    /**
     * Starting value only; initAdviseInfo replaces it with the cached advert timestamp plus one,
     * and that value is written back once every image has downloaded.
     */
    private int HttpImageTime = 20160704;//http资源的时间戳
    /**
     * Counts finished ShareTask downloads, whether they succeeded or not; only onPostExecute
     * changes it, on the main thread, and it is never reset.
     */
    private int currentTarget = 0;//当前target的索引
    private boolean imageLoadFailed = false;//是否有图片下载失败
    private SpeechRecognizer mIat;      //语音识别
    private RecognizerDialog mIatDialog;
    /**
     * Holds the recognized text of the current dictation; initVoice empties it and onResult
     * appends each partial result.
     */
    private StringBuffer voiceText = new StringBuffer();
    /**
     * Set by a SNAP_PIC_PATH_INT event and attached to the next complaint upload if the file still
     * exists; it is cleared only when that upload completes.
     */
    private String snapPicPath = null;
    private VoicePlayer voicePlayer;  //语音播报
    /**
     * taskQueue carries complaint uploads and runLogUpQueue carries rule play logs. Both are
     * created in initEvent, and the matching subscription lists let releaseTask and
     * releaseRunLogUpTask unsubscribe everything still pending.
     */
    private RxJavaBasedTaskQueue taskQueue;
    private RxJavaBasedTaskQueue runLogUpQueue;
    private List<Subscription> subscriptionList = new ArrayList<>();
    private List<Subscription> runLogUpSubscriptionList = new ArrayList<>();
    /**
     * what codes for handler messages; each must stay distinct from the others handled in
     * handleMessage.
     */
    private static final int PLAY_AUTO_RULE = 1;
    private static final int MT_RULES_REFRESH = 2;
    private static final int POSITION_CHANGE = 38;
    private static final int VIDEO_CLOSE = 26;
    private IMediaPlayer mMediaPlayer;
    /**
     * Request code passed to ImageSelector when the right menu opens the picture picker.
     */
    private static final int REQUEST_CODE = 0x11;
    /**
     * A value of -100 means no list row is playing. The item click listener stores the tapped row
     * index here, and voice completion, a surface click or a second tap on the same row reset it.
     */
    private int positionRem = -100;         //当前播放的列表位置
    /**
     * True between a successful openLocalRecord and closeLocalRecord. While it is true, the
     * rule-list and settings buttons offer to save the recording instead of doing their own
     * action.
     */
    private boolean isRecord;
    private String mEngineType = "cloud";
    /**
     * Created during activity construction, so Looper.myLooper() is the main looper and every case
     * below runs on the UI thread. The background EventBus subscribers and the media listener
     * reach the views only through this handler.
     */
    private Handler handler = new Handler(Looper.myLooper()) {      //消息处理
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POSITION_CHANGE:           //视频进度更新
                    Bundle data = msg.getData();
                    int position = data.getInt("position");
                    int duration = data.getInt("duration");
                    // The overlay seek bar follows playback only while the video area is shown.
                    // Both bars take the same values, so a position of 15 with a duration of 60
                    // fills a quarter of each.
                    if (videoArea.getVisibility() == View.VISIBLE) {
                        mSeekBar.setProgress(position);
                        mSeekBar.setMax(duration);
                    }
                    if (trafficInfo != null && mtTrafficAdapter != null && mtPlaySeekBar != null) {
                        mtPlaySeekBar.setProgress(position);
                        mtPlaySeekBar.setMax(duration);
                    }
                    break;
                // Sent by the player listener on error and on completion.
                case VIDEO_CLOSE:                //视频关闭
                    stopMediaPlayer();
                    // Only the value 0 is switched to 1 and hides the overlay; any other value
                    // leaves the video area as it is.
                    if (App.handleAutoPlayTraffic == 0) {
                        App.handleAutoPlayTraffic = 1;
                        videoArea.setVisibility(View.GONE);
                    }
                    // When positionRem is above zero, the row's video is stopped and the row is
                    // forgotten.
                    if (positionRem > 0) {
                        positionRem = -100;
                        if (mtTrafficAdapter != null) {
                            mtTrafficAdapter.stopVideo();
                        }
                    }
                    break;
                case PLAY_AUTO_RULE:            //自动播报交规
                    // The rule becomes App's current rule and goes to the head of noAutoRules, so
                    // the counter in playRule and the list both show it first.
                    App.getInstance().rulesBean = (RulesBean) msg.obj;
                    App.getInstance().noAutoRules.add(0, App.getInstance().rulesBean);
                    playRule(App.getInstance().rulesBean);
                    //上报播放记录
                    ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads App.rulesBean when it runs on the pool thread,
                            // not the bean carried by this message.
                            String userId = SpUtil.getString(App.getInstance(), "userId", "");
                            String wgs84_lat = String.valueOf(App.getInstance().rulesBean.getLat());
                            String wgs84_lon = String.valueOf(App.getInstance().rulesBean.getLon());
                            String regulationId = App.getInstance().rulesBean.getRegulationId();
                            // A rule without a regulation id gets no log. A non-numeric id makes
                            // parseInt throw on the pool thread, and then no log is queued.
                            if (regulationId == null || regulationId.isEmpty()) {
                                return;
                            }
                            int eventId = Integer.parseInt(regulationId);
                            UpContentBean upContentBean = new UpContentBean(
                                    App.getInstance().rulesBean.getLat(),
                                    App.getInstance().rulesBean.getLon(),
                                    eventId,
                                    App.getInstance().rulesBean.getName());
                            // Longitude is passed before latitude, and the description is the play
                            // marker followed by the rule name.
                            RunLogUpBean runLogUpBean = new RunLogUpBean(0, wgs84_lon, wgs84_lat,
                                    new Gson().toJson(upContentBean), "播放"+App.getInstance().rulesBean.getName(), userId);
                            RunLogUpAsyncTask runLogUpAsyncTask = new RunLogUpAsyncTask();
                            runLogUpAsyncTask.setRunLogUpBean(runLogUpBean);
                            initRunLogUpTask(runLogUpAsyncTask);
                        }
                    });
                    break;
                // The incoming batch is used only while noAutoRules is empty, but the counter and
                // adapter are refreshed from the shared list either way; with 3 rules already
                // stored, a batch of 5 still shows 3.
                case MT_RULES_REFRESH:      //列表刷新通知
                    if (App.getInstance().noAutoRules.size() == 0) {
                        App.getInstance().noAutoRules.addAll((List<RulesBean>) msg.obj);
                    }
                    tvTrafficFlag.setText(App.getInstance().noAutoRules.size() + "");
                    mtTrafficAdapter.addAll(App.getInstance().noAutoRules);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.main_ui_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //开启服务
        ThreadPoolManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The service starts, the advert request and the first-login flags all run on a
                // pool thread, off the UI thread.
                startService(new Intent(MainUi.this, TrafficRuleService.class));
                startService(new Intent(MainUi.this, VoiceService.class));
                initData();      //获取广告页
                SpUtil.putBoolean(App.getInstance(), "first_login", true);
                SpUtil.putBoolean(App.getInstance(), "video_to_map", false);
            }
        });
        // Registered before any fragment loads, so events posted during setup reach this activity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        AppUpdateManger.getIntances().getHttpUpdateApp(this, false);
        trafficVoiceArea = (RelativeLayout) findViewById(R.id.traffic_voice_area);
        // A fragment already restored from saved state is kept; a new DeviceShowFragment is loaded
        // only when none exists.
        DeviceShowFragment deviceShowFragment = findFragment(DeviceShowFragment.class);
        if (deviceShowFragment == null) {       //默认显示实时视频界面
            LogUtil.setTagE("DeviceShowFragment", "initView。。。执行一次");
            loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance());
            LogUtil.setTagE("BaseActivity", "MainUIinitView触发视频界面跳转");
        }
        initEvent();
    }

    //初始化事件
    private void initEvent() {
        // Both queues are created here, so releaseTask and releaseRunLogUpTask depend on initView
        // having run.
        taskQueue = new RxJavaBasedTaskQueue();
        runLogUpQueue = new RxJavaBasedTaskQueue();
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        // The listener is set before check, so the initial check already runs onCheckedChanged.
        // That call rewrites switch_video with the same value and posts CHANGE_VIDEO_STATE.
        changeVideo.setOnCheckedChangeListener(this);   //视频切换
        boolean switchVideo = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
        if (switchVideo) {
            changeVideo.check(phoneVideo.getId());
        } else {
            changeVideo.check(deviceVideo.getId());
        }
        // The adapter must exist before initMenuData, which installs its surface listener.
        mtTrafficAdapter = new MtTrafficAdapter(getApplicationContext());  //列表
        trafficInfo.setAdapter(mtTrafficAdapter);
        initMenuData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called at every start; a service that is already running receives another start command
        // rather than a second instance.
        startService(new Intent(this, CommunicationService.class));
        startService(new Intent(this, ConnectService.class));
    }

    /**
     * A code of 0 means success. Any other code is only logged, and the recognizer is used anyway.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("BaseActivity", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                LogUtil.e("初始化失败，错误码：" + code);
            }
        }
    };


    //初始化语音识别
    private void initRecognizer() {
        // Runs at each onResume because onPause destroys the recognizer; the recognizer and its
        // dialog are both created fresh each time.
        path = FileUtil.getVoicePath();
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    //初始化右侧弹框及列表
    private void initMenuData() {
        trafficInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap starts or stops list audio only when neither overlay is showing; the list
                // area is closed after any tap.
                if (videoArea.getVisibility() != View.VISIBLE &&
                        voiceArea.getVisibility() != View.VISIBLE) {
                    // A new row plays its rule. Tapping the playing row again stops it, but only
                    // for type 1 rules: tap row 2 and then row 2 again, and the voice pauses and
                    // positionRem goes back to -100.
                    if (positionRem != position) {
                        positionRem = position;
                        play(App.getInstance().noAutoRules.get(positionRem), positionRem);
                    } else if (App.getInstance().noAutoRules.get(position).getType() == 1) {
                        positionRem = -100;
                        mtTrafficAdapter.stopVoice();
                        pauseVoicePlayer();
                    }
                }
                disMissTrafficArea();
                mtTrafficAdapter.notifyDataSetChanged();
            }
        });
        // Tapping a row's video surface stops playback and clears the remembered row.
        mtTrafficAdapter.setSurfaceClickListener(new MtTrafficAdapter.OnSurfaceClickListener() {
            @Override
            public void onSurfaceClick() {
                positionRem = -100;
                stopMediaPlayer();
                mtTrafficAdapter.stopVideo();
            }
        });  //list底部视频按钮事件监听
        disMissTrafficArea();
        // Closing the overlay by tapping it also sets handleAutoPlayTraffic to 10.
        videoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMediaPlayer();
                videoArea.setVisibility(View.GONE);
                App.handleAutoPlayTraffic = 10;
            }
        });     //点击关闭视频
        voiceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {       //点击暂停语音
                pausePlay();
            }
        });
        //初始化右侧弹框
        rightMenuPop = new RightMenuPop(this);
        // The order of these actions sets the positions 0 to 6 that the item listener below
        // switches on; inserting one shifts every later case.
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.car_device, R.mipmap.my_car));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.track, R.mipmap.trajectory_pop));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.playback, R.mipmap.video_pop));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.my_picture, R.mipmap.picture_pop));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.find_car, R.mipmap.seek_pop));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.feedback, R.mipmap.feedback_pop));
        rightMenuPop.addAction(new SettingInfoMenuBean(this, R.string.system_setting, R.mipmap.set_pop));
        rightMenuPop.setItemOnClickListener(new SettingMenuPopWindows.OnItemOnClickListener() {
            @Override
            public void onItemClick(SettingInfoMenuBean preferenceTabEntry, int position) {
                switch (position) {
                    case 0:      //车辆设备
                        startActivity(DevicesCarsActivity.class);
                        break;
                    case 1:     //查询轨迹
                        startActivity(TrackQueryActivity.class);
                        break;
                    case 2:     //视频回放
                        startActivity(VideoListActivity.class);
                        break;
                    case 3:      //查看图片
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(false)  //设置是否单选
                                .setMaxSelectCount(0) // 图片的最大选择数量，小于等于0时，不限数量。
                                .start(MainUi.this, REQUEST_CODE); // 打开相册
                        break;
                    case 4:         //发现车辆
                        startActivity(TrackCarActivity.class);
                        break;
                    case 5:         //意见反馈
                        startActivity(FeedbackActivity.class);
                        break;
                    case 6:         //系统设置
                        startActivity(SettingActivity.class);
                        break;
                }
            }
        });
    }

    private void disMissTrafficArea() {
        if (trafficVoiceArea != null) {
            trafficVoiceArea.setVisibility(View.GONE);
        }
    }

    //设置语音识别参数
    public void setParam() {
        // Must run after initRecognizer, since it uses mIat and path; initVoice calls it each time
        // before the dialog opens.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "1000");
        mIat.setParameter("asr_ptt", "0");
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", path);
    }

    /**
     * Stores the chosen source in switch_video, which openLocalRecord and closeLocalRecord read to
     * pick the phone or device path, then posts CHANGE_VIDEO_STATE.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.device_video:     //切换视频通知
                SpUtil.putBoolean(App.getInstance(), "switch_video", false);
                LogUtil.setTagE("ConnectService", "device_video");
                EventBus.getDefault().post(new EventBean(KeyConstants.CHANGE_VIDEO_STATE));
                disMissTrafficArea();
                break;
            case R.id.phone_video:
                SpUtil.putBoolean(App.getInstance(), "switch_video", true);
                LogUtil.setTagE("ConnectService", "phone_video");
                EventBus.getDefault().post(new EventBean(KeyConstants.CHANGE_VIDEO_STATE));
                disMissTrafficArea();
                break;
        }
    }

    /**
     * Undoes recordState: shows the menu again and clears isRecord.
     */
    private void resetDeviceShowButtonLayout() {
        menuArea.setVisibility(View.VISIBLE);
        isRecord = false;
    }

    /**
     * All six ids arrive through this one method, and the cases tell them apart by view id.
     */
    @OnClick({R.id.help, R.id.record_video, R.id.rl_say,
            R.id.traffic_play, R.id.user_area, R.id.video_delete})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.help:       //帮助
                // A second tap within 1000 ms returns at once, skipping even the area dismissal.
                if (AppUtils.isFastDoubleClick(1000)) return;
                startActivity(UserKnowledgeInfoActivity.class);
                break;
            case R.id.record_video:     //录像
                if (!isRecord) {
                    openLocalRecord();
                } else {
                    closeLocalRecord();
                }
                disMissTrafficArea();
                break;
            case R.id.rl_say:       //吐槽
                // STOP_WAKE_UP goes out before the dictation dialog opens; printResult or the
                // dialog's onError later posts START_WAKE.
                boolean noVideo = SpUtil.getBoolean(App.getInstance(), "no_video", false);
                if (!noVideo) {
                    EventBus.getDefault().post(new EventBean(KeyConstants.TAKE_ONE_PICTURE));
                }
                EventBus.getDefault().post(new EventBean(KeyConstants.STOP_WAKE_UP));
                initVoice();
                disMissTrafficArea();
                break;
            case R.id.traffic_play:     //交规播放
                // While recording, the button only shows a dialog whose confirm button saves the
                // recording; the rule list is not toggled.
                if (isRecord) {
                    String title = getString(R.string.dialog_tips);
                    String content = getString(R.string.save_video_is_exit);
                    String ok = getString(R.string.save);
                    DialogTools.showHDialog(MainUi.this, title, content, ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeLocalRecord();
                            DialogTools.dismissHDialog();
                        }
                    });
                    break;
                }
                // With no stored rules, a toast is shown and the area stays as it is.
                if (App.getInstance().noAutoRules.size() == 0 ||
                        App.getInstance().noAutoRules == null) {
                    ToastUtil.show(App.getInstance(), "暂时没有交规");
                    break;
                }
                mtTrafficAdapter.notifyDataSetChanged();
                // Toggles the rule list. Opening it hides the voice overlay and pauses any voice
                // that is playing.
                if (trafficVoiceArea != null) {
                    if (trafficVoiceArea.getVisibility() == View.GONE) {
                        trafficVoiceArea.setVisibility(View.VISIBLE);
                        voiceArea.setVisibility(View.GONE);
                        pausePlay();
                    } else {
                        trafficVoiceArea.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.user_area:    //设置
                if (isRecord) {
                    String title = getString(R.string.dialog_tips);
                    String content = getString(R.string.save_video_is_exit);
                    String ok = getString(R.string.save);
                    DialogTools.showHDialog(MainUi.this, title, content, ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeLocalRecord();
                            DialogTools.dismissHDialog();
                        }
                    });

                    disMissTrafficArea();
                    break;
                }
                if (AppUtils.isFastDoubleClick(1000)) return;
                // Playback stops and handleAutoPlayTraffic becomes 20 before the menu opens at
                // half the screen width, for example 540 px on a screen 1080 px wide.
                stopMediaPlayer();
                videoArea.setVisibility(View.GONE);
                App.handleAutoPlayTraffic = 20;
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                rightMenuPop.initPopupWindow(widthPixels / 2, rootView, this);
                disMissTrafficArea();
                break;
        }
    }

    /**
     * In phone mode, a phone_max_show of 1 swaps in CameraRecordMaxFragment, and any other value
     * posts PHONE_MIN_RECORD; either way recording state is entered. In device mode a connected
     * client is required, otherwise a toast is shown and isRecord stays false.
     */
    private void openLocalRecord() {
        if (!isRecord) {
            boolean switch_video = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
            if (switch_video) {
                int record_show = SpUtil.getInt(App.getInstance(), "phone_max_show", 0);
                if (record_show == 1) {
                    loadRootFragment(R.id.view_fragment, CameraRecordMaxFragment.newInstance(), false, false);
                } else {
                    EventBus.getDefault().post(new EventBean(KeyConstants.PHONE_MIN_RECORD));
                }
                recordState();
            } else {
                if (ClientManager.getClient().isConnected()) {
                    EventBus.getDefault().post(new EventBean(KeyConstants.START_LOCAL_RECORD));
                    recordState();
                } else {
                    ToastUtil.show(App.getInstance(), getResources().getString(R.string.please_connect_device_to_use));
                }
            }
        }
    }

    /**
     * Hides the menu while recording.
     */
    private void recordState() {
        isRecord = true;
        menuArea.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless recording. Phone mode stops capture and returns to the large or small
     * live view according to phone_max_show, while device mode only posts STOP_LOCAL_RECORD. The
     * menu is restored in both cases.
     */
    private void closeLocalRecord() {
        if (isRecord) {
            boolean switch_video = SpUtil.getBoolean(App.getInstance(), "switch_video", false);
            if (switch_video) {
                EventBus.getDefault().post(new EventBean(KeyConstants.STOP_TAKE_VIDEO));
                int record_show = SpUtil.getInt(App.getInstance(), "phone_max_show", 0);
                if (record_show == 1) {
                    loadRootFragment(R.id.view_fragment, LiveVideoInPhoneMaxFragment.newInstance(), false, true);
                } else {
                    LogUtil.setTagE("DeviceShowFragment", "initView。。。执行一次");
                    loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance(), false, false);
                }
            } else {
                EventBus.getDefault().post(new EventBean(KeyConstants.STOP_LOCAL_RECORD));
            }
            resetDeviceShowButtonLayout();
        }
    }

    /**
     * Runs on the main thread, so it can swap fragments and change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        switch (bean.getCode()) {
            case KeyConstants.SPEECH_INIT:          //吐槽唤醒
                initVoice();
                LogUtil.setTagE("BaseActivity", "吐槽唤醒");
                break;
            case KeyConstants.SNAP_PIC_PATH_INT:
                // Kept until the next complaint upload completes.
                snapPicPath = bean.getMsg(); //本地语音抓拍图片
                break;
            case KeyConstants.TAKE_ONE_PICTURE:       //没有视频连接
                // The no-video sound plays only when no_video is set, and START_WAKE is posted
                // once it ends.
                if (SpUtil.getBoolean(App.getInstance(), "no_video", false)) {
                    AppUtils.shootSound(this, R.raw.no_video, new AppUtils.SpeakFinishListener() {
                        @Override
                        public void onSpeakFinish() {
                            EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
                        }
                    });
                }
                break;
            case KeyConstants.BACK_NO_CONNECT:            //无设备连接
                LogUtil.setTagE("DeviceShowFragment", "BACK_NO_CONNECT。。。执行一次");
                loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance(), false, false);
                break;
            case KeyConstants.OPEN_BIG_MAP:
                //显示最大地图
                openMaxMap();
                break;
            case KeyConstants.MAX_DEVICE_SHOW:
                loadRootFragment(R.id.view_fragment, LiveVideoInDeviceMaxFragment.newInstance(), true, false);
                break;
            case KeyConstants.MAX_PHONE_SHOW:    //进入最大界面
                loadRootFragment(R.id.view_fragment, LiveVideoInPhoneMaxFragment.newInstance(), false, false);
                break;
            case KeyConstants.MIN_SHOW:    //实时视频界面
                LogUtil.setTagE("DeviceShowFragment", "MIN_SHOW。。。执行一次");
                loadRootFragment(R.id.view_fragment, DeviceShowFragment.newInstance(), false, false);
                break;
            case KeyConstants.STOP_PHONE_RECORD:     //关闭普通界面本地录像
            // Both stop codes share this branch; the menu is made visible even when
            // closeLocalRecord found nothing to close.
            case KeyConstants.STOP_DEVICE_RECORD:
                closeLocalRecord();
                menuArea.setVisibility(View.VISIBLE);
                break;
            case KeyConstants.CAMERA_RECORD:       //隐藏导航
                menuArea.setVisibility(View.GONE);
                break;
            case KeyConstants.DECODE_PIC:
                    String path = bean.getMsg();
                    // The file is decoded at full size on the main thread. A missing file leaves
                    // the view unchanged, and DECODE_PIC_UPLOAD hides it again.
                    File picPath = new File(path);
                    if(picPath.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        decodePic.setImageBitmap(bitmap);
                        decodePic.setVisibility(View.VISIBLE);
                    }
                break;
            case KeyConstants.DECODE_PIC_UPLOAD:
                decodePic.setVisibility(View.GONE);
                break;
        }
    }

    private void openMaxMap() {
        startActivity(new Intent(this, MaxMapShowActivity.class));
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(GossipsStateBean gossipsStateBean) {
        // Only code 50 is acted on; other codes are ignored here.
        switch (gossipsStateBean.getCode()) {
            case 50:             //吐槽播报
                playGossip(gossipsStateBean.getGossipsBean());
                break;
        }
    }

    /**
     * Nothing plays once onDestroy has cleared voicePlayer. On completion the played-id list is
     * saved if it is not empty, GossipsStateBean(48) is posted and playState returns to 0.
     */
    private void playGossip(GossipsBean gossipsBean) {
        if (voicePlayer != null) {
            voicePlayer.playUrl(App.getInstance(), gossipsBean.getVoice(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (App.getInstance().theGossipHasPlayingId.size() > 0) {
                        SpUtil.putList(App.getInstance(), "gossip_play_id", App.getInstance().theGossipHasPlayingId);
                    }
                    EventBus.getDefault().post(new GossipsStateBean(48));
                    voicePlayer.pause();
                    App.getInstance().playState = 0;
                }
            });
        }
    }


    //播放交规
    private void playRule(final RulesBean rulesBean) {
        // Without network the rule is dropped with a toast, though the handler has already added
        // it to noAutoRules; only type 1 rules are played.
        if (!AppUtils.isNetworkAvailable(App.getInstance())) {
            ToastUtil.show(App.getInstance(), getString(R.string.network_unavailable));
            return;
        }
        if (rulesBean.getType() == 1) {       //语音类型
            if (voicePlayer != null) {
                voicePlayer.pause();
            }
            if (voicePlayer != null) {
                // Any list voice is stopped and the remembered row cleared before the automatic
                // rule takes over the overlay.
                if(mtTrafficAdapter!=null){
                    positionRem = -100;
                    mtTrafficAdapter.stopVoice();
                }
                final AnimationDrawable animVoice = (AnimationDrawable) ivEdogVoice.getBackground();
                animVoice.start();
                voiceName.setText(rulesBean.getName() + ":");   //语音提示
                if (videoArea.getVisibility() == View.VISIBLE) {
                    videoArea.setVisibility(View.GONE);
                }
                voiceArea.setVisibility(View.VISIBLE);
                // The rule is added to the adapter, and the counter shows the size of the shared
                // list, which already includes this rule.
                mtTrafficAdapter.addData(rulesBean);
                tvTrafficFlag.setText(App.getInstance().noAutoRules.size() + "");
                if (App.getInstance().gLogger != null) {        //打印日志
                    App.getInstance().gLogger.error("自动播放的交规：" + rulesBean.getName() + "lat：" + rulesBean.getLat() +
                            "lon：" + rulesBean.getLon() + "\n" + "当前lat:" + App.getInstance().lat + "当前lon:" + App.getInstance().lon);
                }
                voicePlayer.playUrl(App.getInstance(), rulesBean.getUrl(), new MediaPlayer.OnCompletionListener() {     //播放
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voicePlayer.pause();
                        animVoice.stop();
                        voiceArea.setVisibility(View.GONE);
                        App.getInstance().playState = 0;
                    }
                });
                // Runs after playback starts and stores the rule's converted position in App.
                setRuleLat(rulesBean);
            }
        }
    }

    /**
     * Converts only when both coordinates are above zero. For example, lat 31.2 with lon 121.5 is
     * converted from WGS-84 to GCJ-02, while a lat of 0 or a negative lon stores 0 and 0.
     */
    private void setRuleLat(RulesBean rulesBean) {
        double wgs84_lat = rulesBean.getLat();
        double wgs84_lon = rulesBean.getLon();
        if (wgs84_lat > 0 && wgs84_lon > 0) {
            LocationConverter.LatLng latLng = new LocationConverter.LatLng(wgs84_lat, wgs84_lon);
            LocationConverter.LatLng gps84_To_Gcj02 = LocationConverter.wgs84ToGcj02(latLng);
            App.getInstance().lat_Rule = gps84_To_Gcj02.getLatitude();
            App.getInstance().lon_Rule = gps84_To_Gcj02.getLongitude();
        } else {
            App.getInstance().lat_Rule = 0;
            App.getInstance().lon_Rule = 0;
        }
    }

    /**
     * Creates the player once and reuses it afterwards. Each call clears the old surface, then
     * attaches the list row's surface when the rule list is open and position is 0 or above, or
     * the overlay videoView otherwise, and finally sets the media URL. When trafficVoiceArea is
     * null no surface is attached.
     */
    private void initPlayer(RulesBean rulesBean, int position) {
        if (mMediaPlayer == null) {
            mMediaPlayer = IMediaPlayer.Factory.createMediaPlayer(this);
            if (trafficVoiceArea != null) {
                if (trafficVoiceArea.getVisibility() == View.VISIBLE && position > -1) {
                    mMediaPlayer.setSurface(mtTrafficAdapter.getVideoSurfaceView(position, trafficInfo));
                } else {
                    mMediaPlayer.setSurface(videoView);
                }
            }
            Config config = new Config();
            config.setApplicationId("com.beltatro.adas");
            config.setErrorReporter(new ErrorReporter() {
                @Override
                public void report(String playTag, ExoPlaybackException error) {
                    Log.e("tujiong", error.toString());
                }
            });
            config.setCache(true);
            // Cached stream data goes under m3u8-cache in external storage.
            config.setCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/m3u8-cache");
            mMediaPlayer.setConfig(config);
            mMediaPlayer.setMediaEventListener(new IMediaPlayer.MediaEventListener() {
                @Override
                public void onReady(int videoWidth, int videoHeight) {

                }

                // Progress goes through handler as POSITION_CHANGE, so the seek bars are updated
                // on the UI thread.
                @Override
                public void onPositionChanged(int position, int buffered, int duration) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putInt("position", position);
                    data.putInt("duration", duration);
                    message.setData(data);
                    message.what = POSITION_CHANGE;
                    handler.sendMessage(message);
                }

                @Override
                public void onBuffering() {

                }

                @Override
                public void onError(Exception e) {
                    // Errors and completion both close the video through VIDEO_CLOSE.
                    handler.sendEmptyMessage(VIDEO_CLOSE);
                }

                @Override
                public void onComplete() {
                    handler.sendEmptyMessage(VIDEO_CLOSE);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onPlay() {


                }

                @Override
                public void onNetWorse() {


                }
            });

        }
        mMediaPlayer.clearSurface();  // 清除mediaplayer 中的 surface
        if (trafficVoiceArea != null) {
            if (trafficVoiceArea.getVisibility() == View.VISIBLE && position > -1) {
                mMediaPlayer.setSurface(mtTrafficAdapter.getVideoSurfaceView(position, trafficInfo));
            } else {
                mMediaPlayer.setSurface(videoView);
            }
        }
        mMediaPlayer.setMedia(new Media(rulesBean.getUrl()));
    }


    /**
     * Needs initRecognizer to have run, which onResume does. The text buffer is emptied so that
     * text from an earlier dictation is not joined in, and the dialog's textlink view is blanked
     * after show.
     */
    private void initVoice() {
        setParam();
        voiceText.setLength(0);
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
        TextView txt = (TextView) mIatDialog.getWindow().getDecorView().findViewWithTag("textlink");
        txt.setText("");
    }


    /**
     * 语音听写监听。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // The results are joined into one text, which goes through printResult and is uploaded
        // when the last one (isLast true) arrives.
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.setTagE("RecognizerDialogListener", results.getResultString() + "----" + isLast);
            voiceText.append(parseVoice(results.getResultString()));
            if (isLast) {
                printResult(voiceText.toString());
            }

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // On failure the dialog is closed and START_WAKE posted, as printResult does on
            // success, and nothing is uploaded.
            LogUtil.setTagE("讯飞语音初始化错误：", "" + error.getPlainDescription(true));
            if (mIatDialog.isShowing())
                mIatDialog.dismiss();
            EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the recognizer destroyed in onPause, then refreshes the list and counter from
        // App.noAutoRules, which may have changed while paused.
        initRecognizer();
        if (mtTrafficAdapter != null) {
            mtTrafficAdapter.addAll(App.getInstance().noAutoRules);
        }
        if (tvTrafficFlag != null) {
            tvTrafficFlag.setText(App.getInstance().noAutoRules.size() + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with initRecognizer in onResume.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void printResult(String text) {
        LogUtil.e("吐槽语义：" + text);
        // Blocks the calling thread for 500 ms before the file at path is opened and measured; the
        // text, file and duration then go to the upload queue.
        SystemClock.sleep(500);
        File voiceFile = new File(path);
        long voiceDuration = VoicePlayer.getDurationLong(path, 1);
        LogUtil.e("吐槽时间：" + voiceDuration);
        loadGossipVoice(text, voiceFile, voiceDuration, path);
        LogUtil.setTagE("BaseActivity", "发送一条开启唤醒的语音");
        EventBus.getDefault().post(new EventBean(KeyConstants.START_WAKE));

    }

    /**
     * Gson maps the JSON onto Voice, and the first w of each ws entry's cw list is appended in
     * order; two ws entries whose first words are a and b give ab.
     */
    public String parseVoice(String json) {
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(json, Voice.class);
        StringBuffer sb = new StringBuffer();
        List<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    private void loadGossipVoice(String text, File voice, long voiceDuration, String voicePath) {
        Double wgs84_lat = App.getInstance().wgs84_Lat;
        Double wgs84_lon = App.getInstance().wgs84_Lon;
        String cityCode = App.getInstance().cityCode;
        String userId = SpUtil.getString(App.getInstance(), "userId", "");
        List<String> keyword = SpUtil.getList(App.getInstance(), "keyword");
        String keywords = "";
        // Each keyword found in the text replaces the previous one, so the last match in list
        // order is sent. For a list of jam and crash with both words in the text, crash is sent;
        // no list or no match sends an empty string.
        if (keyword == null) {
            LogUtil.e("关键字获取失败!");
        } else {
            for (String word : keyword) {
                if (text.contains(word)) {
                    keywords = word;
                }
            }
        }
        if (voice == null) {
            LogUtil.e("语音文件保存失败");
        }
        // A snapshot is attached only when a path was received and the file still exists.
        File snapFile = null;
        if (snapPicPath != null && FileUtil.fileIsExists(snapPicPath)) {
            snapFile = new File(snapPicPath);
        }
        UploadGossipVoiceAsyncTask uploadGossipVoiceAsyncTask = new UploadGossipVoiceAsyncTask();
        uploadGossipVoiceAsyncTask.setUploadGossipVoiceParm(wgs84_lon + "", wgs84_lat + "", userId, cityCode,
                "1", keywords + "", voiceDuration + "", text, voice, snapFile);
        initTask(uploadGossipVoiceAsyncTask);
    }

    // 上报语音同时图片
    private void initTask(final UploadGossipVoiceAsyncTask task) {
        // Each subscription is kept for releaseTask. snapPicPath is cleared only on completion, so
        // after a failed upload the same snapshot can go with the next one.
        LogUtil.setTagI("BaseActivity", "Add task (" + task.getTaskId() + ") to queue");
        Subscription subscription = taskQueue.addTask(task)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.setTagI("BaseActivity", "Task (" + task.getTaskId() + ") complete");
                        snapPicPath = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.setTagI("BaseActivity", "Task (" + task.getTaskId() + ") failed, " +
                                "error message: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
        subscriptionList.add(subscription);
    }

    // 队列停止
    public void releaseTask() {
        // Unsubscribes every pending upload and then destroys the queue; taskQueue must have been
        // created in initEvent.
        for (Subscription subscription : subscriptionList) {
            subscription.unsubscribe();
        }
        taskQueue.destroy();
    }

    public void releaseRunLogUpTask() {
        // Same release pattern for the play-log queue.
        for (Subscription subscription : runLogUpSubscriptionList) {
            subscription.unsubscribe();
        }
        runLogUpQueue.destroy();
    }


    private void initRunLogUpTask(final RunLogUpAsyncTask runLogUpAsyncTask) { //上报播放日志
        LogUtil.setTagI("BaseActivity", "Add task (" + runLogUpAsyncTask.getTaskId() + ") to queue");
        // Called from the pool thread in the handler's play-log runnable, so the subscription is
        // made there. On completion a play record goes to gLogger when it exists.
        Subscription subscription = runLogUpQueue.addTask(runLogUpAsyncTask)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.setTagI("BaseActivity", "Task (" + runLogUpAsyncTask.getTaskId() + ") complete");
                        if (App.getInstance().gLogger != null) {
                            App.getInstance().gLogger.error("播放记录：" + runLogUpAsyncTask.getTaskId() +
                                    "lat:" + App.getInstance().lat + "lon:" + App.getInstance().lon);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.setTagI("BaseActivity", "Task (" + runLogUpAsyncTask.getTaskId() + ") failed, " +
                                "error message: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
        runLogUpSubscriptionList.add(subscription);
    }


    /**
     * Runs on a background thread. It only hands the rule to the main thread, which stores it in
     * App and plays it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void AutoPlayRules(RulesBean rulesBean) {
        handler.obtainMessage(PLAY_AUTO_RULE, rulesBean).sendToTarget();
    }

    /**
     * Stops the voice overlay without touching list state or positionRem.
     */
    private void pausePlay() {
        pauseVoicePlayer();
        voiceArea.setVisibility(View.GONE);
        App.getInstance().playState = 0;
    }

    private void play(RulesBean rulesBean, int position) {
        // Without network a toast is shown and nothing changes; only type 1 rules are handled
        // below.
        if (!AppUtils.isNetworkAvailable(App.getInstance())) {
            showToast(getString(R.string.network_unavailable));
            return;
        }
        // The animation is fetched before the type check so that the completion callback can reset
        // it to frame 0.
        final AnimationDrawable animVoice = (AnimationDrawable) ivEdogVoice.getBackground();
        if (rulesBean.getType() == 1) {       //语音类型
            // Starts only while the voice overlay is hidden, and both players are paused or
            // stopped first, so one clip plays at a time.
            if (voiceArea.getVisibility() == View.GONE) {
                voiceArea.setVisibility(View.VISIBLE);
                pauseVoicePlayer();
                stopMediaPlayer();
                if (voicePlayer != null) {
                    // The name and animation are shown only for a real list row, at position 0 or
                    // above.
                    if (trafficInfo != null && mtTrafficAdapter != null && position >= 0) {
                        voiceName.setText(rulesBean.getName());
                        animVoice.start();
                    }
                    voicePlayer.playUrl(App.getInstance(), rulesBean.getUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voicePlayer.pause();
                            if (trafficInfo != null && mtTrafficAdapter != null) {
                                mtTrafficAdapter.stopVoice();
                            }
                            voiceArea.setVisibility(View.GONE);
                            animVoice.selectDrawable(0);
                            animVoice.stop();
                            // Completion resets the list voice, hides the overlay, sets
                            // handleAutoPlayTraffic to 1 and clears positionRem.
                            App.handleAutoPlayTraffic = 1;
                            positionRem = -100;
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on a background thread. App.noAutoRules is filled on the main thread only while it is
     * empty, so later batches do not add to it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NoAutoPlayRulesBean noAutoPlayRulesBean) {
        // A null bean or an empty list posts nothing.
        if (noAutoPlayRulesBean != null && !noAutoPlayRulesBean.getNoAutoRules().isEmpty() &&
                noAutoPlayRulesBean.getNoAutoRules().size() > 0) {
            List<RulesBean> rulesBeen = noAutoPlayRulesBean.getNoAutoRules();
            handler.obtainMessage(MT_RULES_REFRESH, rulesBeen).sendToTarget();
        }
    }

    /**
     * Tears down in this order: EventBus, services, shared App flags, upload queues, the voice
     * player, then the media player is stopped and released. onKeyDown runs the same steps on a
     * back press, except the cityCode reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, TrafficRuleService.class)); //交规服务
        stopService(new Intent(this, GossipRuleService.class));  //吐槽播报服务
        stopService(new Intent(this, VoiceService.class));       //语音识别服务
        SpUtil.putObject(App.getInstance(), "the_rules_has_play", null);
        stopService(new Intent(this, CommunicationService.class));
        stopService(new Intent(this, ConnectService.class));
        ThumbLoader.getInstance().release();
        App.firstGetPowerOnAutoTrafficRule = 0;
        App.firstGetPowerOnMtTrafficRule = 0;
        App.firstGetPowerOnTrafficRule = 0;
        App.isGetTrafficRule = 0;
        App.isGetFacilities = 0;
        App.firstTrafficRuleService = 0;
        App.getInstance().cityCode = "xx";
        releaseTask();
        releaseRunLogUpTask();
        if (voicePlayer != null) {
            voicePlayer.pause();
            voicePlayer.stop();
            voicePlayer = null;
        }
        if (videoArea != null) {
            voiceArea.setVisibility(View.GONE);
        }
        App.handleAutoPlayTraffic = 2;
        stopMediaPlayer();
        releaseMediaPlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1 is handled; an empty result or a denial shows a toast.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //do nothing...
                } else {
                    showToast("没权限...");
                }
                break;
        }
    }

    //第一步对比时间戳，与本地缓存的对比
    private void loadImageCache(int time) {
        // Downloads start only when time is newer than the cached timestamp. initAdviseInfo always
        // passes the cached value plus one, so a cached 7 gives 8 and every image is fetched, each
        // in its own ShareTask reporting to onPostExecute.
        if (time > Integer.parseInt(AdvUtil.getAdvertisementTimeCache(App.getInstance()))) {
            for (ImageBean bean : imageCache) {
                new ShareTask(this).execute(bean.getImg_thumb());
            }
        }
    }

    /**
     * Inner task that updates the activity's currentTarget and imageLoadFailed from onPostExecute,
     * on the main thread.
     */
    class ShareTask extends AsyncTask<String, Void, File> {
        private final Context context;

        ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            try {
                // The request carries the accessToken and userId headers from CommonUtils. Any
                // exception yields null, which onPostExecute counts as a failure.
                Map<String, String> headerMap = CommonUtils.getHeaderMap(App.getInstance());
                GlideUrl imgThumbUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("accessToken", headerMap.get("accessToken"))
                        .addHeader("userId", headerMap.get("userId"))
                        .build());
                // get() blocks until Glide has the file at original size, which is allowed here in
                // doInBackground.
                return Glide.with(context)
                        .load(imgThumbUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            // Every download is counted. The cache is written once the counter reaches the number
            // of images, and only if none of them failed; otherwise the version is forgotten so the
            // images are fetched again.
            currentTarget++;
            // With 3 images and the second failing, the third result brings currentTarget to 3
            // with imageLoadFailed set, so advise_code is removed.
            if (result == null) {
                imageLoadFailed = true;
            }
            if (currentTarget == imageCache.size() && !imageLoadFailed) {//全部图片加载完成后写入缓存
                AdvUtil.setAdvertisementJsonCache(App.getInstance(), imageCache);//缓存网络获取的图片切片信息
                AdvUtil.setAdvertisementTimeCache(App.getInstance(), HttpImageTime + "");//缓存http服务器的时间戳
                AdvUtil.setAdvertisementCache(App.getInstance(), true);//本地广告缓存完毕
            } else if (currentTarget == imageCache.size()) {
                SpUtil.remove(App.getInstance(), "advise_code");
            }
        }
    }

    //获取广告页数据
    private void initData() {
        // Runs on the pool thread started from initView. localVersion defaults to 0 and is sent
        // with the request; only a success code of 0 with a different version stores the new
        // version and starts the image downloads.
        final String localVersion = SpUtil.getString(App.getInstance(), "advise_code", "0");
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<AdviseBean>() {
            @Override
            public void onNext(AdviseBean adviseBean) {
                String code = adviseBean.getCode();
                LogUtil.i("广告页下载数据：" + adviseBean.toString());
                if (code.equals("0")) {
                    AdviseBean.DataBean dataBean = adviseBean.getData();
                    if (dataBean != null) {
                        String version = dataBean.getVersion();
                        if (!localVersion.equals(version)) {
                            SpUtil.putString(App.getInstance(), "advise_code", version);
                            List<AdviseBean.DataBean.AdvertDetailListBean> advertDetailList = dataBean.getAdvertDetailList();
                            initAdviseInfo(advertDetailList);
                        }
                    }
                }
            }
        };
        GetAdvertModelImpl.getInstance().getAdvert(
                new ProgressSubscriber(onNextListener, App.getInstance(), true), localVersion);
    }

    //缓存广告图片地址并下载
    private void initAdviseInfo(List<AdviseBean.DataBean.AdvertDetailListBean> list) {
        // An empty list changes nothing. Otherwise each image URL is appended to imageCache, which
        // is not cleared here.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ImageBean addImage = new ImageBean();
                addImage.setImg_thumb(list.get(i).getImgUrl());
                imageCache.add(addImage);
            }
            // For example, a cached timestamp of 7 sets HttpImageTime to 8, which is stored once
            // all downloads succeed.
            HttpImageTime = Integer.parseInt(AdvUtil.getAdvertisementTimeCache(App.getInstance())) + 1;
            loadImageCache(HttpImageTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not held repeats. It runs the onDestroy teardown
        // except the cityCode reset, exits through AppUtils and returns true so the default back
        // handling is skipped; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            stopService(new Intent(this, TrafficRuleService.class)); //交规服务
            stopService(new Intent(this, GossipRuleService.class));  //吐槽播报服务
            stopService(new Intent(this, VoiceService.class));       //语音识别服务
            SpUtil.putObject(App.getInstance(), "the_rules_has_play", null);
            stopService(new Intent(this, CommunicationService.class));
            stopService(new Intent(this, ConnectService.class));
            ThumbLoader.getInstance().release();
            App.firstGetPowerOnAutoTrafficRule = 0;
            App.firstGetPowerOnMtTrafficRule = 0;
            App.firstGetPowerOnTrafficRule = 0;
            App.isGetTrafficRule = 0;
            App.isGetFacilities = 0;
            App.firstTrafficRuleService = 0;
            releaseTask();
            releaseRunLogUpTask();
            if (voicePlayer != null) {
                voicePlayer.pause();
                voicePlayer.stop();
                voicePlayer = null;
            }
            if (videoArea != null) {
                voiceArea.setVisibility(View.GONE);
            }
            App.handleAutoPlayTraffic = 2;
            stopMediaPlayer();
            releaseMediaPlayer();
            AppUtils.exit(context);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inConClick(int position) {
        // Only icon position 1 opens user info; other positions do nothing.
        if (position == 1) {
            startActivity(UserInfoActivity.class);
        }
    }

    private void stopMediaPlayer() {
        // Stops only while playing, and the player stays available for initPlayer.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private void releaseMediaPlayer() {
        // Stops the player, detaches its surface and releases it, then sets it to null so that a
        // later initPlayer creates a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.clearSurface();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void pauseVoicePlayer() {
        // Checks for null because onDestroy and the back key clear voicePlayer.
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }
}
