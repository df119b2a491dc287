package com.beltatro.adas.component.bean;

import java.util.List;

/**
 * One geohash block of electronic-dog data: its version and its points.
 */
public class ElectricDogBean {
    private long version;
    private List<EdogsBeanX> edogs;

    public long getVersion() {
        return version;
    }

    public List<EdogsBeanX> getEdogs() {
        return edogs;
    }
}
