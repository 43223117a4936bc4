package com.jaldalio.cykleo_bordeaux_app.webservices.entities;

import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;

import java.io.Serializable;

/**
 * Completed rent as returned by pu/rents/completed. The station names are not in the answer: they
 * are filled in afterwards from the station ids, so they are transient.
 */
public class RentsElementsWeb implements Serializable {
    private int stationStart;
    private int stationEnd;
    private String beginDate;
    private String endDate;
    private float calculatedDistance;
    private transient String stationStartName;
    private transient String stationEndName;

    public int getStationStart() { return this.stationStart; }
    public int getStationEnd() { return this.stationEnd; }
    public String getStationStartName() { return this.stationStartName; }
    public String getStationEndName() { return this.stationEndName; }

    public void setStationStartName(String pStationStartName) { this.stationStartName = pStationStartName; }
    public void setStationEndName(String pStationEndName) { this.stationEndName = pStationEndName; }

    /**
     * The server dates are shown as a layout date and an hour (HH:mm). A missing or unreadable
     * date gives null.
     */
    public String getShowDateBegin() { return Utils.dateToString(Utils.stringToDate(this.beginDate, Helpers.getFormatServerDateTime()), Helpers.getFormatLayoutDate()); }
    public String getShowTimeBegin() { return Utils.dateToString(Utils.stringToDate(this.beginDate, Helpers.getFormatServerDateTime()), "HH:mm"); }
    public String getShowDateEnd() { return Utils.dateToString(Utils.stringToDate(this.endDate, Helpers.getFormatServerDateTime()), Helpers.getFormatLayoutDate()); }
    public String getShowTimeEnd() { return Utils.dateToString(Utils.stringToDate(this.endDate, Helpers.getFormatServerDateTime()), "HH:mm"); }

    /**
     * The distance in km, e.g. 3.2 gives "3.2".
     */
    public String getStringCalculatedDistance() { return String.valueOf(this.calculatedDistance); }
}
