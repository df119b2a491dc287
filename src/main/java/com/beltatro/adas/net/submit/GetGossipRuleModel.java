/*
 * Contract for fetching the gossip alert rule for a location string.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.GossipRuleData;

import rx.Subscriber;

public interface GetGossipRuleModel {
    void getGossipRule(Subscriber<GossipRuleData> subscriber, String location);
}
