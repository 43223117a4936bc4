package com.jaldalio.cykleo_bordeaux_app.entities;

import java.io.Serializable;

/**
 * Postal address of a customer. It is sent and read by Gson inside CustomerWeb (keys line1, line2,
 * postalCode, city, country) and saved to disk with the CustomerModel that holds it.
 */
public class Address implements Serializable {
    private String line1;
    private String line2;
    private String postalCode;
    private String city;
    private String country;

    public Address() {
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
