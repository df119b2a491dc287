package com.norvatra.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务基类: 不提供绑定，子类通过 startService 启动。
 */
public abstract class BaseService extends Service {

    protected Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
