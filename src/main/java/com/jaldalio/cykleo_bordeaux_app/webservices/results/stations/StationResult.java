/*
 * Holds availability counts for one station next to its StationWeb. Callers reach the station's
 * name and coordinate through getStation, then getAssetStation, then getCoordinate. Any of these
 * can return null when that object was never filled.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.stations;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StationResult implements Serializable {
    /**
     * Counts are stored as floats, so callers that need whole numbers must convert them, for
     * example (int) 3.0f gives 3. Unset counts read as 0.
     */
    private float id, availableClassicBikeCount, availableElectricBikeCount, availableDockCount;
    /**
     * Gson maps the JSON key station to this field.
     */
    @SerializedName("station")
    private StationWeb StationObject;

    public StationWeb getStation() {
        return this.StationObject;
    }

    public void setStation(StationWeb stationObject) {
        this.StationObject = stationObject;
    }

    public float getAvailableClassicBikeCount() {
        return this.availableClassicBikeCount;
    }

    public void setAvailableClassicBikeCount(float availableClassicBikeCount) {
        this.availableClassicBikeCount = availableClassicBikeCount;
    }

    public float getAvailableElectricBikeCount() {
        return this.availableElectricBikeCount;
    }

    public void setAvailableElectricBikeCount(float availableElectricBikeCount) {
        this.availableElectricBikeCount = availableElectricBikeCount;
    }

    public float getAvailableDockCount() {
        return this.availableDockCount;
    }

    public void setAvailableDockCount(float availableDockCount) {
        this.availableDockCount = availableDockCount;
    }

    public float getId() {
        return this.id;
    }

    public void setId(float id) {
        this.id = id;
    }

}
