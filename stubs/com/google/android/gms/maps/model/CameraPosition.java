/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition (pre-AndroidX
 * Maps is not served): where the map camera looks (target) and its zoom level. The stand-in map
 * has no tilt or bearing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}
