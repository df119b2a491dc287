/*
 * Contract for the latest position of a device, selected by type and deviceId.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.LastPointBean;

import rx.Subscriber;

public interface GetLastLocationModel {
    void getLastLocation(Subscriber<LastPointBean> subscriber, Integer type ,
                         Integer deviceId );
}
