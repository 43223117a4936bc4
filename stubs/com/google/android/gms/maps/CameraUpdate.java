/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate (pre-AndroidX Maps is
 * not served): a camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera /
 * animateCamera. It sets a new target, a new zoom, or changes the zoom by a step.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final float zoomStep;

    /**
     * A null target or zoom keeps the current one.
     */
    CameraUpdate(LatLng target, Float zoom, float zoomStep)
    {
        this.target = target;
        this.zoom = zoom;
        this.zoomStep = zoomStep;
    }

    /**
     * The camera position this update leads to from the given one, zoom kept within the map's
     * limits.
     */
    CameraPosition applyTo(CameraPosition from)
    {
        float newZoom = (zoom != null ? zoom : from.zoom) + zoomStep;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new CameraPosition(target != null ? target : from.target, newZoom);
    }
}
