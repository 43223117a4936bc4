package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * The empty constructor leaves access_token null; only the one-argument constructor sets it.
 */
public class TokenWeb implements Serializable {

  private String access_token;

  public TokenWeb() {
  }

  public TokenWeb(String access_token) {
    this.access_token = access_token;
  }

  public String getAccess_token() {
    return access_token;
  }
}
