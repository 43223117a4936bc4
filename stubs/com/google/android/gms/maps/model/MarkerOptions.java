/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MarkerOptions (pre-AndroidX
 * Maps is not served): what GoogleMap.addMarker makes a marker from. Each setter returns this.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    private LatLng position;
    /**
     * Kept for an info window, which the stand-in map does not draw.
     */
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title)
    {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet)
    {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getSnippet()
    {
        return snippet;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }
}
