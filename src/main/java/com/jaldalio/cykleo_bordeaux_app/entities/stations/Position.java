package com.jaldalio.cykleo_bordeaux_app.entities.stations;

import org.ksoap2.serialization.SoapObject;

import java.io.Serializable;

/**
 * Latitude and longitude of a station, in degrees. Serializable because StationModel, which holds
 * it, is saved with Java serialization.
 */
public class Position implements Serializable
{
    private double latitude, longitude;

    public Position(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the "latitude" and "longitude" properties of the SOAP coordinate object. A missing or
     * unparsable property throws, which StationModel turns into (0, 0).
     */
    public Position(SoapObject coordonnee)
    {
        this.latitude = Double.parseDouble(coordonnee.getProperty("latitude").toString());
        this.longitude = Double.parseDouble(coordonnee.getProperty("longitude").toString());
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
