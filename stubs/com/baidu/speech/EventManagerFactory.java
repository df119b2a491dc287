/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), which is not served:
 * makes the event manager of an engine ("wp" is the wake-up engine).
 */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return new EventManager(name);
    }
}
