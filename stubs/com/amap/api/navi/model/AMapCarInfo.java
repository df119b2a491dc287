/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version that fits:
 * the car a route is planned for (plate number, whether driving restrictions apply). The
 * stand-in has no restriction data, so it only keeps the values.
 */
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private boolean restriction;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }

    public boolean isRestriction() {
        return restriction;
    }
}
