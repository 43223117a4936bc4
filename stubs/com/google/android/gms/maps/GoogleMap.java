/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (pre-AndroidX Maps is
 * not served). No tiles are drawn. The map is a view (made by SupportMapFragment) holding:
 * - one ImageView per marker, showing the marker's icon, with the snippet as its content
 *   description, placed by a Web Mercator projection around the camera target (anchor: bottom
 *   centre of the icon); a tap on it reaches the marker-click listener;
 * - the zoom controls ("+" and "-" buttons) when UiSettings turns them on;
 * - the my-location button when the my-location layer is on.
 * Camera moves keep the camera position; an animation ends on the next main-loop turn (onFinish),
 * or is cancelled (onCancel) by a camera move made before that. onMapLoaded is called once the
 * map's view has been laid out. Must be used from the main thread, like the real map.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap
{
    public interface OnMarkerClickListener
    {
        /**
         * True when the listener handled the tap; false lets the map centre on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Asked for an info window's views. The stand-in map draws no info windows, so it never asks.
     */
    public interface InfoWindowAdapter
    {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback
    {
        void onMapLoaded();
    }

    public interface CancelableCallback
    {
        void onFinish();

        void onCancel();
    }

    public interface OnMyLocationButtonClickListener
    {
        /**
         * True when the listener handled the tap; false lets the map centre on the user's location.
         */
        boolean onMyLocationButtonClick();
    }

    /**
     * Width in dp of the whole world at zoom 0 (one 256 dp square tile).
     */
    private static final double WORLD_SIZE_DP = 256;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private final MarkerLayer markerLayer;
    private final LinearLayout zoomControls;
    private final Button myLocationButton;
    private final UiSettings uiSettings = new UiSettings(this);
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private Runnable pendingAnimation;
    private CancelableCallback pendingAnimationCallback;
    private boolean loaded = false;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private boolean myLocationEnabled = false;
    private GoogleApiClient locationClient;

    GoogleMap(Context context)
    {
        this.context = context;
        view = new FrameLayout(context);
        markerLayer = new MarkerLayer(context);
        view.addView(markerLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(makeControlButton("+", "Zoom in", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateCamera(new CameraUpdate(null, null, 1), null);
            }
        }));
        zoomControls.addView(makeControlButton("-", "Zoom out", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateCamera(new CameraUpdate(null, null, -1), null);
            }
        }));
        view.addView(zoomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        myLocationButton = makeControlButton("\u25CE", "My location", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onMyLocationButtonTapped();
            }
        });
        view.addView(myLocationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateControls();

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                view.removeOnLayoutChangeListener(this);
                loaded = true;
                postMapLoaded();
            }
        });
    }

    /**
     * The view SupportMapFragment shows.
     */
    View getView()
    {
        return view;
    }

    public Marker addMarker(MarkerOptions options)
    {
        final Marker marker = new Marker(options);
        ImageView markerView = new ImageView(context);
        if (options.getIcon() != null)
        {
            markerView.setImageBitmap(options.getIcon().getBitmap());
        }
        markerView.setContentDescription(options.getSnippet());
        markerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
                {
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), null);
                }
            }
        });
        markers.put(marker, markerView);
        markerLayer.addView(markerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /**
     * Removes every marker and its view. The camera and the settings stay.
     */
    public void clear()
    {
        markers.clear();
        markerLayer.removeAllViews();
    }

    public CameraPosition getCameraPosition()
    {
        return cameraPosition;
    }

    /**
     * Moves at once; an animation still under way is cancelled first.
     */
    public void moveCamera(CameraUpdate update)
    {
        cancelAnimation();
        setCameraPosition(update.applyTo(cameraPosition));
    }

    /**
     * Cancels an animation still under way, then reaches the new position on the next turn of the
     * main loop and calls callback.onFinish (callback may be null).
     */
    public void animateCamera(final CameraUpdate update, CancelableCallback callback)
    {
        cancelAnimation();
        pendingAnimationCallback = callback;
        pendingAnimation = new Runnable()
        {
            @Override
            public void run()
            {
                CancelableCallback finished = pendingAnimationCallback;
                pendingAnimation = null;
                pendingAnimationCallback = null;
                setCameraPosition(update.applyTo(cameraPosition));
                if (finished != null)
                {
                    finished.onFinish();
                }
            }
        };
        mainHandler.post(pendingAnimation);
    }

    private void cancelAnimation()
    {
        if (pendingAnimation != null)
        {
            CancelableCallback cancelled = pendingAnimationCallback;
            mainHandler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            pendingAnimationCallback = null;
            if (cancelled != null)
            {
                cancelled.onCancel();
            }
        }
    }

    private void setCameraPosition(CameraPosition position)
    {
        cameraPosition = position;
        markerLayer.requestLayout();
    }

    public UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter)
    {
        infoWindowAdapter = adapter;
    }

    /**
     * Called once: at once (posted) when the map's view is already laid out, else after its first
     * layout. A later call replaces a callback not yet called.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback)
    {
        onMapLoadedCallback = callback;
        if (loaded)
        {
            postMapLoaded();
        }
    }

    private void postMapLoaded()
    {
        if (onMapLoadedCallback == null)
        {
            return;
        }
        final OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Turning the layer on needs the fine or coarse location permission, else SecurityException.
     * The layer shows the my-location button; no location dot is drawn.
     */
    public void setMyLocationEnabled(boolean enabled)
    {
        if (enabled && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        if (enabled && locationClient == null)
        {
            locationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
            locationClient.connect();
        }
        else if (!enabled && locationClient != null)
        {
            locationClient.disconnect();
            locationClient = null;
        }
        updateControls();
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener)
    {
        onMyLocationButtonClickListener = listener;
    }

    private void onMyLocationButtonTapped()
    {
        if (onMyLocationButtonClickListener != null && onMyLocationButtonClickListener.onMyLocationButtonClick())
        {
            return;
        }
        if (locationClient != null && locationClient.isConnected())
        {
            Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            if (location != null)
            {
                animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())), null);
            }
        }
    }

    /**
     * Shows or hides the zoom controls and the my-location button after a settings change.
     */
    void updateControls()
    {
        zoomControls.setVisibility(uiSettings.isZoomControlsEnabled() ? View.VISIBLE : View.GONE);
        myLocationButton.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
    }

    private Button makeControlButton(String text, String description, View.OnClickListener listener)
    {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Fraction (0..1) of the world's width at this longitude.
     */
    private static double worldX(double longitude)
    {
        return (longitude + 180) / 360;
    }

    /**
     * Fraction (0..1) of the world's height at this latitude (Web Mercator, north at 0).
     */
    private static double worldY(double latitude)
    {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Lays each marker view out at its projected place, the camera target at the centre.
     */
    private class MarkerLayer extends FrameLayout
    {
        MarkerLayer(Context context)
        {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            double worldSize = WORLD_SIZE_DP * getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
            double centreX = worldX(cameraPosition.target.longitude) * worldSize;
            double centreY = worldY(cameraPosition.target.latitude) * worldSize;
            for (Map.Entry<Marker, ImageView> entry : markers.entrySet())
            {
                LatLng position = entry.getKey().getPosition();
                View markerView = entry.getValue();
                int width = markerView.getMeasuredWidth();
                int height = markerView.getMeasuredHeight();
                double x = (right - left) / 2.0 + worldX(position.longitude) * worldSize - centreX - width / 2.0;
                double y = (bottom - top) / 2.0 + worldY(position.latitude) * worldSize - centreY - height;
                int markerLeft = (int) Math.max(-100000, Math.min(100000, x));
                int markerTop = (int) Math.max(-100000, Math.min(100000, y));
                markerView.layout(markerLeft, markerTop, markerLeft + width, markerTop + height);
            }
        }
    }
}
