/*
 * Describes a SEPA payment mean: the constructor passes the SEPA type and the id to
 * PaymentMeanWeb, stores the IBAN and BIC strings as given without checks, and builds the account
 * owner from the given CustomerModel.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import com.jaldalio.cykleo_bordeaux_app.entities.AccountOwner;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;

import java.io.Serializable;

public class PaymentSEPAWeb extends PaymentMeanWeb implements Serializable {
    private String iban;
    private String bic;
    private AccountOwner accountOwner;

    public PaymentSEPAWeb(CustomerModel pCustomerModel, String pIBAN, String pBIC, String pId){
        super("SEPA", pId);
        iban = pIBAN;
        bic = pBIC;
        accountOwner = new AccountOwner(pCustomerModel);
    }
}
