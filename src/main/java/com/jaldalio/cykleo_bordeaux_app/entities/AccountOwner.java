package com.jaldalio.cykleo_bordeaux_app.entities;

import java.io.Serializable;

/**
 * Holder of the bank account of a SEPA mandate, sent as "accountOwner" inside PaymentSEPAWeb. It is
 * a copy of the holder's identity taken from the customer when the mandate is built.
 */
public class AccountOwner implements Serializable {
    private String civility;
    private String lastname;
    private String firstname;
    private String email;
    private Address address;

    public AccountOwner(CustomerModel customerModel) {
        civility = customerModel.getCivilityString();
        lastname = customerModel.getLastname();
        firstname = customerModel.getFirstname();
        email = customerModel.getEmail();
        address = customerModel.getAddress();
    }
}
