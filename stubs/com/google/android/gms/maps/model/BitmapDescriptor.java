/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor (pre-AndroidX
 * Maps is not served): the image of a marker. Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor
{
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /**
     * The image drawn for the marker (used by the stand-in map).
     */
    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
