/*
 * Lists the customer's past rentals with the names of their start and end stations. One request
 * fetches the rental list. Each rental then starts its own chain, which looks up the start station
 * and, if that succeeds, the end station, writing each name into the rental object. The shared
 * counter rentsLeft counts the chains still running and changes only under the Waiter lock. The
 * chain that brings it to zero posts showList through a Handler made on the main thread, so the
 * adapter is built once, with every name that was found.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.RentsElementsListViewAdapter;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RentsElementsWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.RentsElementsResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationWeb;

import java.util.ArrayList;

public class RentsHistoricActivity extends CykleoActivity {

    private ListView rentsHistoricListView;
    // Station chains still running; the one that ends last shows the list.
    private int rentsLeft = 0;
    /**
     * Static lock shared by every instance of this screen; it guards each check-and-decrement of
     * rentsLeft.
     */
    private static final Object Waiter = new Object();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_rents_historic);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        rentsHistoricListView = (ListView)findViewById(R.id.ListViewRentsHistoric);
        // With no adapter or an empty one, ListView shows this view instead, so an empty history
        // displays it.
        rentsHistoricListView.setEmptyView(findViewById(R.id.TextViewEmptyRentsList));

        final WebServiceManager webServiceManager = new WebServiceManager(this);
        showProgress(true);

        // Created in onCreate, so it posts to the main thread; station callbacks use it to run
        // showList there.
        final Handler finalHandler = new Handler();
        webServiceManager.getMyRentsElements(new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object object, boolean isError, WebServiceManager.kindError kindErr, String message) {
                if (isError){
                    showProgress(false);
                    System.out.println("ERROR getMyRentsElements Result");
                }else{
                    RentsElementsResult rentsElementsResult = (RentsElementsResult)object;
                    // Copy of the result list; the adapter later receives this same list, whose
                    // items the station chains fill in.
                    final ArrayList<RentsElementsWeb> rentsElements = new ArrayList<>(rentsElementsResult.getContent());

                    // Set before any chain starts, e.g. 3 rentals give 3; each chain decrements
                    // once, whether it ends on an error or with both names.
                    rentsLeft = rentsElements.size();
                    final Runnable showList = new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            RentsElementsListViewAdapter adapter = new RentsElementsListViewAdapter(RentsHistoricActivity.this, rentsElements);
                            rentsHistoricListView.setAdapter(adapter);
                        }
                    };

                    // With no rentals no chain starts, so showList never runs and only the
                    // progress is hidden.
                    if (rentsElements.size() == 0) {
                        showProgress(false);
                    }

                    //the role of the for statement is to add the names of the station in the item
                    for (final RentsElementsWeb rentElements : rentsElements) {
                        // Worked case: with 3 rentals, two chains end with both names (3→2→1) and
                        // one fails at its start lookup (1→0). That failing chain posts showList,
                        // and its rental shows without station names.
                        synchronized (Waiter){

                            // The end station is requested only after the start lookup succeeds.
                            // A failure hides progress and ends that chain, its names left empty.
                            webServiceManager.getStationBy_Id(rentElements.getStationStart(), new WebServiceManager.onRestProtocolResponseInterface() {
                                @Override
                                public void onResponseCompleted(Object object, boolean isError, WebServiceManager.kindError kindErr, String message) {
                                    if (isError){
                                        // Progress is hidden on any failure even while other
                                        // chains are still running; the list appears only when the
                                        // count reaches zero.
                                        showProgress(false);
                                        System.out.println("ERROR getMyRentsElements Result");
                                        synchronized (Waiter) { if (--rentsLeft == 0) finalHandler.post(showList); }
                                    }else{
                                        StationWeb infoStationWeb = (StationWeb)object;
                                        rentElements.setStationStartName(infoStationWeb.getAssetStation().getCommercialName());

                                        webServiceManager.getStationBy_Id(rentElements.getStationEnd(), new WebServiceManager.onRestProtocolResponseInterface() {
                                            @Override
                                            public void onResponseCompleted(Object object, boolean isError, WebServiceManager.kindError kindErr, String message) {
                                                if (isError){
                                                    showProgress(false);
                                                    System.out.println("ERROR getMyRentsElements Result");
                                                    synchronized (Waiter) { if (--rentsLeft == 0) finalHandler.post(showList); }
                                                }else {
                                                    StationWeb endStationWeb = (StationWeb)object;
                                                    rentElements.setStationEndName(endStationWeb.getAssetStation().getCommercialName());

                                                    synchronized (Waiter) { if (--rentsLeft == 0) finalHandler.post(showList); }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                }
            }
        });
    }
}
