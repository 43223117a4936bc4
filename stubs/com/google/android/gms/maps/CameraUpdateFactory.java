/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdateFactory (pre-AndroidX
 * Maps is not served).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory
{
    private CameraUpdateFactory()
    {
    }

    public static CameraUpdate newLatLng(LatLng latLng)
    {
        return new CameraUpdate(latLng, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdate(latLng, zoom, 0);
    }
}
