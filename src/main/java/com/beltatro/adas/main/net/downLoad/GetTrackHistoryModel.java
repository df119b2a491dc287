/*
 * Declares a call that delivers TrackPoints for a day string and an int type to a Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.TrackPoints;

import rx.Subscriber;

public interface GetTrackHistoryModel {
    void getTrackHistory(Subscriber<TrackPoints> subscriber, String day, int type);
}
