/*
 * Holds one invoice line from the web service and derives the texts shown to the user: a French
 * label for the type, the amount formatted in euros and the creation date reformatted for display.
 * The raw values arrive through setters. The creation date is parsed from the server date-time
 * format on first display and cached in a transient field, so it is not serialized and is parsed
 * again after deserialization.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import android.annotation.SuppressLint;

import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;

import java.io.Serializable;
import java.util.Date;

public class InvoicesElementsWeb implements Serializable {
    private float id;
    private String creationDate;
    private String referenceDate;
    private String exportDate;
    private String type;
    private float amount;
    private String status;
    private boolean paid;
    private float subscription;
    private transient Date dateCreationDate;

    public float getId() { return this.id; }
    public String getCreationDate() { return this.creationDate; }
    public String getReferenceDate() { return this.referenceDate; }
    public String getExportDate() { return this.exportDate; }
    public String getType() { return this.type; }
    /**
     * Maps each known type code to its French label, and any other code to an empty string; type
     * must be non-null, because switching on a null String throws NullPointerException.
     */
    public String getShowType() {
        switch (this.type) {
            case "VLS_STANDARD":
                return "Emprunt";
            case "VLS_SUBSCRIPTION":
                return "Souscription d’abonnement";
            case "VLS_SUBSCRIPTION_RENEWAL":
                return "Renouvellement d’abonnement";
            case "VLS_SUBSCRIPTION_REFUND":
                return "Remboursement d’abonnement";
            case "VLS_CREDIT":
                return "Crédit de crédit temps";
            case "VLS_DEBIT":
                return "Débit de crédit temps";
            case "VLS_PROMOTIONAL_CODE":
                return "Code promotionnel";
            case "VLS_GUARANTEE_TIME_EXCEEDANCE":
                return "Durée maximale d’emprunt dépassée";
            default:
                return "";
        }
    }
    public float getAmount() { return this.amount; }
    /**
     * Divides the amount by 100 before printing two decimals and a euro sign, so 1250 gives "12.50
     * €"; with no Locale passed, the device default picks the decimal separator, so a French
     * device shows "12,50 €".
     */
    @SuppressLint("DefaultLocale")
    public String getShowAmount() { return String.format("%.2f €", this.amount/100); }
    public String getStatus() { return this.status; }
    public boolean getPaid() { return this.paid; }
    public float getSubscription() { return this.subscription; }

    public void setId(float pId) {this.id = pId; }
    public void setCreationDate(String pCreationDate) { this.creationDate = pCreationDate; }
    public void setReferenceDate(String pReferenceDate) { this.referenceDate = pReferenceDate; }
    public void setExportDate(String pExportDate) { this.exportDate = pExportDate; }
    public void setType(String pType) { this.type = pType; }
    public void setAmount(float pAmount) { this.amount = pAmount; }
    public void setStatus(String pStatus) { this.status = pStatus; }
    public void setPaid(boolean pPaid) { this.paid = pPaid; }
    public void setSubscription(float pSubscription) { this.subscription = pSubscription; }

    /**
     * Parses creationDate with the server date-time format only while the cached Date is null, and
     * returns the cached value on later calls.
     */
    private Date getDateCreationDate() {
        if (dateCreationDate == null) {
            dateCreationDate = Utils.stringToDate(this.creationDate, Helpers.getFormatServerDateTime());
        }
        return dateCreationDate;
    }
    public String getShowDateCreationDate() { return Utils.dateToString(getDateCreationDate(), Helpers.getFormatLayoutDate()); }

}
