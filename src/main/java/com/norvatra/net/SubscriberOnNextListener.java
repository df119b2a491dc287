package com.norvatra.net;

/**
 * ProgressSubscriber 收到结果时的回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
