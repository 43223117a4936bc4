/*
 * Shows Cykleo bike stations on two pages of a ViewPager, a map at position 0 and a list at
 * position 1, with a bottom panel for one selected station and a button to make it a favourite.
 * The shared StationManager singleton holds the station data and the last location: onCreate
 * builds it, onResume downloads stations, onConnected stores a location and asks for distances,
 * onStop saves the stations, and onDestroy destroys it. The GoogleApiClient is built in onCreate,
 * connected in onStart and disconnected in onStop. Fragments reach back into the activity through
 * showInfo, hideInfo and onCellSelected.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.StationsAdapter;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.datas.SaverManager;
import com.jaldalio.cykleo_bordeaux_app.datas.StationManager;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StateStations;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.maplist.InterfaceMapList;
import com.jaldalio.cykleo_bordeaux_app.views.maplist.ListViewFragment;
import com.jaldalio.cykleo_bordeaux_app.views.maplist.MapViewFragment;

import java.util.Timer;
import java.util.TimerTask;

public class StationsActivity extends CykleoActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Delay in milliseconds before the extra station reload that scheduleStation queues on each
     * resume.
     */
    public final static long LONGTIME = 30000; //30sec
    /**
     * The two request codes only need to differ so that onRequestPermissionsResult can tell
     * requests apart; only the fine code is actually sent by requestPERMISSIONS.
     */
    private final static int REQUEST_PERMISSION_ENABLE_ACCESS_COARSE_LOCATION = 1981;
    private final static int REQUEST_PERMISSION_ENABLE_ACCESS_FINE_LOCATION = 1982;
    private View stationInfoView;
    private GoogleApiClient mGoogleApiClient;
    private TextView textViewList;
    private RelativeLayout viewVelo;
    private RelativeLayout viewList;
    private TextView textViewVelo;
    /**
     * Holds at most one pending reload. scheduleStation replaces it, and finish and onDestroy
     * cancel it.
     */
    private Timer timer;
    TextView textViewName;
    ImageButton imageButtonFavorite;

    ViewPager viewPager;

    /**
     * Becomes true once onConnected has read a location with both permissions granted; nothing in
     * this class sets it back to false.
     */
    boolean isLastLocationIsOK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StationManager is built once here; onDestroy destroys it, so the next creation builds it
        // again. It must exist before super.onCreate, which re-attaches the saved pager fragments
        // on a recreation, and their onAttach registers with it.
        if (!StationManager.isInit()) {
            StationManager.initInstance(getApplicationContext());
        }
        super.onCreate(savedInstanceState);

        hideMapButton();
        showBackButton();
        setTextActionBarTitle("");

        // The client is only built here; no location is read until onStart connects it and
        // onConnected runs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The layout must be set before findViews and the pager lookup, which would otherwise find
        // null views.
        setContentView(R.layout.map_station_ban_down);

        findViews();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapterStation(getSupportFragmentManager()));

        // Colours the two tab buttons for the starting page; the listener below only reacts to
        // later page changes.
        updateButtonNavigation();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateButtonNavigation();
                // The panel belongs to a map marker, so it is closed whenever the user switches
                // page.
                hideInfo();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        requestPERMISSIONS();

    }

    private void findViews() {

        stationInfoView = findViewById(R.id.viewInfoStationMap);
        View imageButtonClose = findViewById(R.id.imageButtonClose);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationInfoView.setVisibility(View.GONE);
            }
        });
        // The favourite button reads its StationModel from the view tag that showInfo sets, so it
        // must not be clicked before showInfo has run.
        imageButtonFavorite = (ImageButton) stationInfoView.findViewById(R.id.imageButtonBanDown_Fav);
        imageButtonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton imgb = (ImageButton) v;
                StationModel st = (StationModel) v.getTag();
                // Adding a favourite is refused when StationManager reports no room, and the icon
                // is left unchanged; removing one is always allowed.
                if (!st.isfavorite() && !StationManager.getInstance().canAddToFavorite()) {
                    return;
                }
                st.setfavorite(!st.isfavorite());
                if (st.isfavorite()) {
                    imgb.setImageResource(R.mipmap.heart_full_blue);
                } else {
                    imgb.setImageResource(R.mipmap.heart_empty);
                }
                // The model is flipped first, then its new state is passed to StationManager.
                StationManager.getInstance().editFavorite(st, false);
            }
        });
        viewVelo = (RelativeLayout) findViewById(R.id.viewVelo);
        textViewVelo = (TextView) findViewById(R.id.textViewVelo);
        viewList = (RelativeLayout) findViewById(R.id.viewList);
        textViewList = (TextView) findViewById(R.id.textViewList);
        // The info panel starts hidden until a station is picked.
        stationInfoView.setVisibility(View.GONE);

        viewVelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab of the page already shown does nothing.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * FragmentPagerAdapter only calls getItem for a position that has no fragment yet. It tags
     * each fragment "android:switcher:<pager id>:<position>", which is the tag getCurrentFragment
     * looks up.
     */
    class PagerAdapterStation extends FragmentPagerAdapter {

        public PagerAdapterStation(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Any index other than 0 gives the list, and getCount limits the indexes to 0 and 1.
            if (index == 0) {
                return new MapViewFragment();
            } else {
                return new ListViewFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Highlights the selected tab by swapping backgrounds and text colours. It also hides the
     * keyboard and, when there is no internet, shows an alert each time it runs.
     */
    private void updateButtonNavigation() {
        Helpers.hideSoftKeyboard(this);
        switch (viewPager.getCurrentItem()) {
            case 0:

                viewList.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
                viewVelo.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_view_station_selected));
                textViewVelo.setTextColor(getResources().getColor(R.color.white));
                textViewList.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                viewList.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_view_station_selected));
                viewVelo.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white));
                textViewVelo.setTextColor(getResources().getColor(R.color.black));
                textViewList.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        if (!HelpersUI.isConnectedInternet(this)) {
            HelpersUI.showErrorInfo(this, R.string.info, R.string.alert_internet, R.string.ok, getSupportFragmentManager());
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so a fresh Timer replaces the old one,
     * and any reload still waiting on the old one is dropped.
     */
    private void scheduleStation() {

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = null;
            timer = new Timer();

        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                StationManager.getInstance().downloadStations();
            }
        };
        // A single run, not a repeating one: downloadStations runs once on the Timer's background
        // thread 30000 ms after the resume. For example, a resume at t=0 downloads at once in
        // onResume and again at t=30s.
        timer.schedule(task, LONGTIME);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Goes through the overridden finish, so the pending reload is cancelled before the
            // screen closes.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleStation();
        // Reloads at once on each resume, in addition to the delayed reload queued just above.
        StationManager.getInstance().downloadStations();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the current station list before the client disconnects, so favourites and counts
        // survive the screen being stopped.
        SaverManager.saveStationsArray(StationManager.getInstance().getStations(), this);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
            // Setting it to null makes the check in onDestroy skip a second cancel.
            timer = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A destruction without finish() (a recreation) must drop the pending reload too: it
        // would find no StationManager once the screen is closed.
        if (timer != null) {
            timer.cancel();
        }
        mGoogleApiClient = null;
        StationManager.destroy();
        super.onDestroy();
    }


    @Override
    public void onConnected(Bundle bundle) {

        // The location is only read when both fine and coarse location are granted; otherwise
        // distances are not computed on this connection.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            StationManager.getInstance().mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Distances are recomputed from the location just stored, so the list and the panel
            // can show them.
            StationManager.getInstance().calculDistance();
            isLastLocationIsOK = true;

        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; nothing here reconnects the client.
        Log.i("MapListActivity", "GoogleApiClient connection has been suspend");
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("MapListActivity", "GoogleApiClient connection has failed");
    }

    public void onCellSelected(StationModel stationModel) {
        // A list cell opens the map page first, so the lookup below finds the map fragment. That
        // fragment only gets the station if it implements the listener interface.
        viewPager.setCurrentItem(0);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof InterfaceMapList.onAdapterListenerStations) {
            InterfaceMapList.onAdapterListenerStations stationsListener = (InterfaceMapList.onAdapterListenerStations) currentFragment;
            stationsListener.onCellClicked(stationModel);
        }
    }

    public Fragment getCurrentFragment() {
        // Builds the tag that FragmentPagerAdapter gives the fragment at the current position, for
        // example "android:switcher:<viewPager id>:0" for the map. It returns null if that
        // fragment has not been added yet.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
    }

    public void hideInfo() {
        stationInfoView.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    public void showInfo(StationModel stationModel) {
        stationInfoView.setVisibility(View.VISIBLE);
        if (stationModel.isfavorite()) {
            imageButtonFavorite.setImageResource(R.mipmap.heart_full_blue);
        } else {
            imageButtonFavorite.setImageResource(R.mipmap.heart_empty);
        }
        // The favourite click handler reads this tag, so it always acts on the station shown last.
        imageButtonFavorite.setTag(stationModel);
        textViewName = (TextView) stationInfoView.findViewById(R.id.textViewBanDown_Name);
        textViewName.setText(stationModel.getName());


        TextView textViewDistance = (TextView) stationInfoView.findViewById(R.id.textViewBanDown_Distance);
        // A null distance means none has been computed yet, so the line is hidden instead of left
        // empty.
        if (stationModel.getDistance() == null) {
            textViewDistance.setVisibility(View.GONE);
        } else {
            textViewDistance.setText(stationModel.getDistance());
            textViewDistance.setVisibility(View.VISIBLE);
        }


        TextView textViewNumberBike = (TextView) stationInfoView.findViewById(R.id.textViewBanDown_NumberBike);
        TextView textViewFree = (TextView) stationInfoView.findViewById(R.id.textViewBanDown_Free);

        View trait1 = stationInfoView.findViewById(R.id.textViewBanDown_Trait1);
        // A disconnected station or one under works shows "Hors service" and hides the separator
        // and the free places, whatever its counts are.
        if (stationModel.getStateStations() == StateStations.DECONNECTEE ||
                stationModel.getStateStations() == StateStations.EN_TRAVAUX) {

            textViewNumberBike.setText("Hors service");
            textViewNumberBike.setTextColor(Color.BLACK);
            trait1.setVisibility(View.GONE);
            textViewFree.setVisibility(View.GONE);

        } else {
            // Singular and plural labels: 1 gives "1 vélo", 3 gives "3 vélos", and 0 or any
            // negative count gives "0 vélo". Places follow the same rule below.
            if (stationModel.getNumberBike() > 0) {
                if (stationModel.getNumberBike() > 1) {
                    textViewNumberBike.setText(String.format("%s vélos", String.valueOf(stationModel.getNumberBike())));
                } else {
                    textViewNumberBike.setText(String.format("%s vélo", String.valueOf(stationModel.getNumberBike())));
                }

            } else {
                textViewNumberBike.setText("0 vélo");
            }
            trait1.setVisibility(View.VISIBLE);
            textViewFree.setVisibility(View.VISIBLE);


            if (stationModel.getNumberPlace() > 0) {
                if (stationModel.getNumberPlace() > 1) {
                    textViewFree.setText(String.format("%s places", String.valueOf(stationModel.getNumberPlace())));
                } else {
                    textViewFree.setText(String.format("%s place", String.valueOf(stationModel.getNumberPlace())));
                }

            } else {
                textViewFree.setText("0 place");

            }
            // The text colour of both counts is picked by the adapter's shared rule, so the panel
            // matches the list cells.
            StationsAdapter.checkColorStationsNumberValue(textViewNumberBike, stationModel.getNumberBike(), this, false);
            StationsAdapter.checkColorStationsNumberValue(textViewFree, stationModel.getNumberPlace(), this, false);
        }
    }


    /**
     * Asks only while the first-time flag is set, and only on Android 6 or later when fine
     * location is missing. The app's own dialog explains the need before the system prompt
     * appears.
     */
    public void requestPERMISSIONS() {
        if (DataManager.getInstance().isFirstTimeRequestLocation()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                DialogError dlog = HelpersUI.showDialogInfo(
                        getString(R.string.permission_location_title),
                        getString(R.string.permission_location_message),
                        getString(R.string.yes_text), getString(R.string.no_text), getSupportFragmentManager()
                );
                dlog.setOnDialogError(new DialogError.onDialogError() {
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onDialogErrorClosed(boolean succes) {
                        if (succes) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Fine and coarse are requested together (from API 31 a fine
                                // request alone is ignored), under the fine request code.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                        REQUEST_PERMISSION_ENABLE_ACCESS_FINE_LOCATION);
                            }
                        } else {
                            // Declining shows a refusal notice and clears the flag, so the app's
                            // dialog is not shown again. Accepting leaves the flag as it is.
                            HelpersUI.showDialogInfo(StationsActivity.this, R.string.permission_location_title, R.string.permission_location_filed, R.string.ok_text, getSupportFragmentManager());
                            DataManager.getInstance().setIsFirstTimeRequestLocation(false);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty results
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PERMISSION_ENABLE_ACCESS_COARSE_LOCATION: {
                // Only the first result is checked, which for the request sent by
                // requestPERMISSIONS is fine location.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    HelpersUI.showDialogInfo(this, R.string.permission_location_title, R.string.permission_location_filed, R.string.ok_text, getSupportFragmentManager());
                }
            }
            case REQUEST_PERMISSION_ENABLE_ACCESS_FINE_LOCATION: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    HelpersUI.showDialogInfo(this, R.string.permission_location_title, R.string.permission_location_filed, R.string.ok_text, getSupportFragmentManager());

                }
            }
        }
    }

}
