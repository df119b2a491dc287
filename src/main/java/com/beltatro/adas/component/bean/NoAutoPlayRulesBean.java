/*
 * Wraps a list of RulesBean; the constructor and getter keep the caller's own list reference, so
 * later edits to that list show through the bean.
 */
package com.beltatro.adas.component.bean;

import java.util.List;

public class NoAutoPlayRulesBean {
    private List<RulesBean> noAutoRules;

    public NoAutoPlayRulesBean(List<RulesBean> noAutoRules) {
        this.noAutoRules = noAutoRules;
    }

    public List<RulesBean> getNoAutoRules() {
        return noAutoRules;
    }

    public void setNoAutoRules(List<RulesBean> noAutoRules) {
        this.noAutoRules = noAutoRules;
    }
}
