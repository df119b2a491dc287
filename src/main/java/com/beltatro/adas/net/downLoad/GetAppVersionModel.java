/*
 * Contract for an app upgrade check by entity, device model and version code, answered through the
 * Subscriber.
 */
package com.beltatro.adas.net.downLoad;

import com.beltatro.adas.bean.AppUpdateBean;

import rx.Subscriber;

public interface GetAppVersionModel {
    void getAppVersion(Subscriber<AppUpdateBean> subscriber, Integer entityId, String deviceModel, String versionCode);
}
