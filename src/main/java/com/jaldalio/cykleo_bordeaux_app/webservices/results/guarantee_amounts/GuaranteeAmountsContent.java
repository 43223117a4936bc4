/*
 * Pairs a float id and a float amount with a Model object, and the plain setters store values
 * unchecked. The class is Serializable, so Model must be too, and it is.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.guarantee_amounts;

import java.io.Serializable;

public class GuaranteeAmountsContent implements Serializable {
    private float id, amount;
    private Model model;

    public float getId() {
        return this.id;
    }

    public Model getModel() {
        return this.model;
    }

    public float getAmount() {
        return this.amount;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
