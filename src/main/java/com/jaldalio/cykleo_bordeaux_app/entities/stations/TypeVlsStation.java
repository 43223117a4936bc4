/*
 * VLS kinds of a station, to which StationModel falls back with VLS_PLUS when parsing fails.
 */
package com.jaldalio.cykleo_bordeaux_app.entities.stations;

public enum TypeVlsStation
{
    VLS_PLUS,
    PAS_VLS_PLUS
}
