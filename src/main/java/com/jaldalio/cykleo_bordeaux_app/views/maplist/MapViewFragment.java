/*
 * Shows the stations as markers on a Google map, above which sits a collapsible list of favourite
 * stations. The map comes from a child SupportMapFragment obtained asynchronously in onStart.
 * initMap configures it and, once the map has loaded, fillView clears it and starts a worker
 * thread. That thread builds one marker option per station, then adds the markers on the UI thread
 * and records each in mHashMap. Tapping a marker or a favourite row centres the camera on that
 * station and asks StationsActivity to show it. While attached, the fragment listens to
 * StationManager: station updates refill the map and favourite updates refresh the list.
 */
package com.jaldalio.cykleo_bordeaux_app.views.maplist;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.StationsAdapter;
import com.jaldalio.cykleo_bordeaux_app.datas.StationManager;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.IconGenerator;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.StationsActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.ExceptionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapViewFragment extends CykleoFragment implements GoogleMap.OnMarkerClickListener, InterfaceMapList.onAdapterListenerStations, StationManager.IResponseCompleted
{
    /**
     * Tag under which the map fragment is added, letting a recreated view find the one the child
     * fragment manager already holds instead of adding a second map.
     */
    private static final String MAP_FRAGMENT_TAG = "mapFragment";
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    /**
     * Set by the first fillView once the map has loaded; after that, onMapLoaded no longer moves
     * the camera or refills.
     */
    boolean isFilledMap = false;
    private ImageView imageListViewNavFavorite;
    TextView textViewStation;
    /**
     * Camera target used at zoom 10 on API 23 and later when fine location is not granted or a
     * location provider is off.
     */
    private LatLng firstPosition = new LatLng(44.850757, -0.589642);
    /**
     * Zoom that marker taps bring the camera to; onMapLoaded truncates it to an int, which for 16
     * changes nothing.
     */
    private float zoomMap = 16;
    /**
     * Marker added for each station by the newest fill, keyed by the station object; favourite
     * rows use it to find their marker.
     */
    private HashMap<StationModel,Marker> mHashMap = new HashMap<StationModel,Marker>();
    /**
     * Current marker-building thread; UI runnables compare against it so that only the newest fill
     * adds markers, and onDetach nulls it so that none do.
     */
    Thread threadMarkersMap;
    private ListView listViewFavorite;
    private View viewList;
    private RelativeLayout viewStations;
    List<MarkerOptions> Markers;
    StationsAdapter stationsFavoritesAdapter;
    /**
     * Set in onMapLoaded; fillView builds markers only after it, so markers never go onto a map
     * that has not loaded.
     */
    boolean isLoadedMap = false;
    IconGenerator iconGenerator;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.map_fragment_view_map, container, false);
        setFontView_regular(view);
        findViews(view);
        iconGenerator = new IconGenerator(getActivity());
        FragmentManager fragmentManager = getChildFragmentManager();
        // After the view is recreated, the map fragment already exists under its tag and is
        // reused.
        mMapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mMapFragment == null)
        {
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.viewMap, mMapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // A map is requested only while none is held; onMapReady stores it and runs initMap, which
        // sets up the load callback that first fills the map.
        if (mMap == null)
        {
            mMapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    mMap = googleMap;
                    initMap();
                }
            });
        }
    }
    private void findViews(View view)
    {
        viewStations = (RelativeLayout)view.findViewById(R.id.viewStations);
        imageListViewNavFavorite = (ImageView)view.findViewById(R.id.imageView4);
        textViewStation = (TextView)view.findViewById(R.id.textViewStation);
        listViewFavorite = (ListView) view.findViewById(R.id.listView);
        listViewFavorite.setEmptyView(view.findViewById(R.id.textViewEmpty));
        viewList = view.findViewById(R.id.viewList);
        // The favourites list starts collapsed; clicking the header toggles it.
        viewList.setVisibility(View.GONE);
        viewStations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideStations(false);
            }
        });
    }
    /**
     * isForce true always collapses the list; false toggles it, and expanding also tells the
     * activity to hide its station info.
     */
    private void showHideStations(boolean isForce)
    {
        if(isForce)
        {
            textViewStation.setTextColor(getResources().getColor(R.color.black));
            viewStations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
            imageListViewNavFavorite.setImageResource(R.mipmap.arrow_down_grey);
            viewList.setVisibility(View.GONE);
        }
        else
        {
            if(viewList.getVisibility()==View.VISIBLE)
            {
                textViewStation.setTextColor(getResources().getColor(R.color.black));
                viewStations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
                imageListViewNavFavorite.setImageResource(R.mipmap.arrow_down_grey);
                viewList.setVisibility(View.GONE);
            }
            else
            {
                textViewStation.setTextColor(getResources().getColor(R.color.white));
                viewStations.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_map_stations));
                imageListViewNavFavorite.setImageResource(R.mipmap.arrow_top_white);
                viewList.setVisibility(View.VISIBLE);
                ((StationsActivity)(getActivity())).hideInfo();
            }
        }

    }
    public void fillMarkerOptionInThread()
    {
        // interrupt only sets a flag that the loop below never checks, so an older thread may
        // still finish; the identity check on the UI thread discards its markers.
        if(threadMarkersMap!=null)
        {
            threadMarkersMap.interrupt();
            threadMarkersMap = null;
        }
        threadMarkersMap = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(Markers!=null)Markers.clear();
                try
                {
                    final List<MarkerOptions> mListOptions = new ArrayList<>();
                    // Read once per fill, so the options and the stations paired by index below
                    // come from the same list.
                    final ArrayList<StationModel> stations = StationManager.getInstance().getStations();
                    for (int i = 0; i < stations.size(); i++)
                    {
                        final StationModel currentStation = stations.get(i);
                        // Icons are drawn here on the worker thread, one bitmap per station.
                        Bitmap bitmap = iconGenerator.getBitmapMarkerIcon(currentStation);
                        // The snippet carries the station name, which filterFromMap matches on;
                        // the title is the same for every marker.
                        MarkerOptions mMarkerOption = new MarkerOptions()
                                .position(new LatLng(currentStation.getPosition().getLatitude(), currentStation.getPosition().getLongitude()))
                                .title("stations")
                                .snippet(currentStation.getName())
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        mListOptions.add(mMarkerOption);
                    }
                    // Markers is assigned only once every option is built. The UI runnable uses this
                    // fill's own options and stations, which a newer fill cannot swap.
                    Markers = mListOptions;
                    final Thread fillThread = Thread.currentThread();
                    // If the fragment has been detached by now, the built options are dropped.
                    if(getActivity()!=null)
                    {

                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A newer fill has cleared the map since this one started: only
                                // the newest adds its markers, else they would be doubled.
                                if(fillThread!=threadMarkersMap)return;
                                // Marker options are built in station order, so index i maps to station i
                                for(int i=0;i<mListOptions.size();i++)
                                {
                                    MarkerOptions mMarkerOptions = mListOptions.get(i);
                                    StationModel currentStation = stations.get(i);
                                    Marker marker = mMap.addMarker(mMarkerOptions);
                                    mHashMap.put(currentStation,marker);
                                }
                                mListOptions.clear();
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Any failure, such as a null station list, is logged, and the fill ends with
                    // no markers on the already cleared map.
                    Log.e("MapViewFragment",String.valueOf(e.getMessage()));
                }
            }
        });
        threadMarkersMap.start();
    }
    private void fillView()
    {
        // Markers change only once the map exists and has loaded. The map and mHashMap are cleared
        // first, so a refill replaces markers instead of doubling them. A null station list leaves
        // the map empty.
        if(mMap!=null && isLoadedMap)
        {
            isFilledMap = true;
            mMap.clear();
            mHashMap.clear();
            if(StationManager.getInstance().getStations()!=null)
            {
                fillMarkerOptionInThread();
            }
        }
        // The favourites adapter is built on the first call from the manager's favourites; later
        // calls only ask it to redraw.
        if(stationsFavoritesAdapter==null)
        {
            stationsFavoritesAdapter = new StationsAdapter(getActivity(), StationManager.getInstance().getStationsFavorites(), true,this);
            listViewFavorite.setAdapter(stationsFavoritesAdapter);
        }
        else
        {
            stationsFavoritesAdapter.notifyDataSetChanged();
        }
        // A provider check that throws counts as disabled.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}
        // On API 23 and later, missing fine-location permission or either provider being off sends
        // the camera to firstPosition at zoom 10; older versions never move the camera here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mMap !=null)
        {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || gps_enabled==false || network_enabled==false)
            {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(firstPosition,10));
            }
        }
    }
    private void initMap()
    {
        if(mMap!=null)
        {
            // The my-location layer is turned on only when both fine and coarse location are
            // granted.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.setOnMarkerClickListener(this);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
            {
                @Override
                public View getInfoWindow(final Marker marker)
                {
                    return null;
                }
                @Override
                public View getInfoContents(Marker marker)
                {
                    return null;
                }

            });
            // On load, before the first fill: with a last known location, the camera animates
            // there at zoom 16 and the map fills when the animation finishes or is cancelled;
            // without one, it fills at once.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
            {
                @Override
                public void onMapLoaded()
                {
                    isLoadedMap = true;
                    if(getActivity()!=null && isFilledMap==false)
                    {
                        if(StationManager.getInstance().mLastLocation!=null)
                        {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(StationManager.getInstance().mLastLocation.getLatitude(),StationManager.getInstance().mLastLocation.getLongitude()), (int) zoomMap ), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    fillView();
                                }
                                @Override
                                public void onCancel() {
                                    fillView();
                                }
                            });
                        }
                        else
                        {
                            fillView();
                        }
                    }
                }
            });
        }
        // Runs only after onMapReady has set mMap. Returning false keeps the map's default action
        // of moving to the user's location.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
        {
            @Override
            public boolean onMyLocationButtonClick()
            {
                return false;
            }
        });
    }
    /**
     * Example: at zoom 12 the camera animates to the marker at zoom 16 and shows the station when
     * done, or nothing if the animation is cancelled; at zoom 17 it centres without zooming and
     * shows the station at once. Returning true stops the map's own centring and info window.
     */
    @Override
    public boolean onMarkerClick(final Marker clickedMarker)
    {
        if (mMap.getCameraPosition().zoom < zoomMap)
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(clickedMarker.getPosition().latitude,clickedMarker.getPosition().longitude), zoomMap ), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    filterFromMap(clickedMarker);
                }
                @Override
                public void onCancel() {
                }
            });
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(clickedMarker.getPosition().latitude,clickedMarker.getPosition().longitude)));
            filterFromMap(clickedMarker);
        }
        return true;
    }
    /**
     * Finds the station whose name equals the marker snippet, ignoring case; the first match is
     * shown, and no match shows nothing.
     */
    private void filterFromMap(Marker clickedMarker)
    {
        for(StationModel station : StationManager.getInstance().getStations())
        {
            String stationName = clickedMarker.getSnippet();
            if (stationName.equalsIgnoreCase(station.getName()))
            {
                fillInfoStationInMapView(station);
                break;
            }
        }
    }
    private void fillInfoStationInMapView(StationModel currentStation)
    {
        ((StationsActivity)(getActivity())).showInfo(currentStation);
    }
    @Override
    public void onAttach(Context activity) {
        // Listens to StationManager while attached; onDetach removes the listener.
        StationManager.getInstance().addListener(this);
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        // The station manager may already be gone when the activity is destroyed.
        if(StationManager.isInit())StationManager.getInstance().removeListener(this);
        // Dropping the thread reference makes any pending UI runnable of that fill fail its
        // identity check, so no markers are added after detaching.
        if(threadMarkersMap!=null)
        {
            threadMarkersMap.interrupt();
            threadMarkersMap = null;
        }
        super.onDetach();
    }
    @Override
    public void onCellClicked(StationModel stationEntity)
    {
        // A favourite row collapses the list, then acts as a tap on that station's marker. If the
        // station has no marker yet, the lookup gives null, onMarkerClick throws, and the
        // exception is swallowed with the list already collapsed.
        try
        {
            Marker marker = mHashMap.get(stationEntity);
            showHideStations(true);
            onMarkerClick(marker);
        }
        catch (Exception e)
        {

        }
    }
    @Override
    public void onStationsChanged(final ArrayList<StationModel> stationsArray, boolean isError, ExceptionService exceptionService) {
        // Only the error flag is used: on success the map refills from the manager's current list
        // on the UI thread, and stationsArray itself is ignored.
        if(!isError)
        {
            if(getActivity()!=null)
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillView();
                    }
                });
            }
        }
    }
    /**
     * The lock covers only the posting of the runnable, and the list update runs later on the UI
     * thread. The stations argument is ignored here.
     */
    @Override
    public synchronized void onFavoritesChanged(final ArrayList<StationModel> favoritesArray, ArrayList<StationModel> stations)
    {
        if(getActivity()!=null)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Before the first fillView there is no adapter yet; fillView builds it from
                    // the current favourites.
                    if(stationsFavoritesAdapter!=null)
                    {
                        stationsFavoritesAdapter.updateItems(favoritesArray);
                        stationsFavoritesAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
