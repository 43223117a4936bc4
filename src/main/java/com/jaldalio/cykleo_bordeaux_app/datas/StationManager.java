/*
 * Keeps one process-wide list of bike stations and a favorites subset, and pushes changes to
 * registered IResponseCompleted listeners. The list is loaded first from SaverManager and later
 * replaced by a web fetch. initInstance must run before getInstance returns anything, and destroy
 * clears the instance so that a later initInstance starts over from saved data. downloadStations
 * hands the fetched list to updateMap. updateMap sorts the list by name and, when mLastLocation is
 * set, by distance, carries favorite flags over from the previous list by position, and then
 * notifies. editFavorite keeps the favorites list in line with each station's own favorite flag.
 */
package com.jaldalio.cykleo_bordeaux_app.datas;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.ExceptionService;
import com.jaldalio.cykleo_bordeaux_app.webservices.ThreadWebService;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StationManager {

    private ArrayList<StationModel> stationsModelArray;
    private ArrayList<StationModel> stationsFavorites;
    private Context mContext;
    private ArrayList<IResponseCompleted> listeners;
    /**
     * Created on the thread that runs the constructor, so that thread must have a Looper; the
     * delayed favorite notifications posted in editFavorite run on it.
     */
    private final Handler handlerEditFavorite;
    private static StationManager stationManager;
    private ThreadWebService threadWebService;
    /**
     * Set only once calculDistance has actually computed distances; from then on calculDistance
     * does nothing for this instance.
     */
    private boolean isCalculated = false;
    /**
     * Last known position, set from outside; while it is null, neither updateMap nor
     * calculDistance computes distances.
     */
    public Location mLastLocation;
    /**
     * Favorite cap checked by canAddToFavorite; editFavorite itself does not enforce it.
     */
    private final static int MaxStation=10;
    private StationManager(Context context) {
        // A null context stops construction with an error, so no instance is stored.
        if (context == null) {
            throw new ExceptionInInitializerError("Context is Null");
        }
        mContext = context;
        // Starts from the stations saved earlier, before any download has run.
        stationsModelArray=SaverManager.getStationsArraySaved(mContext);
        stationsFavorites = new ArrayList<>();
        handlerEditFavorite = new Handler();
    }

    /**
     * Creates the instance only on the first call; later calls keep the existing instance and
     * ignore their context.
     */
    public static void initInstance(Context context) {
        if (stationManager == null) {
            stationManager = new StationManager(context);
        }
    }

    public static boolean isInit() {
        return stationManager != null;
    }

    /**
     * Get instance static of StationManager
     *
     * @return StationManager
     */
    public static StationManager getInstance() {
        return stationManager;
    }

    public ArrayList<StationModel> getStations() {
        return stationsModelArray;
    }

    private void setStations(ArrayList<StationModel> stations) {
        this.stationsModelArray = stations;
    }

    public ArrayList<StationModel> getStationsFavorites() {
        return stationsFavorites;
    }

    public boolean canAddToFavorite(){
        return stationsFavorites.size()<MaxStation;
    }

    /**
     * Expects the caller to have set the station's favorite flag already; this method only brings
     * the list in line with it. With now true, the list changes and listeners are notified at
     * once, and any pending delayed notification is dropped. With now false, the list changes on a
     * new thread and one notification is posted a second later. Each new call cancels the previous
     * pending post, so quick toggles produce a single delayed notification.
     */
    public void editFavorite(final StationModel station, boolean now) {
        if (now) {
            if (station.isfavorite()) {
                // The contains check keeps a station from being listed twice when its flag is set
                // again.
                if (!stationsFavorites.contains(station))
                    stationsFavorites.add(station);
            } else
                stationsFavorites.remove(station);
            handlerEditFavorite.removeCallbacksAndMessages(null);
            notifyFavoriteChanged();
        } else
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (station.isfavorite()) {
                        if (!stationsFavorites.contains(station))
                            stationsFavorites.add(station);
                    } else
                        stationsFavorites.remove(station);
                    handlerEditFavorite.removeCallbacksAndMessages(null);
                    handlerEditFavorite.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyFavoriteChanged();
                        }
                    }, 1000);
                }
            }).start();

        // Runs in both branches, so listeners are notified immediately as well as after any
        // delayed post.
        notifyFavoriteChanged();
    }

    /**
     * Downloads the stations.
     */
    public void downloadStations() {
        // Starts a fetch only when none is running; a call made during a fetch does nothing.
        if (threadWebService == null || !stationManager.threadWebService.isAlive()) {
            threadWebService = new WebServiceManager(this.mContext).getAllStations(new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object result, boolean isError, WebServiceManager.kindError kindOfError, String message) {
                    // Cleared first so that a later downloadStations call can start a new fetch.
                    threadWebService = null;
                    // On error the saved stations are reused; with none saved, the current list
                    // stays.
                    if (isError) {
                        System.out.println("ERROR getAllStations Result");
                        updateMap(SaverManager.getStationsArraySaved(mContext));
                    } else {
                        ArrayList<StationModel> mStationModelsLocal = new ArrayList<>();
                        // On success the result is taken to be a list of StationResult, and each
                        // one is converted to a StationModel.
                        for (StationResult stationWeb : (ArrayList<StationResult>) result)
                            mStationModelsLocal.add(new StationModel(stationWeb));
                        updateMap(mStationModelsLocal);
                    }
                }
            });
        }
    }

    /**
     * Replaces the station list with the given one and notifies listeners; a null argument returns
     * before anything changes or is notified.
     */
    private void updateMap(ArrayList<StationModel> mStationModelsLocal) {
        if (mStationModelsLocal == null)
            return;
        // An empty or missing current list is reloaded from saved data, so that favorites saved
        // earlier can still be matched below.
        if (stationsModelArray == null || stationsModelArray.size() == 0)
            stationsModelArray = SaverManager.getStationsArraySaved(mContext);
        if (mStationModelsLocal != null) {
            // Sorting by name first and then by distance relies on Collections.sort being stable:
            // two stations at the same distance, say "b" and "A", stay in name order, A then b.
            Collections.sort(mStationModelsLocal, new Comparator<StationModel>() {
                @Override
                public int compare(final StationModel object1, final StationModel object2) {
                    return object1.getName().compareToIgnoreCase(object2.getName());
                }
            });
            if (mLastLocation != null) {
                // Each station stores its distance to the last location, in metres as
                // Location.distanceTo returns it.
                for (StationModel tmpStation : mStationModelsLocal) {
                    Location tmpLocation = new Location(LocationManager.GPS_PROVIDER);
                    tmpLocation.setLatitude(tmpStation.getPosition().getLatitude());
                    tmpLocation.setLongitude(tmpStation.getPosition().getLongitude());
                    tmpStation.setDistanceFromLocation(mLastLocation.distanceTo(tmpLocation));
                }
                Collections.sort(mStationModelsLocal, new Comparator<StationModel>() {
                    @Override
                    public int compare(final StationModel object1, final StationModel object2) {
                        if (object1.getDistanceFromLocation() > object2.getDistanceFromLocation())
                            return 1;
                        else if (object1.getDistanceFromLocation() == object2.getDistanceFromLocation())
                            return 0;
                        return -1;
                    }
                });
            }
        }
        if (stationsModelArray == null)
            stationsModelArray = getStationsFavorites();
        if (stationsModelArray != null) {
            // The favorites list is rebuilt from the new station objects. For each old favorite,
            // the first new station at the same position gets the flag and joins the list;
            // favorites with no match drop out.
            stationsFavorites.clear();
            for (StationModel oldStation : stationsModelArray) {
                for (StationModel mStationModel : mStationModelsLocal) {
                    if (oldStation.comparePosition(mStationModel)) {
                        if (oldStation.isfavorite()) {
                            mStationModel.setfavorite(true);
                            stationsFavorites.add(mStationModel);
                        }
                        break;
                    }
                }
            }
        }
        // The new list becomes current before notifying, so listeners receive the new objects.
        setStations(mStationModelsLocal);
        notifyStationsChanged(stationsModelArray, false, null);
        notifyFavoriteChanged();
    }

    /**
     * Computes distances and sorts the current list in place, nearest first, on a new thread, then
     * notifies listeners from that thread. After one run with both a location and stations
     * present, later calls return without work. Calls made before then start a thread that does
     * nothing.
     */
    public void calculDistance() {
        if (!isCalculated)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mLastLocation != null && stationsModelArray != null) {
                        isCalculated = true;

                        for (StationModel tmpStation : stationsModelArray) {
                            Location tmpLocation = new Location(LocationManager.GPS_PROVIDER);
                            tmpLocation.setLatitude(tmpStation.getPosition().getLatitude());
                            tmpLocation.setLongitude(tmpStation.getPosition().getLongitude());
                            tmpStation.setDistanceFromLocation(mLastLocation.distanceTo(tmpLocation));
                        }
                        Collections.sort(stationsModelArray, new Comparator<StationModel>() {
                            @Override
                            public int compare(final StationModel object1, final StationModel object2) {
                                if (object1.getDistanceFromLocation() > object2.getDistanceFromLocation())
                                    return 1;
                                else if (object1.getDistanceFromLocation() == object2.getDistanceFromLocation())
                                    return 0;
                                return -1;
                            }
                        });
                        notifyStationsChanged(stationsModelArray, false, null);
                    }
                }
            }).start();
    }

    private void notifyStationsChanged(ArrayList<StationModel> result, boolean isError, ExceptionService exception) {
        if (listeners != null) {
            // Iterates over a copy so that a listener adding or removing itself during the
            // callback does not disturb the loop; clearing the copy afterwards leaves the real
            // list untouched.
            ArrayList<IResponseCompleted> mCleanListener = (ArrayList<IResponseCompleted>) listeners.clone();
            for (IResponseCompleted listener : mCleanListener)
                listener.onStationsChanged(result, isError, exception);
            mCleanListener.clear();
        }
    }

    private void notifyFavoriteChanged() {
        if (listeners != null) {
            // Each listener gets both the favorites and the full station list.
            ArrayList<IResponseCompleted> mListeners = (ArrayList<IResponseCompleted>) listeners.clone();
            for (IResponseCompleted listener : mListeners)
                listener.onFavoritesChanged(stationsFavorites, stationsModelArray);
            mListeners.clear();
        }
    }

    /**
     * destruct static instance of StationManager
     */
    public static void destroy() {
        // Cancels a running fetch and drops all listeners before forgetting the instance; the next
        // initInstance then builds a new one from saved data.
        if (stationManager != null) {
            if (stationManager.threadWebService != null && stationManager.threadWebService.isAlive()) {
                stationManager.threadWebService.CancelAllEvent();
            }
            if (stationManager.listeners != null) {
                stationManager.listeners.clear();
            }
            stationManager.listeners = null;
            stationManager = null;
        }
    }

    /**
     * IResponseCompleted interface
     */
    public interface IResponseCompleted {
        /**
         * notifyStationsChanged is called here only with isError false and a null exception.
         */
        void onStationsChanged(ArrayList<StationModel> stationModelArrayList, boolean isError, ExceptionService exception);

        void onFavoritesChanged(ArrayList<StationModel> stationFavoriteArrayList, ArrayList<StationModel> stationModelArrayList);
    }

    /**
     * Creates the list on first use and ignores a listener that is already registered.
     */
    public void addListener(IResponseCompleted stationListener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        if (!listeners.contains(stationListener))
            listeners.add(stationListener);
    }

    public void removeListener(IResponseCompleted stationListener) {
        if (listeners != null)
            listeners.remove(stationListener);
    }
}
