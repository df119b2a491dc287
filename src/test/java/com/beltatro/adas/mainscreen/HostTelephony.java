package com.beltatro.adas.mainscreen;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's radio: Robolectric answers no list of neighbouring cells (null), where a phone answers a list (here
 * none), which NetworkInfoUpload reads on every fix.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    @Implementation
    protected List<NeighboringCellInfo> getNeighboringCellInfo() {
        return new ArrayList<NeighboringCellInfo>();
    }
}
