/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served:
 * told the engine's init code (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
