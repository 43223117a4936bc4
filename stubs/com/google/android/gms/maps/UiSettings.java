/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings (pre-AndroidX Maps is
 * not served): switches for the map's own controls. The zoom controls are two buttons of the
 * stand-in map. The stand-in map never rotates and has no map toolbar, so the compass and toolbar
 * switches are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings
{
    private final GoogleMap map;
    private boolean zoomControlsEnabled = false;
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings(GoogleMap map)
    {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled)
    {
        zoomControlsEnabled = enabled;
        map.updateControls();
    }

    public void setCompassEnabled(boolean enabled)
    {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled)
    {
        mapToolbarEnabled = enabled;
    }

    boolean isZoomControlsEnabled()
    {
        return zoomControlsEnabled;
    }
}
