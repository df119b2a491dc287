/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served: the SDK's
 * global set-up. The stand-in needs no account or engine, so there is nothing to set up.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
