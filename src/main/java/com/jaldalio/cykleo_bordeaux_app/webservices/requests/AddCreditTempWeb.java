package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import java.io.Serializable;

public class AddCreditTempWeb implements Serializable {

  private int amount;
  private String salesChannel;

  /**
   * salesChannel is always "MOBILE"; only amount varies per request, and there are no setters.
   */
  public AddCreditTempWeb(int amount) {
    this.amount = amount;
    this.salesChannel = "MOBILE";
  }
}
