/*
 * Declares a call that delivers an AppUpdateBean for an entity id, device model and version code
 * to a Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.AppUpdateBean;

import rx.Subscriber;

public interface GetAppVersionModel {
    void getAppVersion(Subscriber<AppUpdateBean> subscriber, Integer entityId, String deviceModel, String versionCode);
}
