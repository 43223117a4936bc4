package com.jaldalio.cykleo_bordeaux_app.webservices.results.stations;

import java.io.Serializable;

/**
 * Gson fills this from the JSON object under the key coordinate of an asset station, e.g.
 * {"latitude":44.84,"longitude":-0.57}. A missing key reads as 0.
 */
public class Coordinate implements Serializable {
    private double latitude, longitude;

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
