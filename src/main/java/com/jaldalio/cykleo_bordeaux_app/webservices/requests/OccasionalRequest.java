/*
 * Builds a one-off subscription request from the chosen subscription. It takes the rate id, the
 * event code and the rents payment mean, and fixes the sales channel to "MOBILE".
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;

import java.io.Serializable;

public class OccasionalRequest implements Serializable {

  private String salesChannel;
  private int rateId;
  /**
   * code has no accessor, so only the constructor sets it.
   */
  private String code;
  private PaymentMeanWeb paymentMean;

  /**
   * The event code entered on the recap is sent in code, and only the rents payment mean is used.
   */
  public OccasionalRequest(SubscriptionModel subscription) {
    this.code = subscription.getCodeEvent();
    this.paymentMean = subscription.getRentsPaymentMean();
    // getRate() must not return null here, or construction throws NullPointerException.
    this.rateId = subscription.getRate().getId();
    this.salesChannel = "MOBILE";
  }

  public PaymentMeanWeb getPaymentMean() {
    return paymentMean;
  }

  public void setPaymentMean(PaymentMeanWeb paymentMean) {
    this.paymentMean = paymentMean;
  }

  public int getRateId() {
    return rateId;
  }

  public void setRateId(int rateId) {
    this.rateId = rateId;
  }

  public String getSalesChannel() {
    return salesChannel;
  }

  public void setSalesChannel(String salesChannel) {
    this.salesChannel = salesChannel;
  }
}
