/*
 * Holds one station's state, position, names and counts of available bikes and places, built
 * either from a StationResult or from a ksoap2 SoapObject, and Serializable so it can be passed
 * whole. Callers set distanceFromLocation after construction and read it back as text through
 * getDistance, while comparePosition matches stations by exact coordinates. The two constructors
 * fill different fields: the StationResult one leaves address, lib and both type fields null,
 * while the SOAP one leaves the classic and electric counts at 0.
 */
package com.jaldalio.cykleo_bordeaux_app.entities.stations;

import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationResult;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class StationModel implements Serializable
{

    //
    //Attributes
    //
    private String address;
    private StateStations stateStations;
    private Position position;
    private String lib, name;
    /**
     * Minus one means no distance has been set, and getDistance then returns null. Being
     * transient, the field is not serialized, and after deserialization it holds 0 rather than -1
     * because field initializers do not run then, so getDistance returns an empty string.
     */
    private transient float distanceFromLocation = -1;
    /**
     * numberBike is the total: the StationResult constructor sums the classic and electric counts,
     * the SOAP constructor reads it directly, and setNumberBike does not touch the split.
     */
    private int numberPlace, numberBike, numberClassicBike, numberElectricBike;
    boolean favorite = false;
    private TypeStations typeStations;
    private TypeVlsStation typeVlsStation;

    public StationModel(StationResult s)
    {
        this.stateStations = getStateStationReponse(s.getStation().getStatus());
        this.position = new Position(s.getStation().getAssetStation().getCoordinate().getLatitude(),
                s.getStation().getAssetStation().getCoordinate().getLongitude());
        this.name = s.getStation().getAssetStation().getCommercialName();
        // Counts are narrowed to int by cast, and the total is their sum, e.g. 3 classic and 2
        // electric give numberBike 5.
        this.numberClassicBike = (int) s.getAvailableClassicBikeCount();
        this.numberElectricBike = (int) s.getAvailableElectricBikeCount();
        this.numberBike = numberClassicBike + numberElectricBike;
        this.numberPlace = (int) s.getAvailableDockCount();
    }

    /**
     * Each property is read only if present: a missing one leaves the field at its default (null
     * or 0, so stateStations may be null), while one that is present but fails to convert falls
     * back to the value in its catch block.
     */
    public StationModel(SoapObject soap)
    {
        if(soap.hasProperty("address"))
        {
            try
            {
                this.address = soap.getProperty("address").toString();
            }
            catch (Exception e)
            {
                this.address = null;
            }
        }
        if(soap.hasProperty("nbVelosDispo"))
        {
            try
            {
                // Integer.valueOf throws NumberFormatException on non-numeric text, which the
                // catch turns into 0.
                this.numberBike = Integer.valueOf(soap.getProperty("nbVelosDispo").toString());
            }
            catch (Exception e)
            {
                this.numberBike = 0;
            }

        }
        if(soap.hasProperty("nbPlacesDispo"))
        {
            try
            {
                this.numberPlace = Integer.valueOf(soap.getProperty("nbPlacesDispo").toString());
            }
            catch (Exception e)
            {
                this.numberPlace = 0;
            }
        }
        if(soap.hasProperty("libelle"))
        {
            try
            {
                this.lib = soap.getProperty("libelle").toString();
            }
            catch (Exception e)
            {
                this.lib = null;
            }
        }
        if(soap.hasProperty("nom"))
        {
            try
            {
                this.name = soap.getProperty("nom").toString();
            } catch (Exception e)
            {
                this.name = null;
            }
        }
        if(soap.hasProperty("etatConnexion"))
        {
            try
            {
                // Enum valueOf needs the exact constant name, so "DECONNECTEE" parses but
                // "deconnectee" or an unknown value falls back to CONNECTEE.
                this.stateStations = StateStations.valueOf(soap.getProperty("etatConnexion").toString());
            }
            catch (Exception e)
            {
                this.stateStations = StateStations.CONNECTEE;
            }
        }
        if(soap.hasProperty("coordonnee"))
        {
            try
            {
                // The cast throws ClassCastException if the property is not a nested SoapObject,
                // which gives position (0, 0).
                this.position = new Position((SoapObject) soap.getProperty("coordonnee"));
            }
            catch (Exception e)
            {
                this.position = new Position(0, 0);
            }
        }
        if(soap.hasProperty("type"))
        {
            try
            {
                this.typeStations = TypeStations.valueOf(soap.getProperty("type").toString());
            }
            catch (Exception e)
            {
                this.typeStations = TypeStations.AVEC_TPE;
            }
        }
        if(soap.hasProperty("typeVLSPlus"))
        {
            try
            {
                this.typeVlsStation = TypeVlsStation.valueOf(soap.getProperty("typeVLSPlus").toString());
            }
            catch (Exception e)
            {
                this.typeVlsStation = TypeVlsStation.VLS_PLUS;
            }
        }
    }

    /**
     * Maps the service status to the enum. Any status other than the two known ones gives
     * DECONNECTEE. status must not be null, or equals throws.
     */
    private StateStations getStateStationReponse(String status)
    {
        StateStations out = StateStations.DECONNECTEE;
        if (status.equals("IN_SERVICE"))
        {
            out = StateStations.CONNECTEE;
        }
        else if (status.equals("IN_MAINTENANCE"))
        {
            out = StateStations.EN_TRAVAUX;
        }
        return out;
    }

    public void setDistanceFromLocation(float val)
    {
        distanceFromLocation = val;
    }

    public float getDistanceFromLocation()
    {
        return distanceFromLocation;
    }


    /**
     * Above 1000 the value is scaled by 0.001 and shown with one decimal and "km", e.g. 1534 gives
     * "1.5 km"; 1000 itself stays "1000.0 m"; exactly 0 gives an empty string and the unset -1
     * gives null. String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String getDistance()
    {
        if (distanceFromLocation > -1) //Si la valeur a ete attribue
        {
            if (distanceFromLocation > 1000) // Si > 1km
            {
                return String.format("%.1f km", distanceFromLocation * 0.001);
            } else if (distanceFromLocation == 0)
            {
                return "";
            } else
            {
                return String.format("%.1f m", distanceFromLocation);
            }
        } else
        {
            return null;
        }
    }

    /**
     * Matches on exact equality of latitude and longitude, so nearby but unequal coordinates do
     * not match; two null positions match, one null does not. s itself must not be null.
     */
    public boolean comparePosition(StationModel s)
    {
        if (this.position == null && s.position == null)
        {
            return true;
        }

        if (this.position != null && s.position != null && this.position.getLatitude() == s.position.getLatitude() && this.position.getLongitude() == s.position.getLongitude())
        {
            return true;
        }
        return false;
    }


    /**
     * Reads the same field as isFavorite, and setfavorite and setFavorite likewise write the same
     * field.
     */
    public boolean isfavorite()
    {
        return favorite;
    }

    public void setfavorite(boolean fav)
    {
        this.favorite = fav;
    }


    //
    //Getters and setters
    //


    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public StateStations getStateStations()
    {
        return stateStations;
    }

    public void setStateStations(StateStations stateStations)
    {
        this.stateStations = stateStations;
    }

    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position position)
    {
        this.position = position;
    }

    public String getLib()
    {
        return lib;
    }

    public void setLib(String lib)
    {
        this.lib = lib;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getNumberPlace()
    {
        return numberPlace;
    }

    public void setNumberPlace(int numberPlace)
    {
        this.numberPlace = numberPlace;
    }

    public int getNumberBike()
    {
        return numberBike;
    }

    public int getNumberClassicBike()
    {
        return numberClassicBike;
    }

    public void setNumberClassicBike(int numberClassicBike)
    {
        this.numberClassicBike = numberClassicBike;
    }

    public int getNumberElectricBike()
    {
        return numberElectricBike;
    }

    public void setNumberElectricBike(int numberElectricBike)
    {
        this.numberElectricBike = numberElectricBike;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public void setNumberBike(int numberBike)
    {
        this.numberBike = numberBike;
    }

    public TypeStations getTypeStations() {
        return typeStations;
    }

    public void setTypeStations(TypeStations typeStations) {
        this.typeStations = typeStations;
    }

    public TypeVlsStation getTypeVlsStation() {
        return typeVlsStation;
    }

    public void setTypeVlsStation(TypeVlsStation typeVlsStation) {
        this.typeVlsStation = typeVlsStation;
    }
}
