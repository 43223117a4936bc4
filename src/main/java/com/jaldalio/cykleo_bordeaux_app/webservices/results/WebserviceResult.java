/*
 * Holds the outcome of a web service call in public fields: an error flag, the response object, an
 * error kind and a message.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results;

import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;

public class WebserviceResult {

  public boolean hasError;
  public Object resultResponse;
  public WebServiceManager.kindError exceptionRequest;
  public String exceptionMessage;
}
