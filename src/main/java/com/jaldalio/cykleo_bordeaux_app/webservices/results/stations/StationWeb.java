/*
 * Links a float station id and a free-text status to its AssetStation, the middle step between
 * StationResult and the asset's coordinate. Gson fills AssetStationObject from the JSON key
 * assetStation.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.stations;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StationWeb implements Serializable {
    private float id;
    private String status;
    @SerializedName("assetStation")
    private AssetStation AssetStationObject;

    public float getId() {
        return this.id;
    }

    public void setId(float id) {
        this.id = id;
    }

    public AssetStation getAssetStation() {
        return this.AssetStationObject;
    }

    public void setAssetStation(AssetStation assetStationObject) {
        this.AssetStationObject = assetStationObject;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
