/*
 * Contract for fetching keywords, returned as CodeData to the given Subscriber.
 */
package com.beltatro.adas.net.submit;

import com.beltatro.adas.bean.CodeData;

import rx.Subscriber;

public interface GetKeywordModel {
    void getKeyword(Subscriber<CodeData> subscriber);
}
