/*
 * Shows the stations from StationManager in a list and filters it by name as the user types in a
 * search box. Each text change cancels the running FindTask and starts a new one, which matches
 * names off the UI thread and hands the matches to the adapter. Clearing the box restores the full
 * list through initSearch. While attached, the fragment listens to StationManager, and each
 * station or favourite update either replaces the rows or reruns the active search. isFindStations
 * and currentTask are the state these paths share to know whether a search is running.
 */
package com.jaldalio.cykleo_bordeaux_app.views.maplist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.StationsAdapter;
import com.jaldalio.cykleo_bordeaux_app.datas.StationManager;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.StationsActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.ExceptionService;

import java.util.ArrayList;

public class ListViewFragment extends CykleoFragment implements InterfaceMapList.onAdapterListenerStations, StationManager.IResponseCompleted
{
    /**
     * Station list last read from StationManager; it seeds the adapter only when the adapter is
     * first built.
     */
    ArrayList<StationModel> stationsList;
    StationsAdapter stationsAdapter;
    EditText editTextSearch;
    /**
     * True while the search box holds non-blank text; it decides whether station and favourite
     * updates replace the rows or rerun the search.
     */
    boolean isFindStations = false;
    /**
     * Search in flight, or null once its results are posted; every new search cancels it first.
     */
    FindTask currentTask = null;
    int numberFavorites;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Activity activity = getActivity();
        View view = inflater.inflate(R.layout.map_fragment_stations_list, container, false);
        setFontView_regular(view);
        ListView listViewStations = (ListView) view.findViewById(R.id.listView);
        listViewStations.setEmptyView(view.findViewById(R.id.textViewEmpty));
        stationsList = StationManager.getInstance().getStations();
        if(stationsAdapter==null)
        {
            stationsAdapter = new StationsAdapter(getActivity(), stationsList, false,this);
        }
        // A rebuilt view gets the adapter kept by this instance.
        listViewStations.setAdapter(stationsAdapter);
        // Reset for every new view, so manager updates show the full list until text is typed
        // again.
        isFindStations = false;
        editTextSearch = (EditText) view.findViewById(R.id.editText);
        editTextSearch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter on key-down only hides the keyboard and consumes the event; every other
                // key falls through to normal editing.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Helpers.hideSoftKeyboard(editTextSearch, getActivity());
                    return true;
                }
                return false;
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s)
            {
                // A cancelled AsyncTask skips onPostExecute, so an older, slower search cannot
                // overwrite the rows for newer text.
                if(currentTask!=null)
                {
                    currentTask.cancel(true);
                }
                // Whitespace-only text counts as empty: "  " trims to length 0 and goes to
                // initSearch instead of searching.
                if(s.toString().trim().length()>0)
                {
                    isFindStations = true;
                    currentTask = new FindTask();
                    currentTask.execute(s.toString());
                }
                else
                {
                    initSearch();
                }
            }
        });
        return view;
    }
    private class FindTask extends AsyncTask<String, Void, ArrayList<StationModel>> {
        @Override
        protected ArrayList<StationModel> doInBackground(String... params) {
            // Filters the manager's current list, not the adapter's rows, comparing upper-cased
            // strings, so "gare" matches a station named "La Gare".
            String constraint = params[0];
            ArrayList<StationModel> arrayList = StationManager.getInstance().getStations();
            ArrayList<StationModel> arrayListFind = new ArrayList<StationModel>();
            // A null list or constraint returns an empty result, which empties the rows.
            if(arrayList!=null && constraint!=null)
            {
                // An exception mid-scan, such as a station with a null name, ends the loop, and
                // the matches found so far are returned.
                try
                {
                    for(StationModel stationEntity : arrayList)
                    {
                        String key = stationEntity.getName();
                        if(key.toUpperCase().contains(constraint.toUpperCase()))
                        {
                            arrayListFind.add(stationEntity);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
            return arrayListFind;
        }
        @Override
        protected void onPostExecute(ArrayList<StationModel> result) {
            // Marks that no search is in flight before the rows change.
            currentTask = null;
            stationsAdapter.updateItems(result);
        }
    }
    /**
     * Acts only if a search was active: it clears the flag, cancels any pending search and shows
     * the manager's full list again; a second call does nothing.
     */
    private void initSearch()
    {
        if(isFindStations)
        {
            isFindStations = false;
            if(currentTask!=null)currentTask.cancel(true);
            stationsList = StationManager.getInstance().getStations();
            stationsAdapter.updateItems(stationsList);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // Listens to StationManager for as long as the fragment is attached; onDetach removes the
        // listener.
        StationManager.getInstance().addListener(this);
        super.onAttach(activity);
    }
    @Override
    public void onDetach() {
        // The station manager may already be gone when the activity is destroyed.
        if(StationManager.isInit())StationManager.getInstance().removeListener(this);
        super.onDetach();
    }
    @Override
    public void onCellClicked(StationModel stationEntity) {
        // Taps are forwarded to the host, which must be a StationsActivity; once detached they are
        // dropped.
        if(getActivity()!=null)
        ((StationsActivity)(getActivity())).onCellSelected(stationEntity);
    }
    @Override
    public void onStationsChanged(final ArrayList<StationModel> stationsArray, boolean isError, ExceptionService exceptionService) {
        // Errors and null lists leave the current rows alone. The update is posted to the UI
        // thread because the adapter must be changed there. The full list replaces what is shown,
        // unless a search is active: it then runs again on the new list.
        if(!isError && stationsArray!=null)
        {
            if(getActivity()!=null)
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                                if (isFindStations) {
                                    if (currentTask != null) currentTask.cancel(true);
                                    currentTask = new FindTask();
                                    // FindTask rereads StationManager itself, so the rerun
                                    // searches the newest list rather than stationsArray.
                                    currentTask.execute(editTextSearch.getText().toString());
                                } else
                                stationsAdapter.updateItems(stationsArray);
                    }
                });
            }
        }
    }

    /**
     * Only the full station list is used here; favoritesArray is ignored. An active search runs
     * again instead.
     */
    @Override
    public void onFavoritesChanged(ArrayList<StationModel> favoritesArray, final ArrayList<StationModel> stations)
    {
        // Updates that arrive while detached are dropped, as there is no activity to post to.
        if(getActivity()!=null)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFindStations) {
                        if (currentTask != null) currentTask.cancel(true);
                        currentTask = new FindTask();
                        currentTask.execute(editTextSearch.getText().toString());
                    } else
                    stationsAdapter.updateItems(stations);
                }
            });
        }
    }
}
