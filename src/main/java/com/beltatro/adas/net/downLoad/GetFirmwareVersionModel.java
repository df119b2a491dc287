/*
 * Contract for a firmware upgrade check by entity, device type and version code, answered through
 * the Subscriber.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.FirmwareUpdateBean;

import rx.Subscriber;

public interface GetFirmwareVersionModel {
    void getFirmwareVersion(Subscriber<FirmwareUpdateBean> subscriber, Integer entityId, String deviceType, String versionCode);
}
