package com.beltatro.adas.component;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

/**
 * Adds a Context to the okhttpfinal request-lifecycle contract.
 */
public interface MyHttpCycleContext extends HttpCycleContext{
    Context getContext();
}
