/*
 * Extends the shared result base with a list of CardWeb entries. The list starts empty, so a new
 * instance returns an empty list until setContent replaces it.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CardWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class CardsResult extends CykleoObjectResult {

    protected ArrayList<CardWeb> content = new ArrayList<>();

    public ArrayList<CardWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<CardWeb> content) {
        this.content = content;
    }
}
