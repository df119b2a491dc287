/*
 * Stand-in for the ZLoading library (com.zyao89.view.zloading), which is not served:
 * the animation styles; the stand-in dialog draws every style as a plain spinner.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
