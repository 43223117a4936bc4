/*
 * Wraps an access token string with an expiry computed at construction by
 * Helpers.addTimesToDateNow(43200000), and reports whether a refresh is due.
 */
package com.jaldalio.cykleo_bordeaux_app.entities;

import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class TokenAccess implements Serializable {
   private String token;
   private Date expirationDate;

    public TokenAccess(String acessToken) {
        this.token = acessToken;
        this.expirationDate = Helpers.addTimesToDateNow(43200000);
    }

    public TokenAccess(TokenWeb web) {
        this.token = web.getAccess_token();
        this.expirationDate = Helpers.addTimesToDateNow(43200000);
    }

    public String getToken() {
        return this.token;
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    /**
     * Validity is decided by Helpers.checkValidationToken rather than by a check on expirationDate
     * here.
     */
    boolean isValidate() {
        return Helpers.checkValidationToken(this);
    }

    /**
     * True once now is later than 36000000 ms (10 hours) before expiry; with a null expiry it
     * stays false.
     */
    public boolean getRefreshRequest() {
        if (this.expirationDate != null) {
            Calendar calendarExpirationDate = Calendar.getInstance();
            calendarExpirationDate.setTimeInMillis(this.expirationDate.getTime() - 36000000);
            if (Helpers.getDateNow().after(calendarExpirationDate.getTime())) {
                return true;
            }

        }
        return false;
    }
}
