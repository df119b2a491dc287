/*
 * Stand-in for the dash-cam SDK (com.jieli.lib.dv.control), which is not served: only the members the app calls.
 */
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

/**
 * Answers and spontaneous notices from the dash-cam, called on the main thread.
 */
public interface OnNotifyListener {
    void onNotify(NotifyInfo info);
}
