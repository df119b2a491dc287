/*
 * Runs a wake-word detector for as long as the service lives and turns recognised phrases into
 * EventBus events. onCreate registers the service with EventBus, builds a MyWakeup that reports to
 * a SimpleWakeupListener, and starts it with a keyword-file parameter. Events handled on the main
 * thread stop or restart detection, and onDestroy stops and releases the detector, then clears the
 * field. On a matching phrase the listener plays a prompt sound, stops detection and, after a
 * delay, posts an event code for another screen; its error and audio callbacks call start() again.
 */
package com.beltatro.adas.service;

import android.os.Handler;

import com.norvatra.base.BaseService;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.R;
import com.beltatro.adas.bean.EventBean;
import com.beltatro.adas.bean.WakeUpResult;
import com.beltatro.adas.utils.AppUtils;
import com.beltatro.adas.utils.IWakeupListener;
import com.beltatro.adas.utils.MyWakeup;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceService extends BaseService {

    /**
     * Created in initRec and set to null in onDestroy; the delayed task in the listener checks for
     * null before using it.
     */
    protected MyWakeup myWakeup;


    /**
     * 创建服务时运行
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //注册EventBus
        EventBus.getDefault().register(this);
        initRec();
    }


    /**
     * 唤醒
     */
    protected void initRec() {
        //初始化自定义唤醒器
        IWakeupListener listener = new SimpleWakeupListener();
        myWakeup = new MyWakeup(this, listener);
        start();
    }

    /**
     * 正式工作
     */
    private void start() {
        // A new map is built on every start, with one entry naming the keyword model inside the
        // app's assets.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("kws-file", "assets:///WakeUp.bin");
        //开始唤醒
        myWakeup.start(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程中处理事件
    public void getLocation(EventBean eventBean) {
        // Event codes 596 and 303 with "mic_on" restart detection, while 303 with "mic_off" and
        // code 585 stop it; every other code is ignored.
        switch (eventBean.getCode()) {
            case 596:
                start();
                break;
            case 303://唤醒开关
                // A switch on a String throws NullPointerException when the value is null, so a
                // code 303 event must carry a non-null message.
                switch (eventBean.getMsg()) {
                    case "mic_off":
                        myWakeup.stop();
                        break;
                    case "mic_on":
                        start();
                }
                break;
            case 585:
                myWakeup.stop();
                break;
        }
    }

    /**
     * 销毁服务时关闭
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myWakeup.stop();
        myWakeup.release();
        // Clearing the field makes any pending delayed task from the listener return without
        // touching the released detector.
        myWakeup = null;
        //解绑定
        EventBus.getDefault().unregister(this);
    }

    /**
     * 回调监听
     */
    public class SimpleWakeupListener implements IWakeupListener {

        private static final String TAG = "SimpleWakeupListener";

        /**
         * 正确唤醒
         *
         * @param word 唤醒词
         * @param result 原始数据
         */
        @Override
        public void onSuccess(String word, WakeUpResult result) {
            LogUtil.setTagE(TAG, "唤醒成功，唤醒词：" + word);
            LogUtil.setTagE(TAG, word);
            // contains() also matches when the phrase is part of a longer recognised string.
            if (word.contains("我要吐槽")) {
                AppUtils.shootSound(VoiceService.this, R.raw.voice);//提示音频
                // new Handler() binds to the Looper of the thread running onSuccess. Here the
                // sound plays first and detection keeps running for 700 ms, until this task stops
                // it and posts 785.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The service may have been destroyed during the 700 ms delay.
                        if (myWakeup == null) return;
                        myWakeup.stop();
                        EventBus.getDefault().post(new EventBean(785));//打开语音吐槽界面
                    }
                }, 700);

            } else if(word.contains("我要导航")){
                // In this branch detection stops at once, before the sound plays, so the delayed
                // task only posts 789 and needs no null check.
                myWakeup.stop();
                AppUtils.shootSound(VoiceService.this, R.raw.location);//提示音频
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBean(789));//打开地图界面
                    }
                }, 1200);
            }
        }

        @Override
        public void onStop() {
            // Only logs; detection is not restarted when it ends.
            LogUtil.setTagE(TAG, "唤醒词识别结束：");
        }

        @Override
        public void onError(int errorCode, String errorMessge, WakeUpResult result) {
            //语音唤醒出错回调
            start();
            LogUtil.setTagE(TAG, "唤醒错误：" + errorCode + ";错误消息：" + errorMessge + "; 原始返回" + result.getOrigalJson());
        }

        @Override
        public void onASrAudio(byte[] data, int offset, int length) {
            //语音识别回调
            LogUtil.setTagE(TAG, "audio data： " + data.length);
            // Each audio callback calls start() again.
            start();
        }

    }
}
