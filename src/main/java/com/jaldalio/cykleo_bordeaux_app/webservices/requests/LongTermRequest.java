/*
 * Builds a long-term subscription request from the user and the chosen subscription. The
 * constructor copies both payment means, the customer and rate ids, the time-credit balance and
 * the promotional code id. It also fixes the sales channel, renewal, card request and payment
 * method. beginDate, invitation and secretCode stay null, and cardId stays 0, until their setters
 * are called. Every field has a getter and a setter, and the boolean getters are named get rather
 * than is.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;

import java.io.Serializable;

public class LongTermRequest implements Serializable {

  private PaymentMeanWeb guaranteePaymentMean;
  private PaymentMeanWeb rentsPaymentMean;

  private String salesChannel;
  private int customerId;
  private int rateId;
  private int balance;
  private boolean automaticSubscriptionRenewal;
  private String beginDate;
  /**
   * cardId is transient, so serialization leaves it out even when set.
   */
  private transient int cardId;
  private String invitation;
  private boolean cardRequest;
  private int promotionalCodeId;
  private String secretCode;
  private String subscriptionPaymentMethod;

  public LongTermRequest(UserModel userModel, SubscriptionModel subscription) {
    this.guaranteePaymentMean = subscription.getGuaranteePaymentMean();
    this.rentsPaymentMean = subscription.getRentsPaymentMean();

    this.salesChannel = "MOBILE";
    // userModel.getCustomer() must be non-null here, and so must subscription.getRate() below;
    // otherwise a NullPointerException is thrown.
    this.customerId = userModel.getCustomer().getId();
    this.rateId = subscription.getRate().getId();
    // The number of time credits becomes the balance. If that number is text that is not an
    // integer, Integer.valueOf throws NumberFormatException.
    this.balance = Integer.valueOf(subscription.getNumberTimeCredit());
    // Fixed defaults are automatic renewal on, no card requested and payment by credit card; the
    // setters can change them after construction.
    this.automaticSubscriptionRenewal = true;
    this.cardRequest = false;
    this.subscriptionPaymentMethod = "CREDIT_CARD";

    // The id of the promotional code the server accepted on the recap, 0 when there is none.
    this.promotionalCodeId = subscription.getPromotionalCodeId();
  }

  public boolean getAutomaticSubscriptionRenewal() {
    return automaticSubscriptionRenewal;
  }

  public int getBalance() {
    return balance;
  }

  public String getBeginDate() {
    return beginDate;
  }

  public int getCardId() {
    return cardId;
  }

  public boolean getCardRequest() {
    return cardRequest;
  }

  public int getCustomerId() {
    return customerId;
  }

  public PaymentMeanWeb getGuaranteePaymentMean() {
    return guaranteePaymentMean;
  }

  public String getInvitation() {
    return invitation;
  }

  public int getPromotionalCodeId() {
    return promotionalCodeId;
  }

  public int getRateId() {
    return rateId;
  }

  public PaymentMeanWeb getRentsPaymentMean() {
    return rentsPaymentMean;
  }

  public String getSalesChannel() {
    return salesChannel;
  }

  public String getSecretCode() {
    return secretCode;
  }

  public String getSubscriptionPaymentMethod() {
    return subscriptionPaymentMethod;
  }

  public void setAutomaticSubscriptionRenewal(boolean automaticSubscriptionRenewal) {
    this.automaticSubscriptionRenewal = automaticSubscriptionRenewal;
  }

  public void setBalance(int balance) {
    this.balance = balance;
  }

  public void setBeginDate(String beginDate) {
    this.beginDate = beginDate;
  }

  public void setCardId(int cardId) {
    this.cardId = cardId;
  }

  public void setCardRequest(boolean cardRequest) {
    this.cardRequest = cardRequest;
  }

  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  public void setGuaranteePaymentMean(PaymentMeanWeb guaranteePaymentMean) {
    this.guaranteePaymentMean = guaranteePaymentMean;
  }

  public void setInvitation(String invitation) {
    this.invitation = invitation;
  }

  public void setPromotionalCodeId(int promotionalCodeId) {
    this.promotionalCodeId = promotionalCodeId;
  }

  public void setRateId(int rateId) {
    this.rateId = rateId;
  }

  public void setRentsPaymentMean(PaymentMeanWeb rentsPaymentMean) {
    this.rentsPaymentMean = rentsPaymentMean;
  }

  public void setSalesChannel(String salesChannel) {
    this.salesChannel = salesChannel;
  }

  public void setSecretCode(String secretCode) {
    this.secretCode = secretCode;
  }

  public void setSubscriptionPaymentMethod(String subscriptionPaymentMethod) {
    this.subscriptionPaymentMethod = subscriptionPaymentMethod;
  }
}
