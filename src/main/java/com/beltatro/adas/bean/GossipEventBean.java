/*
 * Pairs an integer code with a GossipsBean in one mutable holder.
 */
package com.beltatro.adas.bean;

public class GossipEventBean {

    private int code;
    private GossipsBean gossipsBean;

    /**
     * Stores both arguments as given, with no check on either.
     */
    public GossipEventBean(int code, GossipsBean gossipsBean) {
        this.code = code;
        this.gossipsBean = gossipsBean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GossipsBean getGossipsBean() {
        return gossipsBean;
    }

    public void setGossipsBean(GossipsBean gossipsBean) {
        this.gossipsBean = gossipsBean;
    }

}
