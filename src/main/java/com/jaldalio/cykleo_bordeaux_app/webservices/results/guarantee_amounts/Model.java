/*
 * Describes one bike model as a Serializable bean with an id, a service value, a commercial name,
 * a reference, a description and an electric flag. Each is read and written only through plain
 * accessors.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.guarantee_amounts;

import java.io.Serializable;

public class Model implements Serializable {
    /**
     * @id : l'id du modele
     * @commercialName : le nom du type de velo
     * @description : description du velo
     * @electric : true si le velo est electric, sinon false
     */
    private float id, service;
    private String commercialName, reference, description;
    private boolean electric;

    /**
     * The id is a float, so whole-number ids stay exact only up to 16,777,216, and an unset id or
     * service reads as 0.
     */
    public float getId() {
        return this.id;
    }

    public String getCommercialName() {
        return this.commercialName;
    }

    public String getReference() {
        return this.reference;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Uses a get prefix rather than is for the boolean, and it returns false when nothing has set
     * it.
     */
    public boolean getElectric() {
        return this.electric;
    }

    public float getService() {
        return this.service;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElectric(boolean electric) {
        this.electric = electric;
    }

    public void setService(float service) {
        this.service = service;
    }
}
