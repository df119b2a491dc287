/*
 * Declares a call that hands the response for a blocks string to a caller-supplied RxJava
 * Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.norvatra.net.GetHttpDataBean;

import rx.Subscriber;

public interface DownLoadElectronDogDataModel {
    void downLoadElectronDogData(Subscriber<GetHttpDataBean> subscriber, String blocks);
}
