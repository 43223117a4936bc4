package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import java.io.Serializable;

/**
 * Body of POST pu/auth. The login is the email or the customer code.
 */
public class TokenAccessPublicRequest implements Serializable {

  private String username;
  private String password;

  public TokenAccessPublicRequest(String login, String motDePasse) {
    this.username = login;
    this.password = motDePasse;
  }
}
