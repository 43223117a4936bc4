package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * Error sent back by the server with a customer, {"code":N,"message":"..."} as in
 * CykleoObjectResultError. Only the message is read.
 */
public class CustomerWebError implements Serializable {
    private String message;

    public String getMessageError() {
        return message;
    }
}
