/*
 * Retrofit GET declaration for keywords. It has no parameters and returns CodeData.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import retrofit2.http.GET;

import rx.Observable;

public interface GetKeywordService {
    @GET("app/gossip/getKeywords")
    Observable<CodeData> getKeyword();
}
