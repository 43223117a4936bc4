/*
 * Describes one station asset: float ids, a commercial name, a Coordinate that Gson maps from the
 * JSON key coordinate, and a favorite flag.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.stations;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssetStation implements Serializable {
    private float id, commercialNumber, organization;
    private String commercialName;
    /**
     * Gson matches this field to the JSON key coordinate even though the field name is
     * capitalised. The accessors expose it as getCoordinate and setCoordinate.
     */
    @SerializedName("coordinate")
    private Coordinate CoordinateObject;
    /**
     * Package-private and set to false at start, so a new station is not a favorite until
     * setfavorite is called. Code in the same package can also write it directly.
     */
    boolean favorite = false;
    public boolean isfavorite()
    {
        return this.favorite;
    }
    public void setfavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public float getId() {
        return this.id;
    }

    public void setId(float id) {
        this.id = id;
    }

    public String getCommercialName() {
        return this.commercialName;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

    public float getCommercialNumber() {
        return this.commercialNumber;
    }

    public void setCommercialNumber(float commercialNumber) {
        this.commercialNumber = commercialNumber;
    }

    public float getOrganization() {
        return this.organization;
    }

    public void setOrganization(float organization) {
        this.organization = organization;
    }

    public Coordinate getCoordinate() {
        return this.CoordinateObject;
    }

    public void setCoordinate(Coordinate coordinateObject) {
        this.CoordinateObject = coordinateObject;
    }

}
