/*
 * Pairs an int type with a list of RulesBean from the component bean package; both can be replaced
 * through setters, and the list reference is kept as given, not copied.
 */
package com.beltatro.adas.bean;

import com.beltatro.adas.component.bean.RulesBean;

import java.util.List;

public class PlayListBean {
    private int type;
    private List<RulesBean> urlList;
    public PlayListBean(int type, List<RulesBean> urlList) {
        this.type = type;
        this.urlList = urlList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RulesBean> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<RulesBean> urlList) {
        this.urlList = urlList;
    }
}
