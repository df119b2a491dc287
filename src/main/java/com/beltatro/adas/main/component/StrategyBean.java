package com.beltatro.adas.main.component;

/***
 * 路线规划策略：躲避拥堵、避免收费、不走高速、高速优先
 */
public class StrategyBean {

    private boolean congestion;
    private boolean cost;
    private boolean avoidhightspeed;
    private boolean hightspeed;

    public StrategyBean(boolean congestion, boolean cost, boolean avoidhightspeed, boolean hightspeed) {
        this.congestion = congestion;
        this.cost = cost;
        this.avoidhightspeed = avoidhightspeed;
        this.hightspeed = hightspeed;
    }

    public boolean isCongestion() {
        return congestion;
    }

    public boolean isCost() {
        return cost;
    }

    public boolean isAvoidhightspeed() {
        return avoidhightspeed;
    }

    public boolean isHightspeed() {
        return hightspeed;
    }
}
