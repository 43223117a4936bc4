/*
 * Checked exception carrying only a message; CykleoActivity catches it around its NFC reader check
 * and shows an alert.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

public class NfcNotFoundException extends Exception {
    private static final long serialVersionUID = -4527452310691774271L;

    public NfcNotFoundException(String message) {
        super(message);
    }

}
