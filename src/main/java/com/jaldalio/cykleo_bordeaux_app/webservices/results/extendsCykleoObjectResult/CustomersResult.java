/*
 * Pairs the shared result base with a list of CustomerWeb entries. The getter hands back the
 * stored list itself, so changes a caller makes to it show up in this object.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class CustomersResult extends CykleoObjectResult {

    protected ArrayList<CustomerWeb> content = new ArrayList<>();

    public ArrayList<CustomerWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<CustomerWeb> content) {
        this.content = content;
    }
}
