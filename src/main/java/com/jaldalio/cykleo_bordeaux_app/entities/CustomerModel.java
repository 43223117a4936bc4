/*
 * Holds a customer's account data: identity, contact details, contact permissions, address, and
 * server dates kept as strings. One constructor maps a CustomerWeb from the web service and
 * reformats the birth date for display. Another copies an existing model field by field, and the
 * no-argument one starts with an empty Address. The phone getters join a dialling prefix to the
 * number only when both look usable. The private date getters parse the server strings on first
 * use and cache the result.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;

import java.io.Serializable;
import java.util.Date;

public class  CustomerModel implements Serializable {
    private int id;
    private int version;
    private String number;
    private String lastname;
    private String firstname;
    private SubscriptionEnum.KindCivility civility;
    private String birthdate;
    private String email;
    private String indicatifMobileNumber;
    private String indicatifPhoneNumber;
    private String mobileNumber;
    private String phoneNumber;
    private Address address;
    private String creationDate;
    /**
     * Transient fields are not serialized. The parsed dates are rebuilt from their string fields
     * on next access, while the password comes back null.
     */
    private transient Date dateCreationDate;
    private transient Date dateLastConnection;
    private transient String password;
    private String lastConnectionDate;
    private String secretCode;
    private boolean mailContactAllowed;
    private boolean phoneContactAllowed;
    private boolean smsContactAllowed;
    private boolean anonymized;
    private boolean emailContactAllowed;
    private String cardNumber;

/// entity externe
    private int externalId;

    public CustomerModel() {
        // Unlike the other constructors, this one gives the customer a fresh, empty Address.
        address =new Address();
    }

    /**
     * Fields not set here keep their defaults; these include the dialling prefixes, card number,
     * external id, last connection date and emailContactAllowed.
     */
    public CustomerModel(CustomerWeb customerWeb) {
        this.id = customerWeb.getId();
        this.version = customerWeb.getVersion();
        this.number = customerWeb.getNumber();
        this.lastname = customerWeb.getLastname();
        this.firstname = customerWeb.getFirstname();
        // The string overload only sets MALE or FEMALE, so any other value, or null, leaves
        // civility null here.
        this.civility = null;
        this.setCivility(customerWeb.getCivility());
        // The server birth date is parsed with the server birth-date format and rewritten in the
        // layout format, so birthdate holds display text from here on.
        this.birthdate =  Utils.dateToString(Utils.stringToDate(customerWeb.getBirthdate(), Helpers.getFormatServerBirthDate()),Helpers.getFormatLayoutDate());
        this.email = customerWeb.getEmail();
        this.mobileNumber = customerWeb.getMobileNumber();
        this.phoneNumber = customerWeb.getPhoneNumber();
        this.secretCode = customerWeb.getSecretCode();
        this.address = customerWeb.getAddress();
        this.creationDate =customerWeb.getCreationDate();
        this.anonymized = customerWeb.isAnonymized();
        this.mailContactAllowed = customerWeb.isMailContactAllowed();
        this.phoneContactAllowed = customerWeb.isPhoneContactAllowed();
        this.smsContactAllowed = customerWeb.isSmsContactAllowed();
    }

    /**
     * Copies the profile fields only. The dialling prefixes, card number, external id, last
     * connection date, password and cached dates are not copied and keep their defaults.
     */
    public CustomerModel(CustomerModel customerModel) {
        this.id = customerModel.getId();
        this.version = customerModel.getVersion();
        this.number = customerModel.getNumber();
        this.lastname = customerModel.getLastname();
        this.firstname = customerModel.getFirstname();
        this.civility = customerModel.getCivility();
        this.birthdate = customerModel.getBirthdate();
        this.email = customerModel.getEmail();
        this.mobileNumber = customerModel.getMobileNumber();
        this.phoneNumber = customerModel.getPhoneNumber();
        this.secretCode = customerModel.getSecretCode();
        // The copy shares the source's Address object, so changing the address fields of one
        // changes the other.
        this.address = customerModel.getAddress();
        this.creationDate =customerModel.getCreationDate();
        this.anonymized = customerModel.isAnonymized();
        this.emailContactAllowed = customerModel.isEmailContactAllowed();
        this.mailContactAllowed = customerModel.isMailContactAllowed();
        this.phoneContactAllowed = customerModel.isPhoneContactAllowed();
        this.smsContactAllowed = customerModel.isSmsContactAllowed();
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public boolean isAnonymized() {
        return anonymized;
    }

    public void setAnonymized(boolean anonymized) {
        this.anonymized = anonymized;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public SubscriptionEnum.KindCivility getCivility() {
        return civility;
    }

    public void setCivility(SubscriptionEnum.KindCivility civility) {
        this.civility = civility;
    }

    /**
     * Matches exact upper-case text only. A null argument leaves the field untouched.
     */
    public void setCivility(String civility) {
        if ("MALE".equals(civility))
            this.civility = SubscriptionEnum.KindCivility.MALE;
        else if ("FEMALE".equals(civility))
            this.civility = SubscriptionEnum.KindCivility.FEMALE;

    }

    /**
     * Returns null while civility is unset, otherwise the enum constant's text.
     */
    public String getCivilityString() {
        if (civility != null)
            return civility.toString();
        return null;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getExternalId() {
        return externalId;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public int getId() {
        return id;
    }

    public String getStringId() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastConnectionDate() {
        return lastConnectionDate;
    }

    public void setLastConnectionDate(String lastConnectionDate) {
        this.lastConnectionDate = lastConnectionDate;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Prepends indicatifMobileNumber only when the number is longer than 5 characters, neither
     * string contains the text "null", and the prefix is not empty. Otherwise it returns the bare
     * number, possibly null. For example, prefix "+1" with number "234567" gives "+1234567", while
     * number "23456" gives "23456".
     */
    public String getMobileNumberTotal() {
        if (mobileNumber != null && !mobileNumber.contains("null") && mobileNumber.length() > 5 && indicatifMobileNumber != null && !indicatifMobileNumber.contains("null") && indicatifMobileNumber.length() > 0)
            return indicatifMobileNumber + mobileNumber;
        return mobileNumber;
    }

    /**
     * Returns the stored number in every case, null included.
     */
    public String getPhoneNumber() {
        if (phoneNumber != null && !phoneNumber.contains("null") && phoneNumber.length() > 5)
            return phoneNumber;
        return phoneNumber;
    }

    /**
     * Replaces a null number, or one shorter than 4 characters, with a fixed digit string; numbers
     * of 4 or more characters are left as they are.
     */
    public void verifyPhoneNumber() {
        if (phoneNumber != null) {
            if (phoneNumber.length() < 4)
                phoneNumber = "500000000";
        } else
            phoneNumber = "500000000";
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Same rule as getMobileNumberTotal, using indicatifPhoneNumber and phoneNumber.
     */
    public String getPhoneNumberTotal() {
        if (phoneNumber != null && !phoneNumber.contains("null") && phoneNumber.length() > 5 && indicatifPhoneNumber != null && !indicatifPhoneNumber.contains("null") && indicatifPhoneNumber.length() > 0)
            return indicatifPhoneNumber + phoneNumber;
        return phoneNumber;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isValidate() {
        return true;
    }

    public String getIndicatifMobileNumber() {
        return indicatifMobileNumber;
    }

    public void setIndicatifMobileNumber(String indicatifMobileNumber) {
        this.indicatifMobileNumber = indicatifMobileNumber;
    }

    public String getIndicatifPhoneNumber() {
        return indicatifPhoneNumber;
    }

    public void setIndicatifPhoneNumber(String indicatifPhoneNumber) {
        this.indicatifPhoneNumber = indicatifPhoneNumber;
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Adds one to version, the counter both copying constructors take from their source.
     */
    public void addOneVersion(){
        this.version++;
    }

    /**
     * Parses creationDate with the server date-time format on the first call and caches the
     * result. Because the cache is transient, it is rebuilt after deserialization. setCreationDate
     * does not clear the cache.
     */
    private Date getDateCreationDate() {
        if (dateCreationDate == null)
            dateCreationDate = Utils.stringToDate(creationDate, Helpers.getFormatServerDateTime());
        return dateCreationDate;
    }

    /**
     * Parses lastConnectionDate, cached the same way.
     */
    private Date getDateLastConnection() {
        // setLastConnectionDate does not reset this cache either.
        if (dateLastConnection == null)
            dateLastConnection = Utils.stringToDate(lastConnectionDate, Helpers.getFormatServerDateTime());
        return dateLastConnection;
    }
}
