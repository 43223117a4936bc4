/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (only
 * AndroidX-era Play services are served, and their client needs the Play services app). The app
 * uses it only as the parameter type of onConnectionFailed; the stand-in client never fails.
 */
package com.google.android.gms.common;

public class ConnectionResult
{
}
