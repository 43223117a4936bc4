/*
 * Holds an error code and message. The accessors are named CodeError and MessageError, but the
 * fields they read and write are code and message.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results;

import java.io.Serializable;

public class CykleoObjectResultError implements Serializable {

  private int code;
  private String message;

  public int getCodeError() {
    return code;
  }

  public void setCodeError(int code) {
    this.code = code;
  }

  public String getMessageError() {
    return message;
  }

  public void setMessageError(String message) {
    this.message = message;
  }
}
