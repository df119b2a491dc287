/*
 * Retrofit GET to app/gossip/getKeywords with no parameters, emitting CodeData.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import retrofit2.http.GET;

import rx.Observable;

public interface GetKeywordService {
    @GET("app/gossip/getKeywords")
    Observable<CodeData> getKeyword();
}
