/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices (only
 * AndroidX-era Play services are served, and the fused provider lives in the Play services app).
 * FusedLocationApi.getLastLocation answers from the device's LocationManager: the newest last known
 * fix among the enabled providers (the more accurate one on a tie), null when there is none.
 * A provider that refuses for lack of permission counts as having no fix.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices
{
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi()
    {
        @Override
        public Location getLastLocation(GoogleApiClient client)
        {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
            {
                return null;
            }
            Location best = null;
            for (String provider : locationManager.getProviders(true))
            {
                Location location;
                try
                {
                    location = locationManager.getLastKnownLocation(provider);
                }
                catch (SecurityException e)
                {
                    continue;
                }
                if (location != null && (best == null || location.getTime() > best.getTime()
                        || (location.getTime() == best.getTime() && location.getAccuracy() < best.getAccuracy())))
                {
                    best = location;
                }
            }
            return best;
        }
    };

    private LocationServices()
    {
    }
}
