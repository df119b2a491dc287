/*
 * Stand-in for the MobSDK (com.mob), which is not served: the set-up of the sign-in and
 * share service. No such service is reachable here, so there is nothing to set up.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
