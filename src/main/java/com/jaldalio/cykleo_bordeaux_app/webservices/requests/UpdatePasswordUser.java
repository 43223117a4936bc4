/*
 * Holds a password change request. The constructor takes the new password first and the old one
 * second, the reverse of the field order.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import java.io.Serializable;

public class UpdatePasswordUser implements Serializable {

  private String oldPassword;
  private String newPassword;

  public UpdatePasswordUser(String newPassword, String oldPassword) {
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
  }
}
