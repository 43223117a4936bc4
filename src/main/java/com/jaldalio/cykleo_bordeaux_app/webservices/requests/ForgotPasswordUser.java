/*
 * Builds a forgot-password request that pairs the given email with an organization fixed to "V3".
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import java.io.Serializable;

public class ForgotPasswordUser implements Serializable {

  private String email;
  private String organization;

  public ForgotPasswordUser(String email) {
    this.email = email;
    organization = "V3";
  }
}
