/*
 * Contract for loading the system configuration as ConfigData into a Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.ConfigData;

import rx.Subscriber;

public interface GetConfigModel {
    void getConfig(Subscriber<ConfigData> subscriber);

}
