/*
 * Represents the logged-in user through identity fields, a TokenAccess and a CustomerModel. Each
 * constructor fills a different subset of fields, and setCustomer later copies number, email and
 * names from the customer, overwriting earlier values.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.webservices.entities.UserWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.AuthWeb;

import java.io.Serializable;

public class UserModel implements Serializable {

    private int id;
    private String number;
    private String email;
    private String lastName;
    private String firstName;
    private boolean haveLongTermSubscription;
    private boolean haveOccasionalSubscription;
    private TokenAccess token;
    private CustomerModel customer;

    /**
     * Only this constructor creates a customer; the others leave it null, which makes
     * SubscriptionModel.getCustomer return null.
     */
    public UserModel(){
        customer = new CustomerModel();
    }

    /**
     * Takes number and names from the authentication result; no token, id or email is set.
     */
    public UserModel(AuthWeb authWeb) {
            number = authWeb.getSub();
            firstName = authWeb.getFirstname();
            lastName = authWeb.getLastname();
    }

    /**
     * Sets only the token and id; number, names and email stay null until setCustomer.
     */
    public UserModel(UserWeb web,TokenAccess tokenAccess) {
        token = tokenAccess;
        id = (web.getId());
    }

    public CustomerModel getCustomer() {
        return customer;
    }

    /**
     * customer must be non-null; its values replace any set by a constructor.
     */
    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
        this.number = customer.getNumber();
        this.email = customer.getEmail();
        this.firstName = customer.getFirstname();
        this.lastName = customer.getLastname();
    }

    public TokenAccess getTokenAccess() {
        return token;
    }

    public void setTokenAccess(TokenAccess token) {
        this.token = token;
    }

    public String getToken() {
        if (token != null){
            return token.getToken();
        }
        return null;
    }

    /**
     * Wraps the string in a new TokenAccess, so the expiry restarts from now.
     */
    public void setToken(String token) {
        this.token = new TokenAccess(token);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Email is preferred; the number is used only when email is null, e.g. right after the AuthWeb
     * constructor.
     */
    public String getLogin(){
        if (this.email != null){
            return this.email;
        }
        return this.number;
    }

    public boolean haveLongTermSubscription() {
        return haveLongTermSubscription;
    }

    public boolean haveOccasionalSubscription() {
        return haveOccasionalSubscription;
    }

    public void setHaveLongTermSubscription(boolean have) {
        this.haveLongTermSubscription =have ;
    }

    public void setHaveOccasionalSubscription(boolean have) {
        this.haveOccasionalSubscription = have;
    }

    /**
     * No token counts as invalid; otherwise TokenAccess.isValidate decides.
     */
    public boolean getTokenIsValidate() {
      if (token != null){
          return token.isValidate();
      }
      return  false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStringId(){
        return String.valueOf(id);
    }
}
