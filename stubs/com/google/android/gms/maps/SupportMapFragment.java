/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.SupportMapFragment (pre-AndroidX
 * Maps is not served; the app adds this fragment through a support-library FragmentManager). The
 * fragment's view is the stand-in GoogleMap's view: no tiles, marker views and controls only.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment
{
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance()
    {
        return new SupportMapFragment();
    }

    /**
     * The map is made with the first view and kept (markers, camera) if the view is made again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (map == null)
        {
            map = new GoogleMap(inflater.getContext());
        }
        View mapView = map.getView();
        if (mapView.getParent() != null)
        {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        deliverMap();
        return mapView;
    }

    /**
     * Must be called on the main thread. The callback gets the map on the main thread, posted, once
     * the fragment's view (and so the map) exists.
     */
    public void getMapAsync(OnMapReadyCallback callback)
    {
        pendingCallbacks.add(callback);
        if (map != null)
        {
            deliverMap();
        }
    }

    private void deliverMap()
    {
        for (final OnMapReadyCallback callback : pendingCallbacks)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onMapReady(map);
                }
            });
        }
        pendingCallbacks.clear();
    }
}
