/*
 * Holds a customer record in the shape exchanged with the web service, filled either field by
 * field through setters or in one step from a CustomerModel. The CustomerModel constructor copies
 * identity, contact, consent and version values and converts the birth date from the layout date
 * format to the server birth-date format. It leaves number, anonymized, lastConnectionDate and
 * error at their defaults for other code to set. Getters and setters only read and write fields;
 * none of them validates or converts a value.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import com.jaldalio.cykleo_bordeaux_app.entities.Address;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;

import java.io.Serializable;

public class CustomerWeb implements Serializable {
    private int id;
    private int version;
    private String number;
    private String lastname;
    private String firstname;
    private String civility;
    /**
     * Birth date as a string in the server birth-date format when built from a CustomerModel;
     * setBirthdate stores any string as given, without reformatting.
     */
    private String birthdate;
    private String email;
    private String mobileNumber;
    private String phoneNumber;
    private String secretCode;
    private Address address;
    private String creationDate;
    private boolean anonymized;
    private String lastConnectionDate;
    /**
     * Error details for the customer; the CustomerModel constructor never sets it, so it is null
     * unless setError is called.
     */
    private CustomerWebError error;
    private boolean smsContactAllowed;
    private boolean mailContactAllowed;
    private boolean phoneContactAllowed;
    private boolean emailContactAllowed;

    /**
     * No-argument constructor leaves every field at its Java default (null, 0 or false), for code
     * that fills the object through setters.
     */
    public CustomerWeb(){}

    public CustomerWeb(CustomerModel pCustomerModel){
        id = pCustomerModel.getId();
        // Keeps the Address object the model returns rather than copying it, so later changes made
        // to that object are seen through this one too.
        address = pCustomerModel.getAddress();
        // Parses the model's birth date with the format from getFormatLayoutDate, then formats
        // that Date with the format from getFormatServerBirthDate, so this field holds the server
        // form while the model keeps the layout form.
        birthdate = Utils.dateToString(Utils.stringToDate(pCustomerModel.getBirthdate(), Helpers.getFormatLayoutDate()),Helpers.getFormatServerBirthDate());
        civility = pCustomerModel.getCivilityString();
        creationDate = pCustomerModel.getCreationDate();
        email = pCustomerModel.getEmail();
        firstname = pCustomerModel.getFirstname();
        lastname = pCustomerModel.getLastname();
        mobileNumber = pCustomerModel.getMobileNumberTotal();
        phoneNumber = pCustomerModel.getPhoneNumberTotal();
        secretCode = pCustomerModel.getSecretCode();
        emailContactAllowed = pCustomerModel.isEmailContactAllowed();
        mailContactAllowed = pCustomerModel.isMailContactAllowed();
        phoneContactAllowed = pCustomerModel.isPhoneContactAllowed();
        smsContactAllowed = pCustomerModel.isSmsContactAllowed();
        version = pCustomerModel.getVersion();
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getNumber() {
        return number;
    }

    public String getLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getCivility() {
        return civility;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public Address getAddress() {
        return address;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the same field as isAnonymized; both getter forms read the one value.
     */
    public boolean getAnonymized() {
        return anonymized;
    }

    public String getLastConnectionDate() {
        return lastConnectionDate;
    }

    public void setId(int pId) {
        id = pId;
    }

    public void setVersion(int pVersion) {
        version = pVersion;
    }

    public void setNumber(String pNumber) {
        number = pNumber;
    }

    public void setLastname(String pLastname) {
        lastname = pLastname;
    }

    public void setFirstname(String pFirstname) {
        firstname = pFirstname;
    }

    public void setCivility(String pCivility) {
        civility = pCivility;
    }

    public void setBirthdate(String pBirthdate) {
        birthdate = pBirthdate;
    }

    public void setEmail(String pEmail) {
        email = pEmail;
    }

    public void setMobileNumber(String pMobileNumber) {
        mobileNumber = pMobileNumber;
    }

    public void setPhoneNumber(String pPhoneNumber) {
        phoneNumber = pPhoneNumber;
    }

    public void setSecretCode(String pSecretCode) {
        secretCode = pSecretCode;
    }

    public void setAddress(Address pAddress) {
        address = pAddress;
    }

    public void setCreationDate(String pCreationDate) {
        creationDate = pCreationDate;
    }

    public void setAnonymized(boolean pAnonymized) {
        anonymized = pAnonymized;
    }

    public void setLastConnectionDate(String pLastConnectionDate) {
        lastConnectionDate = pLastConnectionDate;
    }

    public CustomerWebError getError() {
        return error;
    }

    public void setError(CustomerWebError pError) {
        error = pError;
    }

    public boolean isAnonymized() {
        return anonymized;
    }

    public boolean isMailContactAllowed() {
        return mailContactAllowed;
    }

    public void setMailContactAllowed(boolean mailContactAllowed) {
        this.mailContactAllowed = mailContactAllowed;
    }

    public boolean isPhoneContactAllowed() {
        return phoneContactAllowed;
    }

    public void setPhoneContactAllowed(boolean phoneContactAllowed) {
        this.phoneContactAllowed = phoneContactAllowed;
    }

    public boolean isSmsContactAllowed() {
        return smsContactAllowed;
    }

    public void setSmsContactAllowed(boolean smsContactAllowed) {
        this.smsContactAllowed = smsContactAllowed;
    }

    public boolean isEmailContactAllowed() {
        return emailContactAllowed;
    }

    public void setEmailContactAllowed(boolean emailContactAllowed) {
        this.emailContactAllowed = emailContactAllowed;
    }
}
