/*
 * Retrofit GET definition that sends day and type as query parameters and returns the parsed
 * TrackPoints as an RxJava Observable.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.TrackPoints;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface GetTrackHistoryService {
    @GET("app/track/getHistory")
    Observable<TrackPoints> getTrackHistory(@Query("day") String day, @Query("type") int type);
}
