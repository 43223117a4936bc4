/*
 * Station kinds, to which StationModel falls back with AVEC_TPE when a value cannot be parsed.
 */
package com.jaldalio.cykleo_bordeaux_app.entities.stations;

public enum TypeStations
{
    AVEC_TPE,
    SANS_TPE
}
