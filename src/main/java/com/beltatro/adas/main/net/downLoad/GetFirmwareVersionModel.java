/*
 * Declares a call that delivers a CodeData for an entity id, device type and version code to a
 * Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface GetFirmwareVersionModel {
    void getFirmwareVersion(Subscriber<CodeData> subscriber, Integer entityId, String deviceType, String versionCode);
}
