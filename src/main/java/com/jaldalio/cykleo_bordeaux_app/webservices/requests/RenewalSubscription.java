/*
 * Holds a subscription renewal request that is built with the implicit no-argument constructor and
 * then filled through setters. Field initializers set the defaults: automatic renewal off, sales
 * channel "MOBILE", payment method "CREDIT_CARD" and a fixed provider transaction reference.
 * rateId stays 0 and rentsPaymentMean stays null until they are set.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;

import java.io.Serializable;

public class RenewalSubscription implements Serializable {

  /**
   * This defaults to false, whereas the LongTermRequest constructor turns renewal on.
   */
  private boolean automaticSubscriptionRenewal = false;
  private int rateId;
  private PaymentMeanWeb rentsPaymentMean;
  private String salesChannel = "MOBILE";
  private String subscriptionPaymentMethod = "CREDIT_CARD";
  /**
   * This field has no accessor, so it keeps its initializer value in every instance.
   */
  private String providerTransactionReference = "INGENICO";

  public boolean isAutomaticSubscriptionRenewal() {
    return automaticSubscriptionRenewal;
  }

  public void setAutomaticSubscriptionRenewal(boolean automaticSubscriptionRenewal) {
    this.automaticSubscriptionRenewal = automaticSubscriptionRenewal;
  }

  public int getRateId() {
    return rateId;
  }

  public void setRateId(int rateId) {
    this.rateId = rateId;
  }

  public PaymentMeanWeb getRentsPaymentMean() {
    return rentsPaymentMean;
  }

  public void setRentsPaymentMean(PaymentMeanWeb rentsPaymentMean) {
    this.rentsPaymentMean = rentsPaymentMean;
  }

  public String getSalesChannel() {
    return salesChannel;
  }

  public void setSalesChannel(String salesChannel) {
    this.salesChannel = salesChannel;
  }

  public String getSubscriptionPaymentMethod() {
    return subscriptionPaymentMethod;
  }

  public void setSubscriptionPaymentMethod(String subscriptionPaymentMethod) {
    this.subscriptionPaymentMethod = subscriptionPaymentMethod;
  }
}
