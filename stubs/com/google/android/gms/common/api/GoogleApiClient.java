/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (only
 * AndroidX-era Play services are served, and their client needs the Play services app). There is
 * no service to bind to here: connect() always succeeds and tells the connection callbacks so on
 * the main thread, as the real client does; the failure listener is never called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Every API is available here, so the API is not recorded.
         */
        public Builder addApi(Api api)
        {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback)
        {
            callbacks.add(callback);
            return this;
        }

        /**
         * The connection never fails here, so the listener is never called.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;
    private Runnable pendingConnection;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks)
    {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    /**
     * Asynchronous, like the real client: isConnected() stays false until the callbacks have been
     * told, on the main thread. A call while connected or connecting does nothing.
     */
    public void connect()
    {
        if (connected || pendingConnection != null)
        {
            return;
        }
        pendingConnection = new Runnable()
        {
            @Override
            public void run()
            {
                pendingConnection = null;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks))
                {
                    callback.onConnected(null);
                }
            }
        };
        mainHandler.post(pendingConnection);
    }

    /**
     * Also drops a connection still under way, whose callbacks then never run.
     */
    public void disconnect()
    {
        if (pendingConnection != null)
        {
            mainHandler.removeCallbacks(pendingConnection);
            pendingConnection = null;
        }
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * The context the client was built with (used by the location stand-in).
     */
    public Context getContext()
    {
        return context;
    }
}
