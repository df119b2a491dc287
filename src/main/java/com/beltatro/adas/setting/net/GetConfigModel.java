/*
 * Contract for fetching configuration data, delivered to the subscriber as ConfigData.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.ConfigData;

import rx.Subscriber;

public interface GetConfigModel {
    void getConfig(Subscriber<ConfigData> subscriber);
}
