/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback (pre-AndroidX
 * Maps is not served): told by SupportMapFragment.getMapAsync, on the main thread.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap googleMap);
}
