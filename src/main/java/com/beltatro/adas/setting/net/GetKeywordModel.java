/*
 * Contract for fetching keywords, delivered to the subscriber as CodeData.
 */
package com.beltatro.adas.setting.net;

import com.beltatro.adas.component.bean.CodeData;

import rx.Subscriber;

public interface GetKeywordModel {
    void getKeyword(Subscriber<CodeData> subscriber);
}
