/*
 * Robolectric tests that drive the stations screen the way a user would. Most tests log a fresh
 * customer in, tap the main screen's map button to capture the intent it starts, then build
 * StationsActivity from that intent and wait until the expected number of markers is drawn.
 * Markers are the ImageViews under viewMap that carry a content description, the two list pages
 * are reached through the ViewPager's fragment tags, and the info panel is flattened into one
 * comparable string. A default uncaught-exception handler collects errors from worker threads, and
 * the after-step finishes every opened screen, resets StationManager and fails the test if
 * anything was collected. Tests that point the server URL property elsewhere restore it in a
 * finally block.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldalio.cykleo_bordeaux_app.datas.SaverManager;
import com.jaldalio.cykleo_bordeaux_app.datas.StationManager;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SaveSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.StationsActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.webservices.ThreadWebService;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.stations.StationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stations (GUIDE job 10): map button, map and markers, info panel, list and search, favourites, location. */
public class StationsJobsTest extends StandInTest {

    /** The stand-in's stations, by name. */
    static final List<String> BY_NAME = Arrays.asList("Chartrons - Quai des Marques", "Gare Saint-Jean", "Hôtel de Ville",
            "Jardin Public", "Place de la Bourse", "Place de la Victoire", "Quinconces");
    /** A worker thread that dies kills the app on a device: each test fails on one. */
    static final List<Throwable> crashes = new ArrayList<>();
    /**
     * Every controller built by start() is recorded here, so the after-step can finish all of
     * them, including ones a test has already closed or replaced with a new start.
     */
    final List<ActivityController<StationsActivity>> opened = new ArrayList<>();
    /**
     * Set by open() from the map button tap; start() reuses it, so a test can open the screen
     * again after closing it without going back through the main screen.
     */
    Intent stationsIntent;

    @Before
    public void watchWorkers() {
        // The list is static and shared by all tests, so it is emptied before the new handler can
        // add to it.
        crashes.clear();
        // Any thread without its own handler that throws lands in crashes instead of ending
        // unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    }

    @After
    public void noWorkerDied() {
        // Screens are finished before StationManager is destroyed, then the handler is removed
        // before the check.
        for (ActivityController<StationsActivity> c : opened) c.get().finish(); // no reload left for the next test
        StationManager.destroy();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing the string form rather than testing isEmpty puts the collected throwables into
        // the failure message.
        assertEquals("[]", crashes.toString());
    }

    // ---------------------------------------------------------------- helpers

    /** A main screen whose action-bar map button is tapped; returns the started intent. */
    Intent tapMapButton(boolean forResult) {
        // setup() runs create, start and resume; idle() lets posted work finish before the button
        // is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.getActionBar().getCustomView().findViewById(R.id.imageButtonMap).performClick();
        // The two cases read different shadow queues: logged out, the button starts the log-in
        // screen for a result, while logged in it starts the stations screen plainly, as the first
        // test shows. Reading the wrong queue gives null.
        return forResult ? shadowOf(main).getNextStartedActivityForResult().intent : shadowOf(main).getNextStartedActivity();
    }

    /** Logs a new customer in, taps the map button and builds the stations screen it opens. */
    ActivityController<StationsActivity> open(String email, String serverUrl, int expectedMarkers) throws Exception {
        // The customer must exist and be logged in before the tap, otherwise the button leads to
        // the log-in screen instead of the stations.
        newCustomer(email, "Secret#123", 1, false);
        logIn(email, "Secret#123");
        // The property is set before the screen is built, so its first load already uses that
        // server.
        if (serverUrl != null) System.setProperty("cykleo.server.url", serverUrl);
        stationsIntent = tapMapButton(false);
        return start(expectedMarkers);
    }

    ActivityController<StationsActivity> start(int expectedMarkers) {
        // Added to opened before the wait, so a screen whose markers never appear is still
        // finished by the after-step.
        ActivityController<StationsActivity> c = Robolectric.buildActivity(StationsActivity.class, stationsIntent).setup();
        opened.add(c);
        waitUntil(() -> markers(c.get()).size() == expectedMarkers);
        return c;
    }

    static void close(ActivityController<StationsActivity> c) {
        c.get().finish();
        // finish() comes before the lifecycle calls, so the screen goes through pause, stop and
        // destroy while finishing.
        c.pause().stop().destroy();
    }

    static List<ImageView> markers(StationsActivity a) {
        List<ImageView> out = new ArrayList<>();
        // Views are gathered depth-first in child order, so the list follows the drawing order of
        // the markers; the sorted-by-name test relies on that order.
        collect(a.findViewById(R.id.viewMap), out);
        return out;
    }

    static void collect(View v, List<ImageView> out) {
        // ImageViews without a content description are skipped, so only views labelled with a
        // station name count as markers.
        if (v instanceof ImageView && v.getContentDescription() != null) out.add((ImageView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void tapMarker(StationsActivity a, String name) {
        // Every marker whose description equals the name is clicked; idle() then runs the updates
        // the click posted.
        for (ImageView m : markers(a)) if (m.getContentDescription().equals(name)) m.performClick();
        idle();
    }

    static String icon(ImageView marker) {
        // Reads the description Robolectric keeps for a shadow bitmap; callers search it for a
        // drawable name such as "placeholder_green" or "heart_empty".
        return shadowOf(((BitmapDrawable) marker.getDrawable()).getBitmap()).getDescription();
    }

    /** The list of page 0 (favourites panel) or page 1 (all stations). */
    static ListView list(StationsActivity a, int page) {
        return page(a, page).findViewById(R.id.listView);
    }

    static View page(StationsActivity a, int page) {
        // "android:switcher:<viewPager id>:<page>" is the tag FragmentPagerAdapter gives its
        // pages; getView() is null until the page's view exists.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
    }

    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to StationModel, so the list must hold station models only.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((StationModel) lv.getAdapter().getItem(i)).getName());
        return out;
    }

    /** Row i of a list, after a layout pass that shows every row. */
    static View row(ListView lv, int i) {
        // A ListView creates child views only for rows it lays out; an exact 1080 by 9000 pass
        // leaves room for every row these tests use (at most 12), so child i is row i.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 9000);
        return lv.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Only the text is set; callers wait for the filtered list because the filtering may run
     * later.
     */
    static void search(StationsActivity a, String text) {
        ((EditText) page(a, 1).findViewById(R.id.editText)).setText(text);
    }

    /** Waits until no web call is under way. */
    static void webCallsDone() {
        // A web call counts as under way while any live thread is a ThreadWebService;
        // getAllStackTraces lists only live threads.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ThreadWebService));
    }

    /** Waits for the favourites count, then lets the deferred favourites notice (1 s) run. */
    static void favouritesReach(int count) {
        waitUntil(() -> StationManager.getInstance().getStationsFavorites().size() == count);
        // Advancing the main looper by 1100 ms runs the notice posted with a 1 s delay, with 100
        // ms of margin.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static String panel(StationsActivity a) {
        View p = a.findViewById(R.id.viewInfoStationMap);
        // For example "true Place de la Bourse / 9 vélos / 11 places"; the free-places part is
        // added only while its view is visible, so an out-of-service station gives "true Place de
        // la Victoire / Hors service".
        return (p.getVisibility() == View.VISIBLE) + " " + text(p, R.id.textViewBanDown_Name) + " / " + text(p, R.id.textViewBanDown_NumberBike)
                + (a.findViewById(R.id.textViewBanDown_Free).getVisibility() == View.VISIBLE ? " / " + text(p, R.id.textViewBanDown_Free) : "");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void mapButtonOpensTheLogInWhenLoggedOutAndTheStationsWhenLoggedIn() throws Exception {
        // Logged out, the button starts the log-in screen for a result instead of the stations.
        assertEquals(SaveSubscriptionActivity.class.getName(), tapMapButton(true).getComponent().getClassName());

        StationsActivity a = open("j4-button@example.org", null, 7).get();
        assertEquals(StationsActivity.class.getName(), stationsIntent.getComponent().getClassName());
        // The stations screen shows the back button in its action bar.
        assertEquals(View.VISIBLE, a.getActionBar().getCustomView().findViewById(R.id.imageButton_back).getVisibility());
    }

    @Test
    public void stationsLoadAsMarkersSortedByNameAndAMarkerTapShowsItsInfo() throws Exception {
        StationsActivity a = open("j4-map@example.org", null, 7).get();
        List<String> shown = new ArrayList<>();
        for (ImageView m : markers(a)) shown.add(m.getContentDescription().toString());
        // The markers come out in alphabetical order, equal to BY_NAME.
        assertEquals(BY_NAME, shown);

        tapMarker(a, "Place de la Bourse");
        assertEquals("true Place de la Bourse / 9 vélos / 11 places", panel(a));
        a.findViewById(R.id.imageButtonClose).performClick();
        // Closing hides the panel as GONE, not INVISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.viewInfoStationMap).getVisibility());
    }

    @Test
    public void listSearchFiltersByNameAndARowOpensItsStationOnTheMap() throws Exception {
        StationsActivity a = open("j4-list@example.org", null, 7).get();
        // viewList switches to page 1, which lists every station sorted by name.
        a.findViewById(R.id.viewList).performClick();
        idle();
        assertEquals(BY_NAME, names(list(a, 1)));

        search(a, "place");
        // "place" matches the two "Place de la ..." names whatever the case; the wait covers a
        // filter that applies later.
        waitUntil(() -> names(list(a, 1)).equals(Arrays.asList("Place de la Bourse", "Place de la Victoire")));
        row(list(a, 1), 0).performClick();
        idle();
        // Tapping a row moves the pager back to page 0, the map, and opens that station's panel.
        assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("true Place de la Bourse / 9 vélos / 11 places", panel(a));
    }

    @Test
    public void favouritesAddedFromTheListShowInTheMapPanelAndAreKeptAcrossStarts() throws Exception {
        ActivityController<StationsActivity> c = open("j4-fav@example.org", null, 7);
        // Rows are sorted by name, so Quinconces' index in BY_NAME is its row index.
        row(list(c.get(), 1), BY_NAME.indexOf("Quinconces")).findViewById(R.id.buttonCoeur).performClick();
        favouritesReach(1);
        // viewStations opens the favourites panel of page 0.
        c.get().findViewById(R.id.viewStations).performClick();
        assertEquals(View.VISIBLE, page(c.get(), 0).findViewById(R.id.viewList).getVisibility());
        assertEquals(Arrays.asList("Quinconces"), names(list(c.get(), 0)));

        close(c);
        // After the close, the saved file must hold at least one favourite before the screen is
        // started again with the same intent.
        waitUntil(() -> {
            ArrayList<StationModel> saved = SaverManager.getStationsArraySaved(RuntimeEnvironment.getApplication());
            return saved != null && saved.stream().anyMatch(StationModel::isfavorite);
        });
        c = start(7);
        StationsActivity a = c.get();
        // The favourite comes back from the saved list after the restart.
        waitUntil(() -> names(list(a, 0)).equals(Arrays.asList("Quinconces")));
        a.findViewById(R.id.viewStations).performClick();
        // The panel's favourites list is hidden once a station is shown.
        row(list(a, 0), 0).performClick(); // a favourite's row shows its station
        idle();
        assertEquals("true Quinconces / 0 vélo / 20 places", panel(a));
        assertEquals(View.GONE, page(a, 0).findViewById(R.id.viewList).getVisibility());
        row(list(a, 0), 0).findViewById(R.id.buttonCoeur).performClick(); // removed from the panel
        favouritesReach(0);
        assertEquals(0, list(a, 0).getAdapter().getCount());
    }

    @Test
    public void withTheLastKnownLocationTheStationsAreSortedByDistance() throws Exception {
        ActivityController<StationsActivity> c = open("j4-loc@example.org", null, 7);
        DialogError ask = null;
        // The location question is found among the dialog fragments by its title; if no dialog has
        // that title, ask stays null and the next line throws.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (f instanceof DialogError && "Localisation".equals(text(f.getView(), R.id.textDIALOGERROR_title))) ask = (DialogError) f;
        ask.getView().findViewById(R.id.buttonDIALOGERROR_yes).performClick();
        // Tapping yes requests the fine and then the coarse location permission, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(c.get()).getLastRequestedPermission().requestedPermissions));
        // The first screen is closed before the grant because the location is read only when a
        // screen opens.
        close(c);

        // Granted; the device knows where it is (near Gare Saint-Jean). The location is read when the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.8262);
        here.setLongitude(-0.5570);
        // The fix is stamped with the current time, so it reads as fresh rather than old.
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and given the last known location the reopened screen will
        // read.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        StationsActivity a = start(7).get();
        List<String> byDistance = Arrays.asList("Gare Saint-Jean", "Place de la Victoire", "Place de la Bourse", "Hôtel de Ville",
                "Quinconces", "Jardin Public", "Chartrons - Quai des Marques");
        // Nearest first: Gare Saint-Jean, then outwards to Chartrons.
        waitUntil(() -> names(list(a, 1)).equals(byDistance));
        // Distances under 1 km show in metres with one decimal, for example "4x.x m"; the decimal
        // separator may be a point or a comma depending on locale.
        assertTrue(text(row(list(a, 1), 0), R.id.textViewDistance).matches("4\\d[.,]\\d m"));
        // The farthest row, row 6, shows kilometres, for example "3.x km".
        assertTrue(text(row(list(a, 1), 6), R.id.textViewDistance).matches("3[.,]\\d km"));
        row(list(a, 1), 0).performClick();
        idle();
        // panel(a) is passed as the failure message so a mismatch shows the whole panel.
        assertTrue(panel(a), panel(a).startsWith("true Gare Saint-Jean / "));
        assertTrue(text(a.findViewById(R.id.viewInfoStationMap), R.id.textViewBanDown_Distance).matches("4\\d[.,]\\d m"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void eachStationShowsItsStateAndBikeCountOnItsMarkerPanelAndRow() throws Exception {
        StationsActivity a = open("j4-state@example.org", null, 7).get();
        // Each entry is name, drawable name in the marker's bitmap, bike text, and places text,
        // which is null for an out-of-service station.
        String[][] expected = {{"Place de la Victoire", "placeholder_roadworks", "Hors service", null},
                {"Place de la Bourse", "placeholder_green", "9 vélos", "11 places"}, {"Jardin Public", "placeholder_roadworks", "Hors service", null},
                {"Hôtel de Ville", "placeholder_yellow", "1 vélo", "14 places"}, {"Quinconces", "placeholder_red", "0 vélo", "20 places"}};
        // Out-of-service and in-service stations in turn: the places show again after an out-of-service one.
        for (String[] e : expected) {
            // Checks the marker icon of the named station before it is tapped.
            for (ImageView m : markers(a)) if (m.getContentDescription().equals(e[0])) assertTrue(icon(m), icon(m).contains(e[1]));
            tapMarker(a, e[0]);
            assertEquals("true " + e[0] + " / " + e[2] + (e[3] == null ? "" : " / " + e[3]), panel(a));
            // Rows are sorted by name, so the station's index in BY_NAME is its row.
            View row = row(list(a, 1), BY_NAME.indexOf(e[0]));
            assertEquals(e[2], text(row, R.id.textViewNumber));
            // Out-of-service rows are drawn at alpha 0.5, the others at 1; the delta of 0 requires
            // the exact value.
            assertEquals(e[3] == null ? 0.5f : 1f, row.getAlpha(), 0);
        }
    }

    /** A saved list of 12 stations, served from the file while the server is down. */
    @Test
    public void savedListSortsByNameIgnoringCaseAndTakesAtMostTenFavourites() throws Exception {
        // Twelve names, more than the ten favourites allowed, with some in lower case so the sort
        // must ignore case ("bastide" sorts after "Arlac").
        String[] names = {"Lescure", "bastide", "Kléber", "Arlac", "ermitage", "Jaurès", "Caudéran", "Ivry", "Darwin", "Hangar", "Fontaine", "Gambetta"};
        ArrayList<StationModel> saved = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Index 1, "bastide", gets 1 classic bike and 0 docks, the others 3 and 4; the
            // latitude is built by string concatenation, so i = 0 gives 44.810 and i = 11 gives
            // 44.821.
            String json = "{\"availableClassicBikeCount\":" + (i == 1 ? 1 : 3) + ",\"availableElectricBikeCount\":0,\"availableDockCount\":" + (i == 1 ? 0 : 4)
                    + ",\"station\":{\"status\":\"IN_SERVICE\",\"assetStation\":{\"commercialName\":\"" + names[i]
                    + "\",\"coordinate\":{\"latitude\":44.8" + (10 + i) + ",\"longitude\":-0.57}}}}";
            saved.add(new StationModel(new Gson().fromJson(json, StationResult.class)));
        }
        // The list is saved before the screen opens, and the wait ensures it can be read back.
        SaverManager.saveStationsArray(saved, RuntimeEnvironment.getApplication());
        waitUntil(() -> SaverManager.getStationsArraySaved(RuntimeEnvironment.getApplication()) != null);
        // The current URL is kept so that the finally block can set it back.
        String url = System.getProperty("cykleo.server.url");
        try {
            // The server URL points at loopback port 1, so the load is expected to fail and all 12
            // saved stations, not the usual 7, become markers.
            StationsActivity a = open("j4-ten@example.org", "http://127.0.0.1:1", 12).get();
            List<String> sorted = Arrays.asList("Arlac", "bastide", "Caudéran", "Darwin", "ermitage", "Fontaine", "Gambetta", "Hangar",
                    "Ivry", "Jaurès", "Kléber", "Lescure");
            waitUntil(() -> names(list(a, 1)).equals(sorted));
            tapMarker(a, "bastide");
            // Singular forms: 1 gives "vélo" and 0 gives "place".
            assertEquals("true bastide / 1 vélo / 0 place", panel(a));

            for (int i = 0; i < 12; i++) {
                row(list(a, 1), i).findViewById(R.id.buttonCoeur).performClick();
                // The expected count stops at 10: the 11th and 12th taps leave it at 10.
                favouritesReach(Math.min(i + 1, 10));
            }
            // The favourites are the first ten names in sorted order.
            assertEquals(sorted.subList(0, 10), names(list(a, 0)));
            // Row 10, "Kléber", keeps an empty heart because the limit was reached.
            assertTrue(icon((ImageView) row(list(a, 1), 10).findViewById(R.id.imageButtonFav)).contains("heart_empty"));
            tapMarker(a, "Lescure"); // the panel's heart follows the same limit
            a.findViewById(R.id.imageButtonBanDown_Fav).performClick();
            assertTrue(icon((ImageView) a.findViewById(R.id.imageButtonBanDown_Fav)).contains("heart_empty"));

            // Removing Arlac drops the count to 9, which frees one slot for the panel's heart.
            row(list(a, 1), 0).findViewById(R.id.buttonCoeur).performClick(); // one removed, one more can be added
            favouritesReach(9);
            a.findViewById(R.id.imageButtonBanDown_Fav).performClick();
            favouritesReach(10);
            assertTrue(names(list(a, 0)).contains("Lescure"));
        } finally {
            // Runs even when an assertion fails, so later tests see the usual URL.
            System.setProperty("cykleo.server.url", url);
        }
    }

    @Test
    public void whenTheServerFailsTheShownListStaysOrTheSavedOneIsShown() throws Exception {
        ActivityController<StationsActivity> c = open("j4-fail@example.org", null, 7);
        String url = System.getProperty("cykleo.server.url");
        try {
            System.setProperty("cykleo.server.url", "http://127.0.0.1:1");
            // Pausing and resuming starts a reload; it fails against port 1 while no list is saved
            // yet.
            c.pause().resume(); // reload fails, nothing saved yet: the list stays
            webCallsDone();
            assertEquals(7, markers(c.get()).size());
            assertEquals(BY_NAME, names(list(c.get(), 1)));

            // After the close, the wait ensures a saved list exists before the next start with the
            // server still failing.
            close(c); // saves the list
            waitUntil(() -> SaverManager.getStationsArraySaved(RuntimeEnvironment.getApplication()) != null);
            StationsActivity a = start(7).get();
            // The restarted screen shows the saved list in the same name order.
            assertEquals(BY_NAME, names(list(a, 1)));
        } finally {
            System.setProperty("cykleo.server.url", url);
        }
    }

    @Test
    public void searchIgnoresCaseBlankShowsAllAndTheFilterStaysOnUpdates() throws Exception {
        ActivityController<StationsActivity> c = open("j4-search@example.org", null, 7);
        StationsActivity a = c.get();
        search(a, "SAINT");
        // Upper-case "SAINT" matches "Gare Saint-Jean", so the search ignores case.
        waitUntil(() -> names(list(a, 1)).equals(Arrays.asList("Gare Saint-Jean")));
        row(list(a, 1), 0).findViewById(R.id.buttonCoeur).performClick(); // a favourite change
        favouritesReach(1);
        // Changing a favourite leaves the filter in place.
        assertEquals(Arrays.asList("Gare Saint-Jean"), names(list(a, 1)));
        c.pause().resume(); // a reload
        webCallsDone();
        // A reload through pause and resume also keeps the filter.
        assertEquals(Arrays.asList("Gare Saint-Jean"), names(list(a, 1)));

        search(a, "   ");
        // Whitespace alone counts as blank and shows every station again.
        waitUntil(() -> names(list(a, 1)).equals(BY_NAME));
    }

    @Test
    public void aRecreatedStationsScreenShowsTheStationsAgain() throws Exception {
        ActivityController<StationsActivity> c = open("j4-rotate@example.org", null, 7);
        // recreate() destroys the activity and builds a new one, so c.get() is read only after it.
        c.recreate();
        StationsActivity a = c.get();
        waitUntil(() -> markers(a).size() == 7);
        tapMarker(a, "Quinconces");
        assertEquals("true Quinconces / 0 vélo / 20 places", panel(a));
        assertEquals(BY_NAME, names(list(a, 1)));
        // The list page's view built again (detached, then attached) shows the stations too.
        Fragment listPage = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        // Detaching then attaching with commitNow destroys and rebuilds the list page's view at
        // once, before the next assertion.
        a.getSupportFragmentManager().beginTransaction().detach(listPage).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(listPage).commitNow();
        assertEquals(BY_NAME, names(list(a, 1)));
    }
}
