/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptorFactory
 * (pre-AndroidX Maps is not served). May be called off the main thread, as the app does.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory
{
    private BitmapDescriptorFactory()
    {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image)
    {
        return new BitmapDescriptor(image);
    }
}
