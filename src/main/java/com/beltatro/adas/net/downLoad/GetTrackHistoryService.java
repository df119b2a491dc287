/*
 * Retrofit GET to app/track/getHistory. day and type become query parameters, and type is a
 * primitive int, so it is always sent.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.TrackPoints;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetTrackHistoryService {
    @GET("app/track/getHistory")
    Observable<TrackPoints> getTrackHistory(@Query("day") String day, @Query("type") int type);
}
