/*
 * Wraps one guarantee amount from the web service with its model reference, description and
 * electric flag, and derives a guarantee type for it at construction. The amount is kept in
 * hundredths and turned into display text by getStringAmount.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.webservices.results.guarantee_amounts.GuaranteeAmountsContent;

public class GuaranteeAmountsModel {
    private String reference;
    private double amount;
    private String descriptions;
    private boolean electric;
    private KindGuaranteeType kindGuaranteeType;

    public GuaranteeAmountsModel(GuaranteeAmountsContent contentGuarantee) {
        reference = contentGuarantee.getModel().getReference();
        amount = contentGuarantee.getAmount();
        descriptions = contentGuarantee.getModel().getDescription();
        electric = contentGuarantee.getModel().getElectric();
        persoKindGuaranteeType(descriptions,electric);
    }

    /**
     * The electric flag wins over everything else. Otherwise a description containing "26" gives
     * BASIC_26, and any other description, including null, gives BASIC_NORMAL.
     */
    private void  persoKindGuaranteeType(String description, boolean isElectric){
        if (isElectric) {
            this.kindGuaranteeType = KindGuaranteeType.ELECTRIC;
        } else if (description != null && description.toUpperCase().contains("26")) {
            this.kindGuaranteeType = KindGuaranteeType.BASIC_26;
        } else {
            this.kindGuaranteeType = KindGuaranteeType.BASIC_NORMAL;
        }
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Divides by 100 and shows two decimals only when the whole-number amount leaves a positive
     * remainder: 1550 gives "15.50" and 1500 gives "15". The decimal separator follows the default
     * locale.
     */
    public String getStringAmount() {
        double tmpAmount = (amount / 100);
        if (((int) amount % 100) > 0)
            return String.format("%.2f", tmpAmount);
        else
            return String.format("%.0f", tmpAmount);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public boolean isElectric() {
        return electric;
    }

    public void setElectric(boolean electric) {
        this.electric = electric;
    }

    public KindGuaranteeType getKindGuaranteeType() {
        return kindGuaranteeType;
    }

    public void setKindGuaranteeType(KindGuaranteeType kindGuaranteeType) {
        this.kindGuaranteeType = kindGuaranteeType;
    }

    public enum KindGuaranteeType {
        BASIC_26,
        BASIC_NORMAL,
        ELECTRIC
    }

}
