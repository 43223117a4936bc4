/*
 * Builds a customer request from a CustomerModel. The constructor copies the model into a new
 * UserWeb for the login and a new CustomerWeb for the profile. organizationId comes from
 * Helpers.getEntityID() and commercialAgency defaults to true. Getters and setters let callers
 * read or replace each part after construction.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.requests;

import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.UserWeb;

import java.io.Serializable;
import java.util.Date;

public class CustomerRequest implements Serializable {

  /**
   * The field initializer runs as each instance is created, before the constructor body.
   */
  private int organizationId = Helpers.getEntityID();
  private String cardNumber;
  private boolean commercialAgency = true;

  private UserWeb user;
  private CustomerWeb customer;

  public CustomerRequest(CustomerModel customerModel) {

    this.user = new UserWeb();

    // A card number is used as the username; when it is null or empty, the email is used instead,
    // so a card number of "" gives the email.
    if (customerModel.getCardNumber() != null && !customerModel.getCardNumber().equalsIgnoreCase("")) {
      this.user.setUsername(customerModel.getCardNumber());
    } else {
      this.user.setUsername(customerModel.getEmail());
    }

    this.user.setPassword(customerModel.getPassword());

    this.customer = new CustomerWeb();
    this.customer.setId(customerModel.getId());
    this.customer.setCivility(customerModel.getCivilityString());
    this.customer.setFirstname(customerModel.getFirstname());
    this.customer.setLastname(customerModel.getLastname());

    // The birthdate is parsed using the layout date format and written back in the server
    // birthdate format.
    Date d = Utils.stringToDate(customerModel.getBirthdate(), Helpers.getFormatLayoutDate());
    this.customer.setBirthdate(Utils.dateToString(d, Helpers.getFormatServerBirthDate()));

    this.customer.setAddress(customerModel.getAddress());
    this.customer.setEmail(customerModel.getEmail());
    this.customer.setPhoneNumber(customerModel.getPhoneNumberTotal());
    this.customer.setMobileNumber(customerModel.getMobileNumberTotal());

    this.customer.setSecretCode(customerModel.getSecretCode());
    // This constructor always sends version 0.
    this.customer.setVersion(0);
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public boolean isCommercialAgency() {
    return commercialAgency;
  }

  public void setCommercialAgency(boolean commercialAgency) {
    this.commercialAgency = commercialAgency;
  }

  public CustomerWeb getCustomer() {
    return customer;
  }

  public void setCustomer(CustomerWeb customer) {
    this.customer = customer;
  }

  public int getOrganizationId() {
    return organizationId;
  }

  public void setOrganizationId(int organizationId) {
    this.organizationId = organizationId;
  }

  public UserWeb getUser() {
    return user;
  }

  public void setUser(UserWeb user) {
    this.user = user;
  }
}
