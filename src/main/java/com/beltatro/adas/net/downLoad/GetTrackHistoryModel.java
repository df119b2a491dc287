/*
 * Contract for loading the track points of one day and type into a Subscriber.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.TrackPoints;

import rx.Subscriber;

public interface GetTrackHistoryModel {
    void getTrackHistory(Subscriber<TrackPoints> subscriber, String day, int type);
}
