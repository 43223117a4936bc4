/*
 * Carries a list of RentsElementsWeb entries next to what the shared result base provides. The
 * list is empty by default, and setContent replaces it as a whole rather than merging into it.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RentsElementsWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class RentsElementsResult extends CykleoObjectResult {

    protected ArrayList<RentsElementsWeb> content = new ArrayList<>();

    public ArrayList<RentsElementsWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<RentsElementsWeb> content) {
        this.content = content;
    }
}
