/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service can't be reached:
 * the answer of a geocoding, which the app never asks for (only the listener's signature).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
