/*
 * Contract for fetching gossip alert rules for a location, delivered to the subscriber.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.GossipRuleData;

import rx.Subscriber;

public interface GetGossipRuleModel {
    void getGossipRule(Subscriber<GossipRuleData> subscriber, String location);
}
