package com.beltatro.adas.mainscreen;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** The phone's radio as an app of the old kind sees it: Robolectric has no answer for the neighbouring cells. */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    @Implementation
    protected List<NeighboringCellInfo> getNeighboringCellInfo() {
        return new ArrayList<NeighboringCellInfo>();
    }
}
