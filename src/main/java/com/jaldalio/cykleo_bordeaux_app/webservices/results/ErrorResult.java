/*
 * Wraps a single nested error. This class only reads error and never sets it.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results;

import java.io.Serializable;

public class ErrorResult implements Serializable {

  private CykleoObjectResultError error;

  public CykleoObjectResultError getError() {
    return error;
  }
}
