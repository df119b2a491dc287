/*
 * Retrofit GET declaration for gossip alert rules. The location is sent as a query parameter and
 * is dropped when null.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.GossipRuleData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetGossipRuleService {
    @GET("app/gossip/getAlertRule")
    Observable<GossipRuleData> getGossipRule(@Query("location") String location);
}
