package com.beltatro.adas.main.component;

import java.io.Serializable;

/***
 * 已播放过的开机交规：规则id和播放时间（App.theRuleHasPlayed）
 */
public class PowerRuleHasPlay implements Serializable {

    private String id;
    private long time;

    public PowerRuleHasPlay(String id, long time) {
        this.id = id;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
