package com.beltatro.adas.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用前后台状态：统计已启动(onStart)的界面数，从 0 变 1 时进入前台，回到 0 时进入后台，并通知监听者。
 * 界面的启动/停止由 Application.ActivityLifecycleCallbacks 得到：监听者是 Application 时（App.onCreate 中
 * addListener(this)）即在它上面注册。
 */
public class AppForegroundStateManager {

    public enum AppForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND
    }

    public interface OnAppForegroundStateChangeListener {
        void onAppForegroundStateChange(AppForegroundState newState);
    }

    private static AppForegroundStateManager instance;
    private final List<OnAppForegroundStateChangeListener> listeners = new ArrayList<>();
    private AppForegroundState state = AppForegroundState.NOT_IN_FOREGROUND;
    private int startedCount;
    private boolean callbacksRegistered;

    private AppForegroundStateManager() {
    }

    public static synchronized AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
        }
        return instance;
    }

    public void addListener(OnAppForegroundStateChangeListener listener) {
        if (listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!callbacksRegistered && listener instanceof Application) {
            ((Application) listener).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            callbacksRegistered = true;
        }
    }

    private void setState(AppForegroundState newState) {
        if (state == newState) return;
        state = newState;
        for (OnAppForegroundStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onAppForegroundStateChange(newState);
        }
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1) {
                setState(AppForegroundState.IN_FOREGROUND);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) startedCount--;
            if (startedCount == 0) {
                setState(AppForegroundState.NOT_IN_FOREGROUND);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
