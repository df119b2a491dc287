package com.beltatro.adas.component;

/**
 * Callback that receives a result of type T once an operation completes.
 */
public interface OnCompletedListener<T> {

    void onCompleted(T data);
}
