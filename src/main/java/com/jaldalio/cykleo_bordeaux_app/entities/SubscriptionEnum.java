/*
 * Nested enums for subscription status, payment kind, civility and duration;
 * SubscriptionModel.isActif compares its status text against these status names.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

public class SubscriptionEnum {

    public enum KindSubscriptionStatus{
        PRE_COMPLETED,
        COMPLETED,
        TEMPORARILY_ACTIVE,
        BLOCKED,
        ACTIVE,
        PAYMENT_MEAN_EXPIRED,
        ENDED,
    }

    public enum KindPayement{
        CREDIT_CARD,SEPA,
    }

    public enum KindCivility{
        MALE,FEMALE,
    }

    public enum KindDuration{
        DAY,WEEK,MONTH,YEAR,
    }
}
