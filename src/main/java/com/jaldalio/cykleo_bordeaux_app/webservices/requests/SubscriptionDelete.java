/*
 * Builds a subscription deletion request whose amount is the balance of the subscription currently
 * selected in the DataManager singleton. A subscription must therefore be selected before this is
 * constructed.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;

import java.io.Serializable;

public class SubscriptionDelete implements Serializable {

  private String reason;
  private int amount;

  public SubscriptionDelete() {
    this.amount = DataManager.getInstance().getSubscriptionSelected().getBalance();
    this.reason = "application mobile";
  }
}
