package com.beltatro.adas.main.component;

import com.norvatra.net.ProgressSubscriber;
import com.norvatra.net.SubscriberOnNextListener;
import com.norvatra.utils.LogUtil;
import com.beltatro.adas.component.bean.RegulationIdBean;
import com.beltatro.adas.component.bean.RulesBean;
import com.beltatro.adas.component.bean.TrafficRule;
import com.beltatro.adas.main.App;
import com.beltatro.adas.setting.net.NetworkModelImpl;

/**
 * 触发的交规播报：TrafficRuleService 选出要播的规则（此时 playState 为 255，规则在 toPlayBean 队首）后，
 * 这里取交规详情，把它的语音交给 VoicePlayUtils（出队、playState 置为 1 即语音播放中、发给 MainUi 播放并上报）。
 * 没有该规则的语音或请求失败时也要出队并把 playState 置回 0，否则后面的规则再也不会播。
 */
public class ToPlayRuleUtils {

    private static final String TAG = "ToPlayRuleUtils";
    /**
     * RulesBean 的语音类型，也是播放中的 playState
     */
    private static final int TYPE_VOICE = 1;
    private static ToPlayRuleUtils instance;

    public static synchronized ToPlayRuleUtils getInstance() {
        if (instance == null) {
            instance = new ToPlayRuleUtils();
        }
        return instance;
    }

    /**
     * 获取交规详情并播放
     *
     * @param regulationIdBean 触发的规则（位置为触发时的84坐标）
     */
    public void getTrafficRuleDetailInfo(final RegulationIdBean regulationIdBean) {
        SubscriberOnNextListener<TrafficRule> listener = new SubscriberOnNextListener<TrafficRule>() {
            @Override
            public void onNext(TrafficRule trafficRule) {
                LogUtil.setTagI(TAG, "交规详情获取: " + trafficRule);
                RulesBean rulesBean = getVoiceRule(trafficRule, regulationIdBean);
                if (rulesBean != null) {
                    VoicePlayUtils.getInstance().toPlayRule(rulesBean, regulationIdBean, TYPE_VOICE);
                } else {
                    release(regulationIdBean);
                }
            }
        };
        NetworkModelImpl.getInstance().getRegulation(new ProgressSubscriber<TrafficRule>(listener, App.getInstance(), true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                release(regulationIdBean);
            }
        }, regulationIdBean.getRegulationId());
    }

    /**
     * 详情中与触发规则id相同、带语音的那一条
     */
    private RulesBean getVoiceRule(TrafficRule trafficRule, RegulationIdBean regulationIdBean) {
        if (trafficRule == null || trafficRule.getCode() != 0 || trafficRule.getData() == null) {
            return null;
        }
        for (TrafficRule.DataBean dataBean : trafficRule.getData()) {
            String voiceRes = dataBean.getVoiceRes();
            if (String.valueOf(dataBean.getRegulationId()).equals(regulationIdBean.getRegulationId())
                    && voiceRes != null && !voiceRes.isEmpty()) {
                return new RulesBean(voiceRes, TYPE_VOICE, dataBean.getRegulationName(), regulationIdBean.getLon(),
                        regulationIdBean.getLat(), regulationIdBean.getRuleDistance(), regulationIdBean.getRegulationId());
            }
        }
        return null;
    }

    /**
     * 不播：出队并释放播放锁
     */
    private void release(RegulationIdBean regulationIdBean) {
        LogUtil.setTagE(TAG, "交规不播放:" + regulationIdBean.getRegulationId());
        App.getInstance().toPlayBean.remove(regulationIdBean);
        App.getInstance().playState = 0;
    }
}
