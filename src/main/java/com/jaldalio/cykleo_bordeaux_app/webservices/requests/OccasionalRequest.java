package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;

import java.io.Serializable;

public class OccasionalRequest implements Serializable {

  private String salesChannel;
  private int rateId;
  private String code;
  private PaymentMeanWeb paymentMean;

  /**
   * Unlike LongTermRequest, the coupon code is sent as-is in code rather than parsed to an int,
   * and only the rents payment mean is used.
   */
  public OccasionalRequest(SubscriptionModel subscription) {
    this.code = subscription.getCouponCode();
    this.paymentMean = subscription.getRentsPaymentMean();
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
