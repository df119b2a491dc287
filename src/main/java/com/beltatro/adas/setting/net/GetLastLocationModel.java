/*
 * Contract for fetching the last track point, selected by type and car id.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.LastPointBean;

import rx.Subscriber;

public interface GetLastLocationModel {
    void getLastLocation(Subscriber<LastPointBean> subscriber, Integer type, Integer carId);
}
