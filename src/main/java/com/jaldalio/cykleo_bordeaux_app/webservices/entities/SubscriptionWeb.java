/*
 * Holds one subscription as exchanged with the web service, with its customer, card, service and
 * rate as numeric ids and an optional error from the result. Besides plain accessors, it derives
 * string ids for the linked customer, card and rate by truncating the stored floats to int.
 * isActif decides whether the status counts as active. The no-argument constructor leaves every
 * field at null, 0 or false.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResultError;

import java.io.Serializable;

public class SubscriptionWeb implements Serializable {
    /**
     * Public and without accessors, so callers read and assign it directly; it is null until then.
     */
    public CykleoObjectResultError error;
    private float id;
    private float version;
    private String beginDate;
    private String endDate;
    private String status;
    private String subscriptionPaymentMethod;
    private float guaranteePaymentMean;
    private float balance;
    private boolean automaticSubscriptionRenewal;
    private boolean subscriptionRenewalDone;
    private boolean cardRequestInProgress;
    private boolean prePayment;
    private float customer;
    private float card;
    private float service;
    private float rate;
    /**
     * number is a float like the id fields, but unlike customer, card and rate it has no string
     * form.
     */
    private float number;

    public SubscriptionWeb(){

    }

    public float getId() {
        return id;
    }

    public float getVersion() {
        return version;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriptionPaymentMethod() {
        return subscriptionPaymentMethod;
    }

    public float getGuaranteePaymentMean() {
        return guaranteePaymentMean;
    }

    public float getBalance() {
        return balance;
    }

    public boolean getAutomaticSubscriptionRenewal() {
        return automaticSubscriptionRenewal;
    }

    public boolean getSubscriptionRenewalDone() {
        return subscriptionRenewalDone;
    }

    public boolean getCardRequestInProgress() {
        return cardRequestInProgress;
    }

    public boolean getPrePayment() {
        return prePayment;
    }

    public float getCustomer() {
        return customer;
    }

    /**
     * Only card is returned as an int; the cast drops any fraction, so 12.9f gives 12.
     */
    public int getCard() {
        return (int) card;
    }

    public float getService() {
        return service;
    }

    public float getRate() {
        return rate;
    }

    /**
     * Casts the float to int before String.valueOf so the id prints without a decimal part: rate
     * 42.0f gives "42" rather than "42.0". Values beyond the int range clamp to Integer.MAX_VALUE
     * or Integer.MIN_VALUE.
     */
    public String getStringRateID() { return String.valueOf((int) rate); }

    public String getStringCustomerID() { return String.valueOf((int) customer); }

    public String getStringCardID() { return String.valueOf((int) card); }

    public void setId(float pId) {
        id = pId;
    }

    public void setVersion(float pVersion) {
        version = pVersion;
    }

    public void setBeginDate(String pBeginDate) {
        beginDate = pBeginDate;
    }

    public void setEndDate(String pEndDate) {
        endDate = pEndDate;
    }

    public void setStatus(String pStatus) {
        status = pStatus;
    }

    public void setSubscriptionPaymentMethod(String pSubscriptionPaymentMethod) {
        subscriptionPaymentMethod = pSubscriptionPaymentMethod;
    }

    public void setGuaranteePaymentMean(float pGuaranteePaymentMean) {
        guaranteePaymentMean = pGuaranteePaymentMean;
    }

    public void setBalance(float pBalance) {
        balance = pBalance;
    }

    public void setAutomaticSubscriptionRenewal(boolean pAutomaticSubscriptionRenewal) {
        automaticSubscriptionRenewal = pAutomaticSubscriptionRenewal;
    }

    public void setSubscriptionRenewalDone(boolean pSubscriptionRenewalDone) {
        subscriptionRenewalDone = pSubscriptionRenewalDone;
    }

    public void setCardRequestInProgress(boolean pCardRequestInProgress) {
        cardRequestInProgress = pCardRequestInProgress;
    }

    public void setPrePayment(boolean pPrePayment) {
        prePayment = pPrePayment;
    }

    public void setCustomer(float pCustomer) {
        customer = pCustomer;
    }

    public void setCard(float pCard) {
        card = pCard;
    }

    public void setService(float pService) {
        service = pService;
    }

    public void setRate(float pRate) {
        rate = pRate;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float pNumber) {
        number = pNumber;
    }

    /**
     * Returns true only when status equals the toString of ACTIVE, TEMPORARILY_ACTIVE or
     * COMPLETED, and false for any other value; status must be non-null, because calling equals on
     * a null status throws NullPointerException.
     */
    public boolean isActif() {
        return (this.getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.ACTIVE.toString()) ||
                this.getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.TEMPORARILY_ACTIVE.toString()) ||
                this.getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.COMPLETED.toString())) ? true : false;
    }
}
