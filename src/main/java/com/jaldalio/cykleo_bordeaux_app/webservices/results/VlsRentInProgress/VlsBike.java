/*
 * Holds the state of one bike as a plain Serializable bean. Every field is private and is read or
 * written only through its matching getter and setter. No value is checked, so any value,
 * including null strings, is stored as given.
 */
package com.jaldalio.cykleo_bordeaux_app.webservices.results.VlsRentInProgress;

import java.io.Serializable;

public class VlsBike implements Serializable {

    private String commissioningDate;
    /**
     * These three int fields share one declaration, and each stays 0 until its setter runs, so a
     * real 0 cannot be told apart from an unset value.
     */
    private int id, mileage, numberOfRent;
    private String padlockCode;
    private boolean reservedForMaintenance;
    private int version;
    /**
     * Stored as free text, and nothing here compares it to a fixed set of values.
     */
    private String vlsStatus;

    public String getCommissioningDate()
    {
        return commissioningDate;
    }

    public void setCommissioningDate(String commissioningDate)
    {
        this.commissioningDate = commissioningDate;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getMileage()
    {
        return mileage;
    }

    public void setMileage(int mileage)
    {
        this.mileage = mileage;
    }

    public int getNumberOfRent()
    {
        return numberOfRent;
    }

    public void setNumberOfRent(int numberOfRent)
    {
        this.numberOfRent = numberOfRent;
    }

    public String getPadlockCode()
    {
        return padlockCode;
    }

    public void setPadlockCode(String padlockCode)
    {
        this.padlockCode = padlockCode;
    }

    public boolean isReservedForMaintenance()
    {
        return reservedForMaintenance;
    }

    public void setReservedForMaintenance(boolean reservedForMaintenance)
    {
        this.reservedForMaintenance = reservedForMaintenance;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getVlsStatus()
    {
        return vlsStatus;
    }

    public void setVlsStatus(String vlsStatus)
    {
        this.vlsStatus = vlsStatus;
    }
}
