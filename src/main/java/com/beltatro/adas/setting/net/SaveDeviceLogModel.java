/*
 * Contract for sending a SaveDeviceLogRequestBean and receiving the server's GetHttpDataBean
 * reply.
 */
package com.beltatro.adas.setting.net;

import com.norvatra.net.GetHttpDataBean;
import com.beltatro.adas.component.bean.SaveDeviceLogRequestBean;

import rx.Subscriber;

public interface SaveDeviceLogModel {
    void saveDeviceLog(Subscriber<GetHttpDataBean> subscriber, SaveDeviceLogRequestBean requestBean);
}
