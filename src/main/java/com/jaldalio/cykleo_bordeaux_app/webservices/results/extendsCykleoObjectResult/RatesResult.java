/*
 * Holds rate entries on top of the shared result base and turns the public ones into RatesModel
 * objects.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult;

import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResult;

import java.util.ArrayList;

public class RatesResult extends CykleoObjectResult {

    protected ArrayList<RateWeb> content = new ArrayList<>();

    /**
     * Overwrites the empty-list initializer, so content is exactly the list passed in, null
     * included.
     */
    public RatesResult(ArrayList<RateWeb> content) {
        this.content = content;
    }

    public ArrayList<RateWeb> getContent() {
        return content;
    }

    public void setContent(ArrayList<RateWeb> content) {
        this.content = content;
    }

    /**
     * Keeps rates whose visibility equals PUBLIC in any case and skips null visibilities. For
     * example, visibilities public, null and PRIVATE give a one-item list. Null content, or no
     * match at all, returns null rather than an empty list.
     */
    public ArrayList<RatesModel> getRateModelFromRateContent() {
        if (content != null) {
            ArrayList<RatesModel> publicRates = new ArrayList<>();
            for (RateWeb item : content)
                if(item.getVisibility() != null)
                    if(item.getVisibility().equalsIgnoreCase("PUBLIC"))
                        publicRates.add(new RatesModel(item));
            if (publicRates.size() > 0)
                return publicRates;
        }
        return null;
    }
}
