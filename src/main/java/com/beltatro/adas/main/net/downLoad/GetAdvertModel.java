/*
 * Declares a call that delivers an AdviseBean for a given version string to a caller-supplied
 * Subscriber.
 */
package com.beltatro.adas.main.net.downLoad;

import com.beltatro.adas.component.bean.AdviseBean;

import rx.Subscriber;

public interface GetAdvertModel {
    void getAdvert(Subscriber<AdviseBean> subscriber, String version);
}
