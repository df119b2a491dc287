/*
 * Pairs an int code with a GossipsBean payload set at construction. Unlike EventBean it is not
 * Serializable, so Java object serialization of an instance fails.
 */
package com.beltatro.adas.component.bean;

public class GossipEventBean {
    private int code;
    private GossipsBean gossipsBean;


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
