/*
 * Holds one subscription for the app, built either from a rate alone or from a SubscriptionWeb
 * server record, and turns its raw fields into display values. Date strings are parsed lazily into
 * cached Date fields and then formatted for layout. The status text decides whether the
 * subscription is active, and the attached rate decides long-term versus occasional. The logged-in
 * user, the customer and the guarantee amount are read from the DataManager singleton on each call
 * rather than stored. toNDEFMessageString combines these into a tagged text of type, number and
 * PIN.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;

import java.io.Serializable;
import java.util.Date;

public class SubscriptionModel implements Serializable {

    private RatesModel rate;
    /**
     * Transient fields (the loading flags, the parsed dates and Actif) are not serialized, so
     * after deserialization the flags read false and the dates are reparsed from the strings on
     * first use.
     */
    private transient boolean isLoadingCard;
    private transient boolean loadingRate;
    /**
     * Card identifier as sent by the server; the CardModel in card is separate and is only set
     * through setCard.
     */
    private float cardId;
    private int  id;
    private int  number;
    private int  version;
    private String  status;
    private int  id_service;
    private boolean automaticSubscriptionRenewal;
    private int   balance;
    private String beginDate;
    private transient Date dateBeginDate;
    private String endDate;
    private transient Date dateEndDate;
    private String timeCredit;
    private boolean cardRequestInProgress;
    private int   idGuaranteePaymentMean;
    private boolean prePayment;
    private String subscriptionPaymentMethod;
    private boolean subscriptionRenewalDone;
    private boolean isSelected;
    private PaymentMeanWeb guaranteePaymentMean;
    private PaymentMeanWeb rentsPaymentMean;
    private int idRentsPaymentMean;
    private CardModel card;
    private float rateId;
    private String codeEvent;
    private String couponCode;
    private int couponCodeAmount;
    private int promotionalCodeId;
    private transient boolean Actif;
    private double GuaranteeAmount;

    public boolean isLoadingRate() {
        return loadingRate;
    }

    public void setLoadingRate(boolean loadingRate) {
        this.loadingRate = loadingRate;
    }

    public boolean isLoadingCard() {
        return isLoadingCard;
    }

    public void setLoadingCard(boolean loadingCard) {
        isLoadingCard = loadingCard;
    }

    public float getRateId() {
        return rateId;
    }

    public void setRateId(float rateId) {
        this.rateId = rateId;
    }

    public float getCardId() {
        return cardId;
    }

    public void setCardId(float cardId) {
        this.cardId = cardId;
    }


    /**
     * Only the rate is set; status stays null until setStatus, and isActif needs it to be
     * non-null.
     */
    public SubscriptionModel(RatesModel model){
        this.rate = model;
    }

    /**
     * Copies the server record field by field; the int casts narrow the web values, so a
     * fractional or out-of-range value is truncated. rate, card, timeCredit and the payment-mean
     * objects are left unset, so isLongTerm reads false and getTimeCredit needs setTimeCredit
     * first.
     */
    public SubscriptionModel(SubscriptionWeb web) {

            rateId = web.getRate();
            cardId = web.getCard();
            id = ((int) web.getId());
            number = ((int) web.getNumber());
            version = ((int) web.getVersion());
            status = (web.getStatus());
            id_service = ((int) (web.getService()));
            id_service = ((int) (web.getService()));
            automaticSubscriptionRenewal = (web.getAutomaticSubscriptionRenewal());
            balance = ((int) (web.getBalance()));
            beginDate = (web.getBeginDate());
            endDate = (web.getEndDate());
            cardRequestInProgress = (web.getCardRequestInProgress());
            idGuaranteePaymentMean = ((int) web.getGuaranteePaymentMean());
            prePayment =(web.getPrePayment());
            subscriptionPaymentMethod = (web.getSubscriptionPaymentMethod());
            subscriptionRenewalDone = (web.getSubscriptionRenewalDone());
    }

    public RatesModel getRate() {
        return rate;
    }

    public void setRate(RatesModel rate) {
        this.rate = rate;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId_service() {
        return id_service;
    }

    public void setId_service(int id_service) {
        this.id_service = id_service;
    }

    public boolean isAutomaticSubscriptionRenewal() {
        return automaticSubscriptionRenewal;
    }

    public void setAutomaticSubscriptionRenewal(boolean automaticSubscriptionRenewal) {
        this.automaticSubscriptionRenewal = automaticSubscriptionRenewal;
    }

    public int getBalance() {
        return balance;
    }

    public String getStringBalance(){
        return Helpers.showStringDiv100(String.valueOf(balance));
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public CardModel getCard() {
        return card;
    }

    public void setCard(CardModel card) {
        this.card = card;
    }

    public boolean isCardRequestInProgress() {
        return cardRequestInProgress;
    }

    public void setCardRequestInProgress(boolean cardRequestInProgress) {
        this.cardRequestInProgress = cardRequestInProgress;
    }

    public PaymentMeanWeb getGuaranteePaymentMean() {
        return guaranteePaymentMean;
    }

    public void setGuaranteePaymentMean(PaymentMeanWeb guaranteePaymentMean) {
        this.guaranteePaymentMean = guaranteePaymentMean;
    }

    public boolean isPrePayment() {
        return prePayment;
    }

    public void setPrePayment(boolean prePayment) {
        this.prePayment = prePayment;
    }

    public String getSubscriptionPaymentMethod() {
        return subscriptionPaymentMethod;
    }

    public void setSubscriptionPaymentMethod(String subscriptionPaymentMethod) {
        this.subscriptionPaymentMethod = subscriptionPaymentMethod;
    }

    public boolean isSubscriptionRenewalDone() {
        return subscriptionRenewalDone;
    }

    public void setSubscriptionRenewalDone(boolean subscriptionRenewalDone) {
        this.subscriptionRenewalDone = subscriptionRenewalDone;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getStringId(){
        return String.valueOf(id);
    }

    public String getStringNumber(){
        return String.valueOf(number);
    }

    /**
     * The parsed date is cached on the first call; a later setBeginDate does not refresh it, so
     * setDateBeginDate(null) is needed to force a reparse.
     */
    private Date getDateBeginDate() {
        if (dateBeginDate == null) {
           dateBeginDate = Utils.stringToDate(beginDate, Helpers.getFormatServerDateTime());
        }
        return dateBeginDate;
    }

    /**
     * Formats through getDateBeginDate, so the server string is parsed at most once while the
     * cache stays set.
     */
    public String getShowDateBeginDate() {
        return Utils.dateToString(getDateBeginDate(), Helpers.getFormatLayoutDate());
    }

    /**
     * Same lazy parse and cache as getDateBeginDate, applied to endDate.
     */
    private Date getDateEndDate() {
        if (dateEndDate == null) {
            dateEndDate =Utils.stringToDate(endDate, Helpers.getFormatServerDateTime());
        }
        return dateEndDate;
    }

    public String getShowDateEndDate() {
        return Utils.dateToString(getDateEndDate(),Helpers.getFormatLayoutDate());
    }

    /**
     * Overrides the cached date; passing null makes the next display call parse beginDate again.
     */
    public void setDateBeginDate(Date beginDate) {
        this.dateBeginDate = beginDate;
    }

    public void setDateEndDate(Date endDate) {
        this.dateEndDate = endDate;
    }

    /**
     * Parses the text before the euro sign, e.g. "3.5€" gives 3.5; non-numeric text throws
     * NumberFormatException.
     */
    public Double getTimeCredit() {
        return Double.valueOf(getNumberTimeCredit());
    }

    /**
     * split keeps everything before the first €, or the whole string when there is none;
     * timeCredit must be set, as no constructor fills it.
     */
    public String getNumberTimeCredit() {
        return timeCredit.split("€")[0];
    }

    public void setTimeCredit(String timeCredit ) {
        this.timeCredit = timeCredit;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getCouponCodeAmount() {
        return couponCodeAmount;
    }

    public void setCouponCodeAmount(int couponCodeAmount) {
        this.couponCodeAmount = couponCodeAmount;
    }

    public int getPromotionalCodeId() {
        return promotionalCodeId;
    }

    public void setPromotionalCodeId(int promotionalCodeId) {
        this.promotionalCodeId = promotionalCodeId;
    }

    public String getCodeEvent() {
        return codeEvent;
    }

    public void setCodeEvent(String codeEvent) {
        this.codeEvent = codeEvent;
    }

    public PaymentMeanWeb getRentsPaymentMean() {
        return rentsPaymentMean;
    }

    public void setRentsPaymentMean(PaymentMeanWeb rentsPaymentMean) {
        this.rentsPaymentMean = rentsPaymentMean;
    }

    /**
     * Starts from 14000 on every call and replaces it with the BASIC_NORMAL amount from
     * DataManager only when that entry exists and is non-zero; the result is also kept in
     * GuaranteeAmount.
     */
    public double getGuaranteeAmount() {
        GuaranteeAmount = 14000;
        GuaranteeAmountsModel guaranteeAmounts = DataManager.getInstance().getGuaranteeAmountsModelWithKind(GuaranteeAmountsModel.KindGuaranteeType.BASIC_NORMAL);
        if (guaranteeAmounts != null){
            if (guaranteeAmounts.getAmount() != 0){
                GuaranteeAmount = guaranteeAmounts.getAmount();
            }
        }
        return GuaranteeAmount;
    }

    /**
     * True for ACTIVE, TEMPORARILY_ACTIVE or COMPLETED, matched as exact enum names; any other
     * status gives false, and a null status throws.
     */
    public boolean isActif() {
        return getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.ACTIVE.toString())
                || getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.TEMPORARILY_ACTIVE.toString())
                || getStatus().equals(SubscriptionEnum.KindSubscriptionStatus.COMPLETED.toString());
    }

    /**
     * Not stored per subscription: this is the currently logged user from DataManager, which may
     * be null, as getCustomer checks.
     */
    public UserModel getUser() {
          return DataManager.getInstance().getUserLog();
    }

    public CustomerModel getCustomer() {
        if (DataManager.getInstance().getUserLog() != null) {
            return DataManager.getInstance().getUserLog().getCustomer();
        }
        return null;
    }

    /**
     * Builds "<Type>…</Type><Num>…</Num><Pin>…</Pin>"; e.g. an occasional subscription with id 42
     * and secret code 1234 yields "<Type>O</Type><Num>42</Num><Pin>1234</Pin>". Any exception,
     * such as a missing logged user or customer, is printed and an empty string is returned
     * instead of a partial one.
     */
    public String toNDEFMessageString() {
        StringBuilder str = new StringBuilder();
        try {
            // "O" for an occasional subscription, otherwise "A".
            str.append("<Type>");
            if (isOccasional()) {
                str.append("O");
            } else if (isOccasional()) {
                str.append("T");
            } else {
                str.append("A");
            }

            str.append("</Type>");
            str.append("<Num>");
            // Number priority: the subscription id when occasional, then the card number when
            // haveCard holds, then the logged user's number.
            if (isOccasional()) {
                str.append(getStringId());
            } else if (haveCard()) {
                str.append(card.getNumber());
            } else {
                str.append(getUser().getNumber());
            }

            str.append("</Num>");
            str.append("<Pin>");
            str.append(getCustomer().getSecretCode());
            str.append("</Pin>");

            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When a card is set its number must be non-null; an empty number counts as no card.
     */
    private boolean haveCard() {
        return card != null && !card.getNumber().isEmpty();
    }

    /**
     * Fixed false; no state affects it.
     */
    public boolean isTAO() {
        return false;
    }

    /**
     * Everything that is not long-term counts as occasional, including a subscription whose rate
     * is null.
     */
    public boolean isOccasional() {
        return !isLongTerm();
    }

    /**
     * Depends only on the attached RatesModel; rateId alone does not make a subscription
     * long-term.
     */
    public boolean isLongTerm() {
        return rate != null && rate.isLongTerm();
    }
}
