package com.beltatro.adas.main.net.task;

import rx.Observable;

/**
 * Unit of work for a TaskQueue. getTaskId names it and start runs it.
 */
public interface Task <R> {

    String getTaskId();

    /**
     * 执行当前task的任务
     */
    Observable<R> start();
}
