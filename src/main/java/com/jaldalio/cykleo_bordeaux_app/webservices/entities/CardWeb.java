package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Card as returned by pu/cards.
 */
public class CardWeb implements Serializable {
    private String number;

    public String getNumber() {
        return number;
    }
}
