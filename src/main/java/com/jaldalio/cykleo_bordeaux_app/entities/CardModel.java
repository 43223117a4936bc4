package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CardWeb;

import java.io.Serializable;

/**
 * Card of a subscription, saved to disk with the SubscriptionModel that holds it.
 */
public class CardModel implements Serializable {
    private String number;

    /**
     * A card without a number keeps "", so getNumber never returns null.
     */
    public CardModel(CardWeb cardWeb) {
        number = cardWeb.getNumber() != null ? cardWeb.getNumber() : "";
    }

    public String getNumber() {
        return number;
    }
}
