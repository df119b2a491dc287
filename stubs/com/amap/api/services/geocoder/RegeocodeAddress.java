/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service can't be reached:
 * the address a reverse geocoding found.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
