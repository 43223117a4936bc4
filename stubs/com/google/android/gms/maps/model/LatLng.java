/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLng (pre-AndroidX Maps
 * is not served): a latitude/longitude pair in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng
{
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
