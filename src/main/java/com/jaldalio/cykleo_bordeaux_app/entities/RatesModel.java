/*
 * Describes a subscription rate from the web service: its id, its name, whether its type is
 * long-term, a duration code, and an amount in hundredths. The duration code is mapped at
 * construction to a SubscriptionEnum.KindDuration, and getStringSubscriptionDuration shows it as
 * French display text.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;

import java.io.Serializable;

public class RatesModel implements Serializable {

    private int id;
    private String name;
    private boolean isLongTerm;
    private String subscriptionDuration;
    private SubscriptionEnum.KindDuration persoKind;

    private double subscriptionAmount;

    /**
     * Leaves every field at its default, including a null duration code and kind. A duration must
     * be set before getStringSubscriptionDuration is called, because switching on a null string
     * throws.
     */
    public RatesModel() {
        // Do nothing
    }

    public RatesModel(RateWeb rate) {
        id = (int) rate.getId();
        // Only the exact type text "LONG_TERM" counts as long-term, and a null type throws here.
        isLongTerm = rate.getType().equals("LONG_TERM");
        subscriptionDuration = rate.getSubscriptionDuration();
        subscriptionAmount = rate.getSubscriptionAmount();
        name = rate.getName();
        initPersoKind();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLongTerm() {
        return isLongTerm;
    }

    public void setLongTerm(boolean longTerm) {
        isLongTerm = longTerm;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    /**
     * Known codes become display text; any other code is returned unchanged.
     */
    public String getStringSubscriptionDuration(){
        switch (subscriptionDuration){
            case "1y":
                return "1 an";
            case "1m":
                return "1 mois";
            case "7d":
                return "7j";
        }
        return subscriptionDuration;
    }

    public double getAmount() {
        return subscriptionAmount;
    }

    /**
     * Same rule as the guarantee amount, but with a euro sign appended: 1000 gives "10€" and 1050
     * gives "10.50€".
     */
    public String getAmountString() {
        double tmpAmount = (subscriptionAmount / 100);
        if (((int) subscriptionAmount % 100) > 0)
            return String.format("%.2f€", tmpAmount);
        else
            return String.format("%.0f€", tmpAmount);
    }

    public void setAmount(double subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    /**
     * Any code other than the three listed falls back to DAY, so "3d", for example, is treated as
     * a day rate.
     */
    private void initPersoKind() {
        switch (subscriptionDuration) {
            case "7d":
                this.persoKind = SubscriptionEnum.KindDuration.WEEK;
                break;
            case "1m":
                this.persoKind = SubscriptionEnum.KindDuration.MONTH;
                break;
            case "1y":
                this.persoKind = SubscriptionEnum.KindDuration.YEAR;
                break;
            default:
                this.persoKind = SubscriptionEnum.KindDuration.DAY;
                break;
        }
    }

    public SubscriptionEnum.KindDuration getPersoKind() {
        return persoKind;
    }

    public void setPersoKind(SubscriptionEnum.KindDuration persoKind) {
        this.persoKind = persoKind;
    }
}
