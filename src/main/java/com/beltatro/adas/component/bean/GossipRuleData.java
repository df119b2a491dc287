package com.beltatro.adas.component.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 吐槽播放规则 (app/gossip/getAlertRule); the list is cached through SpUtil as "GossipRule".
 */
public class GossipRuleData {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int playType; // 1 自动播放, 0 手动

        public int getPlayType() {
            return playType;
        }
    }
}
