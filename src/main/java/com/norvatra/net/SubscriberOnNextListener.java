package com.norvatra.net;

/**
 * ProgressSubscriber 收到结果时的回调
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    /** 请求失败(网络或服务器错误)时的回调，自己显示等待框的页面在这里关闭它 */
    default void onError(Throwable e) {
    }
}
