/*
 * Background service that drives periodic track and gossip work through GossipUtils. onCreate
 * registers for EventBus and starts a Timer that uploads collected track points and network info.
 * It also posts a repeating Handler runnable that queries nearby gossip data and fetches keywords,
 * config and gossip once. onDestroy stops the runnable, the timer and the EventBus registration.
 */
package com.beltatro.adas.main.service;

import android.os.Handler;

import com.norvatra.base.BaseService;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.NetworkInfoUpload;
import com.beltatro.adas.component.bean.EventLastPoint;
import com.beltatro.adas.main.App;
import com.beltatro.adas.main.component.GossipUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GossipRuleService extends BaseService {

    private Timer timer;

    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        timer = new Timer();
        // The first run comes after 5 s, then every track_upload_interval seconds (the default 180
        // gives 180000 ms). The period is read once here, so a changed setting applies only after
        // the service is recreated.
        timer.schedule(task, 5000, SpUtil.getInt(App.getInstance(), "track_upload_interval", 180) * 1000);
        handler.postDelayed(runnable, 3000);
        getKeyWordAndGossipRule();
    }
    /**
     * 实例化轨迹上传任务
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            //判断轨迹集合里面是否存在数据
            if (App.getInstance().points.size() > 0) {
                //上传轨迹数据
                GossipUtils.getInstance().upLoadPoint(App.getInstance().points);
                NetworkInfoUpload.getIntances().uploadNetworkInfo();
            }
        }
    };


    private void getKeyWordAndGossipRule() {
        GossipUtils.getInstance().getKeyword();
        GossipUtils.getInstance().getConfigData();
        GossipUtils.getInstance().getGossip();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getGossipData();
            // The delay is re-read on every run, so a new GOSSIP_STATIC_QUERY_INTERVAL takes
            // effect from the next cycle. The default 5 gives 5*60*1000 = 300000 ms.
            handler.postDelayed(this, SpUtil.getInt(App.getInstance(), "GOSSIP_STATIC_QUERY_INTERVAL", 5) * 60 * 1000);
        }
    };

    private void getGossipData() {
        // A zero in either coordinate is treated as no position yet, and the query is skipped
        // until the next cycle.
        if (App.getInstance().wgs84_Lat != 0 && App.getInstance().wgs84_Lon != 0) {
            GossipUtils.getInstance().getGossipData(App.geoHashList);
        }
    }

    /**
     * Because the subscription is sticky, an EventLastPoint posted before this service registered
     * is still delivered on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventLastPoint(EventLastPoint event) {
        if (event.getType().equals("getCarLastPoint")) {
            GossipUtils.getInstance().getCurCarLastLocation(event.getCarId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

}
