package com.beltatro.adas.main.component;

import com.beltatro.adas.component.bean.GossipsBean;

/**
 * Pairs an optional GossipsBean with an int code. The one-argument constructor leaves the bean
 * null, so readers must handle a null getGossipsBean.
 */
public class GossipsStateBean {

    private GossipsBean gossipsBean;
    private int code;

    public GossipsStateBean(int code) {
        this.code = code;
    }

    /**
     * Stores both values as given.
     */
    public GossipsStateBean(GossipsBean gossipsBean, int code) {
        this.gossipsBean = gossipsBean;
        this.code = code;
    }

    public GossipsBean getGossipsBean() {
        return gossipsBean;
    }

    public void setGossipsBean(GossipsBean gossipsBean) {
        this.gossipsBean = gossipsBean;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
