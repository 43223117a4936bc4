/*
 * Declares the one-method callback, taking a StationModel, that both fragments hand to
 * StationsAdapter.
 */
package com.jaldalio.cykleo_bordeaux_app.views.maplist;

import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;

public class InterfaceMapList {

    public interface onAdapterListenerStations
    {
        void onCellClicked(final StationModel stationEntity);
    }

}
