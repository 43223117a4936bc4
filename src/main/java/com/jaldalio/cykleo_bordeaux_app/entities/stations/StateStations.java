/*
 * Connection states of a station, which StationModel derives from service statuses or SOAP text.
 */
package com.jaldalio.cykleo_bordeaux_app.entities.stations;

public enum StateStations
{
    CONNECTEE, //IN_SERVICE
    DECONNECTEE,
    EN_TRAVAUX //IN_MAINTENANCE
}
