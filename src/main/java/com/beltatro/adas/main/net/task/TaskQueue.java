package com.beltatro.adas.main.net.task;

import rx.Observable;

/**
 * 任务队列
 */
public interface TaskQueue {

    /**
     * 添加任务
     *
     * @param task 任务
     * @param <R>
     * @return
     */
    <R> Observable<R> addTask(Task<R> task);

    /**
     * 销毁队列
     */
    void destroy();

}
