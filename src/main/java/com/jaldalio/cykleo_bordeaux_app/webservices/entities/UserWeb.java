package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import java.io.Serializable;

/**
 * CRM user: sent with its login and password when a customer is created, and read back from
 * pu/crm_users, where only id is used.
 */
public class UserWeb implements Serializable {
    private int id;
    private String username;
    private String password;

    public UserWeb() {
    }

    public int getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
