/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi
 * (only AndroidX-era Play services are served, and the fused provider lives in the Play services
 * app). Implemented in LocationServices from the device's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi
{
    /**
     * The device's last known location, or null when none is known or location may not be read.
     */
    Location getLastLocation(GoogleApiClient client);
}
