/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api: the handle of an API
 * that a GoogleApiClient is built with. The app passes only LocationServices.API.
 */
package com.google.android.gms.common.api;

public final class Api
{
}
