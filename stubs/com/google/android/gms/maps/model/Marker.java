/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker (pre-AndroidX Maps is
 * not served): a marker placed on the map by GoogleMap.addMarker, which also makes its view.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
    private final LatLng position;
    private final String snippet;

    public Marker(MarkerOptions options)
    {
        this.position = options.getPosition();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getSnippet()
    {
        return snippet;
    }
}
