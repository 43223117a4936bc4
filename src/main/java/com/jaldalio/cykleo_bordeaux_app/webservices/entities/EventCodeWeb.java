/*
 * Carries the settings of one event code as exchanged with the web service: validity dates,
 * amounts, bonus points, payment and eligibility flags, and two nested reduction objects. It has
 * only the implicit no-argument constructor and plain accessors, so every field starts at null, 0
 * or false and keeps whatever a setter writes, with no checks or conversion. Nothing in the class
 * relates the fields to each other; for example beginDate is never compared with endDate.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

public class EventCodeWeb implements Serializable {
    /**
     * Begin and end dates are kept as raw strings; this class imposes no format and parses
     * nothing.
     */
    private String beginDate;
    private String bikeType;
    /**
     * Bonus point counts are ints, so a value never set reads as 0 and cannot be told apart from
     * an explicit zero.
     */
    private int bonusPointsPerSubscription;
    private int bonusPointsPerSubscriptionRenewal;
    private String category;
    private String clientCategory;
    private String endDate;
    private boolean guaranteeDirectDebit;
    private boolean prePayment;
    private boolean publicTransportSubscriberOnly;
    /**
     * Rent amount, rent duration and subscription amount are plain ints; this class does no unit
     * conversion or display formatting on them.
     */
    private int rentAmount;
    private int rentDuration;
    private int subscriptionAmount;
    /**
     * Type and category fields are free strings; no set of allowed values is enforced here.
     */
    private String type;
    private int version;
    private boolean vlsPlus;
    /**
     * Nested reduction objects stay null until set, so callers reading them must handle null.
     */
    private AgeGroupReductionWeb ageGroupReduction;
    private CalendarReductionGroupWeb calendarReductionGroup;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBikeType() {
        return bikeType;
    }

    public void setBikeType(String bikeType) {
        this.bikeType = bikeType;
    }

    public int getBonusPointsPerSubscription() {
        return bonusPointsPerSubscription;
    }

    public void setBonusPointsPerSubscription(int bonusPointsPerSubscription) {
        this.bonusPointsPerSubscription = bonusPointsPerSubscription;
    }

    public int getBonusPointsPerSubscriptionRenewal() {
        return bonusPointsPerSubscriptionRenewal;
    }

    public void setBonusPointsPerSubscriptionRenewal(int bonusPointsPerSubscriptionRenewal) {
        this.bonusPointsPerSubscriptionRenewal = bonusPointsPerSubscriptionRenewal;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getClientCategory() {
        return clientCategory;
    }

    public void setClientCategory(String clientCategory) {
        this.clientCategory = clientCategory;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Boolean flags use the is-prefix getter form; any flag never set reads as false.
     */
    public boolean isGuaranteeDirectDebit() {
        return guaranteeDirectDebit;
    }

    public void setGuaranteeDirectDebit(boolean guaranteeDirectDebit) {
        this.guaranteeDirectDebit = guaranteeDirectDebit;
    }

    public boolean isPrePayment() {
        return prePayment;
    }

    public void setPrePayment(boolean prePayment) {
        this.prePayment = prePayment;
    }

    public boolean isPublicTransportSubscriberOnly() {
        return publicTransportSubscriberOnly;
    }

    public void setPublicTransportSubscriberOnly(boolean publicTransportSubscriberOnly) {
        this.publicTransportSubscriberOnly = publicTransportSubscriberOnly;
    }

    public int getRentAmount() {
        return rentAmount;
    }

    public void setRentAmount(int rentAmount) {
        this.rentAmount = rentAmount;
    }

    public int getRentDuration() {
        return rentDuration;
    }

    public void setRentDuration(int rentDuration) {
        this.rentDuration = rentDuration;
    }

    public int getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public void setSubscriptionAmount(int subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Version is an int here, while RateWeb and SubscriptionWeb keep theirs as float.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isVlsPlus() {
        return vlsPlus;
    }

    public void setVlsPlus(boolean vlsPlus) {
        this.vlsPlus = vlsPlus;
    }

    public AgeGroupReductionWeb getAgeGroupReduction() {
        return ageGroupReduction;
    }

    public void setAgeGroupReduction(AgeGroupReductionWeb ageGroupReduction) {
        this.ageGroupReduction = ageGroupReduction;
    }

    public CalendarReductionGroupWeb getCalendarReductionGroup() {
        return calendarReductionGroup;
    }

    public void setCalendarReductionGroup(CalendarReductionGroupWeb calendarReductionGroup) {
        this.calendarReductionGroup = calendarReductionGroup;
    }
}
