/*
 * Keeps a wake-word listener running and turns recognised phrases into EventBus events. onCreate
 * registers on the bus, creates the speech SDK's wake-up manager with this class as its listener
 * and starts listening. EventBean codes STOP_WAKE_UP and START_WAKE stop and restart the listener.
 * When onEvent parses a successful wake-up, listening stops and the spoken word is matched against
 * three string resources to post a speech-init, take-picture or route event.
 */
package com.beltatro.adas.main.service;

import android.content.Intent;

import com.norvatra.base.BaseService;
import com.norvatra.constant.KeyConstants;
import com.norvatra.utils.LogUtil;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.beltatro.adas.R;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.EventBean;
import com.beltatro.adas.main.component.WakeUpBean;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VoiceService extends BaseService implements EventListener {
    private EventManager wakeup;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        initRec();
    }

    /**
     * start and stop both use wakeup, so this method must run before either of them.
     */
    protected void initRec() {
        wakeup = EventManagerFactory.create(this, "wp");
        wakeup.registerListener(this);
        start();
    }

    private void start() {
        LogUtil.setTagE("VoiceService", "开启语音唤醒！");
        // The parameters go into a TreeMap, so the JSON keys come out in sorted order. They
        // include the keyword file bundled in assets.
        final Map<String, Object> params = new TreeMap<String, Object>();
        params.put("accept-audio-volume", false);
        params.put("appid", "YOUR_APP_ID");
        params.put("kws-file", "assets:///WakeUp.bin");
        String json = new JSONObject(params).toString();
        wakeup.send("wp.start", json, null, 0, 0);
    }

    private void stop() {
        wakeup.send("wp" + ".stop", null, null, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocation(EventBean eventBean) {
        switch (eventBean.getCode()) {
            case KeyConstants.STOP_WAKE_UP:
                stop();
                break;
            case KeyConstants.START_WAKE:
                start();
                break;
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Callbacks with no parameters carry nothing to parse and are ignored.
        if (params == null || params.isEmpty()) {
            return;
        }
        LogUtil.setTagE("VoiceService", params);
        Gson gson = new Gson();
        WakeUpBean obj = gson.fromJson(params, WakeUpBean.class);
        // Only errorCode 0 together with the description "wakup success" counts as a wake-up.
        // getErrorDesc is checked for null before equals is called on it.
        if (obj.getErrorDesc() != null && obj.getErrorCode() == 0 && obj.getErrorDesc().equals("wakup success")) {
            // Listening stops on each wake-up; within this class, only a START_WAKE event starts
            // it again.
            stop();
            String word = obj.getWord();
            // The checks run in order, so a phrase that contains several keywords triggers only
            // the first match.
            if (word.contains(getString(R.string.gossip_keyword))) {
                // SPEECH_INIT is posted only after the sound has finished playing.
                AppUtils.shootSound(this, R.raw.voice, new AppUtils.SpeakFinishListener() {
                    @Override
                    public void onSpeakFinish() {
                        EventBus.getDefault().post(new EventBean(KeyConstants.SPEECH_INIT));
                    }
                });
            } else if (word.contains(getString(R.string.take_pic_keyword))) {
                EventBus.getDefault().post(new EventBean(KeyConstants.TAKE_ONE_PICTURE));
            } else if (word.contains(getString(R.string.want_navigate))) {
                EventBus.getDefault().post(new EventBean(KeyConstants.WANT_TO_ROUTE));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wakeup.send("wp.stop", "{}", null, 0, 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
}
