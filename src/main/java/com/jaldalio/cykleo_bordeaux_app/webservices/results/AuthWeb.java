package com.jaldalio.cykleo_bordeaux_app.webservices.results;

import java.io.Serializable;

/**
 * Owner of a bearer token, as returned by GET pu/auth.
 */
public class AuthWeb implements Serializable {

  private String sub;
  private String firstname;
  private String lastname;
  private float customer;

  public String getSub() {
    return sub;
  }

  public String getFirstname() {
    return firstname;
  }

  public String getLastname() {
    return lastname;
  }

  /**
   * The customer id without decimals, e.g. 77.0 gives "77".
   */
  public String getStringCustomer() { return String.valueOf((int) customer); }
}
