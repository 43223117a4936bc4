/*
 * Adds a list of InvoicesElementsWeb entries to the shared result base. The list starts empty, and
 * setContent stores the given reference as it is, null included, without copying it.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.InvoicesElementsWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class InvoicesElementsResult extends CykleoObjectResult {

    protected ArrayList<InvoicesElementsWeb> content = new ArrayList<>();

    public ArrayList<InvoicesElementsWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<InvoicesElementsWeb> content) {
        this.content = content;
    }
}
