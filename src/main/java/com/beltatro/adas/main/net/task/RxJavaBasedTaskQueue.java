package com.beltatro.adas.main.net.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 串行任务队列: 任务按加入顺序在后台线程逐个执行，前一个结束(成功或失败)后才开始下一个。
 * addTask 立即排队，返回的 Observable 给出该任务的结果(晚订阅也能收到)。
 * destroy 后取消未完成的任务，之后加入的任务不再执行。
 */
public class RxJavaBasedTaskQueue implements TaskQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Scheduler scheduler = Schedulers.from(executor);
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** 最后加入的任务结束时完成(不发数据，不报错) */
    private Observable<?> last = Observable.empty();

    @Override
    public synchronized <R> Observable<R> addTask(final Task<R> task) {
        ReplaySubject<R> result = ReplaySubject.create();
        Observable<R> run = last
                .map(new Func1<Object, R>() {
                    @Override
                    public R call(Object o) {
                        return null; // last 不发数据，不会调用
                    }
                })
                .concatWith(Observable.defer(new Func0<Observable<R>>() {
                    @Override
                    public Observable<R> call() {
                        return task.start();
                    }
                }).subscribeOn(scheduler));
        last = result.ignoreElements().onErrorResumeNext(Observable.<R>empty());
        Subscription subscription = run.subscribe(result);
        subscriptions.add(subscription);
        return result.asObservable();
    }

    @Override
    public synchronized void destroy() {
        subscriptions.unsubscribe();
        executor.shutdownNow();
    }
}
