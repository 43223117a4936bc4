/*
 * Describes a card payment mean for the web service. The constructor passes the CREDIT_CARD type
 * and the id to PaymentMeanWeb, records the transaction number and a fixed provider name, and sets
 * the validity end to one calendar year after construction.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class PaymentCBWeb extends PaymentMeanWeb implements Serializable {
    private String transactionNumber;
    private String validityEndDate;
    private String paymentServiceProvider;

    public PaymentCBWeb(String pTransactionNumber, String pId) {
        // La carte CB est valable l'année qui suit le paiement
        super("CREDIT_CARD", pId);
        transactionNumber = pTransactionNumber;
        Date vDate = Calendar.getInstance().getTime();
        // getYear counts years from 1900, and setYear keeps the month, day and time, so this moves
        // the current instant forward one year; on 29 February the lenient Date rolls over to 1
        // March.
        vDate.setYear(vDate.getYear() + 1);
        validityEndDate = Utils.dateToString(vDate, Helpers.getFormatServerDateTime());
        paymentServiceProvider = "OGONE";
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getPaymentServiceProvider() {
        return paymentServiceProvider;
    }

    public void setPaymentServiceProvider(String paymentServiceProvider) {
        this.paymentServiceProvider = paymentServiceProvider;
    }

}
