/*
 * Holds one rate as received from the web service: names and descriptions in two languages,
 * validity dates, subscription and rent amounts and durations, weekend reductions, eligibility
 * flags and bonus points. It is a plain holder with the implicit no-argument constructor and one
 * getter and setter per field, except requiredDocumentTypes, which has none. No value is checked,
 * converted or derived from another.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class RateWeb implements Serializable {
    /**
     * Identifier and version are floats, and a float holds every whole number exactly only up to
     * 16,777,216, so larger values would not be stored exactly.
     */
    private float id;
    private float version;
    private String name;
    /**
     * The English name and description sit beside the default ones; this class does not choose
     * between them, so the caller picks the one that matches the display language.
     */
    private String englishName;
    private String description;
    private String englishDescription;
    private String beginDate;
    private String endDate;
    /**
     * Subscription duration is a raw string, while rent duration is numeric; no parsing happens
     * here.
     */
    private String subscriptionDuration;
    private boolean publicTransportSubscriberOnly;
    /**
     * subscriptionAmount is the only double; the other amounts are floats, so mixing them in
     * arithmetic promotes the float side to double.
     */
    private double subscriptionAmount;
    private float rentDuration;
    private float rentAmount;
    private float rateStructure;
    private boolean guaranteeDirectDebit;
    /**
     * The two weekend reductions are plain numbers; this class neither states whether they are
     * percentages or amounts nor applies them.
     */
    private float weekEndBaseReduction;
    private float weekEndRateSectionReduction;
    private String bikeType;
    private String category;
    private String clientCategory;
    private boolean vlsPlus;
    private float service;
    private String type;
    /**
     * Package-private and without accessors, so only code in this package or reflection can read
     * or write it; it stays null until then, so a reader must handle null before iterating.
     */
    ArrayList<String> requiredDocumentTypes;
    /**
     * visibility is a free string; no allowed values are enforced.
     */
    private String visibility;
    private boolean prePayment;
    /**
     * Bonus points are floats here but ints in EventCodeWeb; values never set read as 0.
     */
    private float bonusPointsPerSubscription;
    private float bonusPointsPerSubscriptionRenewal;

    public float getId() { return this.id; }
    public float getVersion() { return this.version; }
    public String getName() { return this.name; }
    public String getEnglishName() { return this.englishName; }
    public String getDescription() { return this.description; }
    public String getEnglishDescription() { return this.englishDescription; }
    public String getBeginDate() { return this.beginDate; }
    public String getEndDate() { return this.endDate; }
    public String getSubscriptionDuration() { return this.subscriptionDuration; }
    /**
     * Boolean getters here use the get prefix, while EventCodeWeb uses is for the same kind of
     * flags.
     */
    public boolean getPublicTransportSubscriberOnly() { return this.publicTransportSubscriberOnly; }
    public double getSubscriptionAmount() { return this.subscriptionAmount; }
    public float getRentDuration() { return this.rentDuration; }
    public float getRentAmount() { return this.rentAmount; }
    public float getRateStructure() { return this.rateStructure; }
    public boolean getGuaranteeDirectDebit() { return this.guaranteeDirectDebit; }
    public float getWeekEndBaseReduction() { return this.weekEndBaseReduction; }
    public float getWeekEndRateSectionReduction() { return this.weekEndRateSectionReduction; }
    public String getBikeType() { return this.bikeType; }
    public String getCategory() { return this.category; }
    public String getClientCategory() { return this.clientCategory; }
    public boolean getVlsPlus() { return this.vlsPlus; }
    public float getService() { return this.service; }
    public String getType() { return this.type; }
    public String getVisibility() { return this.visibility; }
    public boolean getPrePayment() { return this.prePayment; }
    public float getBonusPointsPerSubscription() { return this.bonusPointsPerSubscription; }
    public float getBonusPointsPerSubscriptionRenewal() { return this.bonusPointsPerSubscriptionRenewal; }


    public void setId(float pId) { this.id = pId; }
    public void setVersion(float pVersion) { this.version = pVersion; }
    public void setName(String pName) { this.name = pName; }
    public void setEnglishName(String pEnglishName) { this.englishName = pEnglishName; }
    public void setDescription(String pDescription) { this.description = pDescription; }
    public void setEnglishDescription(String pEnglishDescription) { this.englishDescription = pEnglishDescription; }
    public void setBeginDate(String pBeginDate) { this.beginDate = pBeginDate; }
    public void setEndDate(String pEndDate) { this.endDate = pEndDate; }
    public void setSubscriptionDuration(String pSubscriptionDuration) { this.subscriptionDuration = pSubscriptionDuration; }
    public void setPublicTransportSubscriberOnly(boolean pPublicTransportSubscriberOnly) { this.publicTransportSubscriberOnly = pPublicTransportSubscriberOnly; }
    public void setSubscriptionAmount(double pSubscriptionAmount) { this.subscriptionAmount = pSubscriptionAmount; }
    public void setRentDuration(float pRentDuration) { this.rentDuration = pRentDuration; }
    public void setRentAmount(float pRentAmount) { this.rentAmount = pRentAmount; }
    public void setRateStructure(float pRateStructure) { this.rateStructure = pRateStructure; }
    public void setGuaranteeDirectDebit(boolean pGuaranteeDirectDebit) { this.guaranteeDirectDebit = pGuaranteeDirectDebit; }
    public void setWeekEndBaseReduction(float pWeekEndBaseReduction) { this.weekEndBaseReduction = pWeekEndBaseReduction; }
    public void setWeekEndRateSectionReduction(float pWeekEndRateSectionReduction) { this.weekEndRateSectionReduction = pWeekEndRateSectionReduction; }
    public void setBikeType(String pBikeType) { this.bikeType = pBikeType; }
    public void setCategory(String pCategory) { this.category = pCategory; }
    public void setClientCategory(String pClientCategory) { this.clientCategory = pClientCategory; }
    public void setVlsPlus(boolean pVlsPlus) { this.vlsPlus = pVlsPlus; }
    public void setService(float pService) { this.service = pService; }
    public void setType(String pType) { this.type = pType; }
    public void setVisibility(String pVisibility) { this.visibility = pVisibility; }
    public void setPrePayment(boolean pPrePayment) { this.prePayment = pPrePayment; }
    public void setBonusPointsPerSubscription(float pBonusPointsPerSubscription) { this.bonusPointsPerSubscription = pBonusPointsPerSubscription; }
    public void setBonusPointsPerSubscriptionRenewal(float pBonusPointsPerSubscriptionRenewal) { this.bonusPointsPerSubscriptionRenewal = pBonusPointsPerSubscriptionRenewal; }
}
