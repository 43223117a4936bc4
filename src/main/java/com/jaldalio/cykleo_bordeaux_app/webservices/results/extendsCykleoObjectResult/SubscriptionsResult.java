/*
 * Extends the shared result base with SubscriptionWeb entries in a protected list that starts
 * empty. Subclasses and same-package code can read it without a null check unless setContent
 * stores null.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class SubscriptionsResult extends CykleoObjectResult {

    protected ArrayList<SubscriptionWeb> content = new ArrayList<>();

    public ArrayList<SubscriptionWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<SubscriptionWeb> content) {
        this.content = content;
    }
}
