/*
 * Holds a list of RulesBean given at construction; the constructor and setter store the caller's
 * list itself, so later changes to that list show through.
 */
package com.beltatro.adas.bean;

import java.util.List;

public class NoAutoPlayRulesBean {
    public NoAutoPlayRulesBean(List<RulesBean> noAutoRules) {
        this.noAutoRules = noAutoRules;
    }

    private List<RulesBean> noAutoRules;

    public List<RulesBean> getNoAutoRules() {
        return noAutoRules;
    }

    public void setNoAutoRules(List<RulesBean> noAutoRules) {
        this.noAutoRules = noAutoRules;
    }


}
