package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Payment mean sent to the server: its method ("CREDIT_CARD" or "SEPA") and its reference (the
 * payment request id, or a generated reference). Saved to disk with the SubscriptionModel.
 */
public class PaymentMeanWeb implements Serializable {
    private String paymentMethod;
    private String id;

    public PaymentMeanWeb(String paymentMethod, String id) {
        this.paymentMethod = paymentMethod;
        this.id = id;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
