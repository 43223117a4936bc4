package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Promotional code as returned by pu/promotional_codes. amount is the discount in hundredths.
 */
public class PromotionalCodeWeb implements Serializable {
    private int id;
    private int amount;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
