/*
 * Retrofit GET to app/gossip/getAlertRule, with the location passed as a query parameter and the
 * reply parsed into GossipRuleData.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.GossipRuleData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetGossipRuleService {
    @GET("app/gossip/getAlertRule")
    Observable<GossipRuleData> getGossipRule(@Query("location") String location);
}
