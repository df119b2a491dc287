/*
 * Holds a shared singleton that loads stored gossip items for the geohash blocks around the
 * current WGS84 position into App's gossipsAutoList, and hands a chosen rule to playback by
 * dequeuing its entry and posting the rule on EventBus.
 */
package com.beltatro.adas.main.component;

import com.norvatra.utils.GeoHash;
import com.norvatra.utils.SpUtil;
import com.beltatro.adas.component.AppUtils;
import com.beltatro.adas.component.bean.GossipsBean;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.main.App;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoicePlayUtils {

    private static VoicePlayUtils voicePlayUtils;

    /**
     * Created once under the class lock; the outer null check skips locking on later calls.
     */
    public static VoicePlayUtils getInstance() {
        if (voicePlayUtils == null) {
            synchronized (VoicePlayUtils.class) {
                if (voicePlayUtils == null) {
                    voicePlayUtils = new VoicePlayUtils();
                }
            }
        }
        return voicePlayUtils;
    }

    /**
     * 获取八卦数据的方法
     */
    public void getGossipData() {
        // Block precision comes from SpUtil under BLOCK_PRECISION, defaulting to 6.
        int block_precision = SpUtil.getInt(App.getInstance(), "BLOCK_PRECISION", 6);
        List<String> geoHashList = GeoHash.getGeoHash(App.getInstance().wgs84_Lat, App.getInstance().wgs84_Lon, block_precision);
        // gossipsAutoList is rebuilt from scratch on each call, so it holds only items from the
        // current blocks.
        App.getInstance().gossipsAutoList.clear();
        for (String str : geoHashList) {
            List<GossipsBean> gossipsBeans = SpUtil.getList(App.getInstance(), str + "gossip_data");
            if (gossipsBeans != null && gossipsBeans.size() > 0) {
                for (int i = 0; i < gossipsBeans.size(); i++) {
                    String gossipTime = gossipsBeans.get(i).getGossipTime();
                    boolean b = AppUtils.TimeCompare(gossipTime);
                    // Items for which TimeCompare returns true are left out of gossipsAutoList and
                    // are also dropped from storage, since the pruned list is written back under
                    // the same key.
                    if (b) {
                        gossipsBeans.remove(i);
                        //删除后下一条移到当前位置
                        i--;
                    } else {
                        App.getInstance().gossipsAutoList.add(gossipsBeans.get(i));
                    }
                    SpUtil.putList(App.getInstance(), str + "gossip_data", gossipsBeans);
                }
            }
        }
    }

    public void toPlayRule(RulesBean rulesBean, RegulationIdBean ids, int typePlay) {
        // A null rulesBean does nothing: the queued entry and playState stay unchanged.
        if (rulesBean != null) {
            // The entry is dequeued and playState set before the rule is posted.
            App.getInstance().toPlayBean.remove(ids);
            App.getInstance().playState = typePlay;
            EventBus.getDefault().post(rulesBean);
        }
    }

}
