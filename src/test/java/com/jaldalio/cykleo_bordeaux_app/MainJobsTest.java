/*
 * Runs the main screens of the app under Robolectric against the local server, whose address is
 * read from the cykleo.server.url system property. The tests cover the splash and the tutorial,
 * the drawer menu, the home buttons, the subscription list with its padlock, quick menu, log-out
 * and quit, token refreshes on start and on resume, ended subscriptions, the contact screens, and
 * offline and server errors. Server data is prepared through call, newCustomer and logIn,
 * inherited from StandInTest. startMain stores the controller in mainScreen, so backFrom and the
 * resume test need startMain to run first. Robolectric delivers neither results nor permission
 * answers, so the tests hand these over themselves.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.datas.SaverManager;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.RenewalSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SaveSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogCadenasCode;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.SubscriptionListFragment;
import com.jaldalio.cykleo_bordeaux_app.views.SplashScreenActivity;
import com.jaldalio.cykleo_bordeaux_app.views.TutoAppFullScreenActivity;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.ContactUsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.HomeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.LegalMentionsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoAppFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoBikeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactAgenciesFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactAlloFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactDocumentsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactMailFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactWriteFragment;

import java.time.Duration;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Date;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MainJobsTest extends StandInTest {

    /** The next activity started (the run-time permission requests are not screens). */
    private static Intent nextStarted(Activity a) {
        // Intents with the permission-request action are dropped, and the loop ends on the first
        // other intent or when none are left.
        Intent next;
        do next = shadowOf(a).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** The next screen started for a result (the run-time permission requests are not screens). */
    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult next;
        // A request with no component names no screen, as with the permission requests, so it is
        // skipped.
        do next = shadowOf(a).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent() == null);
        return next;
    }

    /**
     * The fragment currently in the main container, or null when it is empty.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.containerMainActivity);
    }

    @Test
    public void firstLaunchShowsTutorialThenMain() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the first intent found. The short-circuit stops later
        // polls from overwriting it or draining further intents.
        waitUntil(() -> next[0] != null || (next[0] = nextStarted(splash)) != null);
        assertEquals(TutoAppFullScreenActivity.class.getName(), next[0].getComponent().getClassName());
        TutoAppFullScreenActivity tuto = Robolectric.buildActivity(TutoAppFullScreenActivity.class, next[0]).setup().get();
        idle();
        ViewPager top = tuto.findViewById(R.id.ViewPagerTutoApp_top);
        ViewPager bottom = tuto.findViewById(R.id.ViewPagerTutoApp_bottom);
        // Four taps move both pagers from page 0 to page 4, the last of five pages.
        for (int i = 0; i < 4; i++) { tuto.findViewById(R.id.nextPageButton).performClick(); idle(); }
        assertEquals(4, top.getCurrentItem());
        assertEquals(4, bottom.getCurrentItem());
        // A tap on the last page starts the main screen and finishes the tutorial.
        tuto.findViewById(R.id.nextPageButton).performClick();
        Intent main = nextStarted(tuto);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(tuto.isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertTrue(shown(m) instanceof HomeFragment);
        // Finishing the tutorial clears the first-time flag, which is why the second splash goes
        // straight to the main screen.
        assertFalse(DataManager.getInstance().isFirstTime());
        // The next start skips the tutorial.
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Reset so the wait below looks only at the second splash.
        next[0] = null;
        waitUntil(() -> next[0] != null || (next[0] = nextStarted(again)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Lets 3.5 s of real time pass, then runs anything due on the main looper. A delayed
        // hand-off from the destroyed splash would show up here as a started intent.
        Thread.sleep(3500);
        idle();
        assertNull(nextStarted(splash.get()));
    }

    /**
     * Controller of the main screen last built by startMain, kept so the tests can pause and
     * resume it.
     */
    private ActivityController<MainActivity> mainScreen;

    private MainActivity startMain() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainScreen.get();
    }

    /** Back on the main screen from one it started for a result: the result comes, then onResume. */
    private void backFrom(Activity child, ShadowActivity.IntentForResult request) {
        // Pauses before the result and resumes after it, so the screen gets the same order as on a
        // real return.
        mainScreen.pause();
        shadowOf(mainScreen.get()).receiveResult(request.intent, shadowOf(child).getResultCode(), null);
        mainScreen.resume();
        idle();
    }

    /** Lets the drawer's slide animation run to its end. */
    private static void settle(Activity activity) {
        // The decor must already have a size, as a bitmap of width or height 0 cannot be created.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 40 ms advance the looper clock by 1.2 s in all.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            decor.draw(canvas); // the screen's frames: the drawer's slide moves on while it is drawn
        }
    }

    /**
     * Opens the drawer from the custom action bar button, clicks the given row, and lets the
     * drawer close again. The row index is taken among the list's visible children, so the row
     * must be on screen.
     */
    private static void pickMenuRow(MainActivity main, int row) {
        main.getActionBar().getCustomView().findViewById(R.id.imageButtonMenu).performClick();
        settle(main);
        ListView list = main.findViewById(R.id.drawer);
        list.performItemClick(list.getChildAt(row), row, 0);
        settle(main);
    }

    @Test
    public void menuTutorialsAndLegal() {
        MainActivity main = startMain();
        pickMenuRow(main, 0);
        assertTrue(shown(main) instanceof TutoAppFragment);
        ViewPager top = main.findViewById(R.id.ViewPagerTutoApp_top);
        ViewPager bottom = main.findViewById(R.id.ViewPagerTutoApp_bottom);
        ViewGroup dots = main.findViewById(R.id.worm_dots_indicator);
        // Five dots, one for each tutorial page.
        assertEquals(5, dots.getChildCount());
        // On the first page there is nothing to go back to, so the previous button is gone.
        assertEquals(View.GONE, main.findViewById(R.id.previousPageButton).getVisibility());
        for (int i = 0; i < 4; i++) { main.findViewById(R.id.nextPageButton).performClick(); idle(); }
        assertEquals(4, bottom.getCurrentItem());
        // On the last page the next button turns into a close button.
        assertEquals(main.getString(R.string.text_button_close), ((Button) main.findViewById(R.id.nextPageButton)).getText().toString());
        main.findViewById(R.id.previousPageButton).performClick();
        settle(main);
        // Going back moves both pagers together, and the next button gets its usual text again.
        assertEquals(3, top.getCurrentItem());
        assertEquals(3, bottom.getCurrentItem());
        assertEquals(main.getString(R.string.text_button_next), ((Button) main.findViewById(R.id.nextPageButton)).getText().toString());
        // The first tap returns to the last page and the second, now a close, goes back to the
        // home fragment.
        main.findViewById(R.id.nextPageButton).performClick(); idle();
        main.findViewById(R.id.nextPageButton).performClick(); idle();
        assertTrue(shown(main) instanceof HomeFragment);

        pickMenuRow(main, 1);
        assertTrue(shown(main) instanceof TutoBikeFragment);
        pickMenuRow(main, 4);
        assertTrue(shown(main) instanceof LegalMentionsFragment);
        main.findViewById(R.id.buttonOpenCGU).performClick();
        // The terms button opens a view intent on the URL from the string resources.
        Intent cgu = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, cgu.getAction());
        assertEquals(main.getString(R.string.CGU_URL), cgu.getDataString());
        pickMenuRow(main, 3);
        assertTrue(shown(main) instanceof ContactUsFragment);
        // Back from a menu fragment returns to the home fragment.
        main.onBackPressed(); idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** The message or question on screen, or null (the NFC notice every screen shows aside). */
    private static DialogError dialog(FragmentActivity a) {
        // Returns the first DialogError whose view exists, skipping the one tagged "Dialog NFC"
        // and any that is not shown or already destroyed.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogError && f.getView() != null && !"Dialog NFC".equals(f.getTag())) return (DialogError) f;
        return null;
    }

    private static String text(DialogError d) {
        return ((TextView) d.getView().findViewById(R.id.textDIALOGERROR_message)).getText().toString();
    }

    private static void answer(DialogError d, boolean yes) {
        // Idles after the click so that whatever the answer starts has run before the test checks
        // it.
        d.getView().findViewById(yes ? R.id.buttonDIALOGERROR_yes : R.id.buttonDIALOGERROR_no).performClick();
        idle();
    }

    @Test
    public void homeSubscribeAndLogIn() throws Exception {
        newCustomer("home@test.example", "Velo-2024!", 2, false);
        MainActivity main = startMain();
        main.findViewById(R.id.buttonAbonnezVous).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> next[0] != null || (next[0] = nextForResult(main)) != null);
        assertEquals(SubscriptionActivity.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(SubscriptionActivity.ResultCreation, next[0].requestCode);
        // The rates are loaded before the subscription screen is requested; four are expected.
        assertEquals(4, DataManager.getInstance().getRatesArray().size());

        main.findViewById(R.id.buttonEnregistrezVous).performClick();
        next[0] = nextForResult(main);
        assertEquals(SaveSubscriptionActivity.ResultRegister, next[0].requestCode);
        SaveSubscriptionActivity logIn = Robolectric.buildActivity(SaveSubscriptionActivity.class, next[0].intent).setup().get();
        ((EditText) logIn.findViewById(R.id.editTextCodeAccess10_Login)).setText("home@test.example");
        ((EditText) logIn.findViewById(R.id.editTextCodeAccess10_Password)).setText("Velo-2024!");
        logIn.findViewById(R.id.buttonCodeAccess_Validate).performClick();
        // The validation button exists only once the log-in has gone through and the validation
        // step is shown.
        waitUntil(() -> logIn.findViewById(R.id.buttonVALIDATION_Validate) != null);
        logIn.findViewById(R.id.buttonVALIDATION_Validate).performClick();
        assertTrue(logIn.isFinishing());
        // Returns the log-in screen's result to the home screen, which then switches to the list
        // with the one subscription.
        backFrom(logIn, next[0]);
        assertTrue(shown(main) instanceof SubscriptionListFragment);
        assertEquals(1, ((ListView) main.findViewById(R.id.subscriptionsListView)).getAdapter().getCount());
    }

    /**
     * Shared by every customer the tests create, so token, addSubscription and newEndedCustomer
     * can log in as any of them.
     */
    private static final String PASSWORD = "Velo-2024!";

    /** A further occasional subscription for the customer, bought as another client would. */
    private static int addSubscription(String email, int rateId) throws Exception {
        // Logs in through the API to get a bearer token, then buys an occasional subscription paid
        // by card with that token; returns the id the server gives it.
        String token = call("POST", "pu/auth", null, "{\"username\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}")
                .get("access_token").getAsString();
        return call("POST", "pu/subscriptions/occasional", token, "{\"salesChannel\":\"MOBILE\",\"rateId\":" + rateId
                + ",\"paymentMean\":{\"paymentMethod\":\"CREDIT_CARD\",\"id\":\"REQ2\",\"transactionNumber\":\"TD2\","
                + "\"paymentServiceProvider\":\"OGONE\"}}").get("id").getAsInt();
    }

    /**
     * populateItems lays out the list's children so getChildAt returns a row, and the position
     * must lie among those rows.
     */
    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.subscriptionsListView);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String rowText(MainActivity main, int position, int id) {
        return ((TextView) row(main, position).findViewById(id)).getText().toString();
    }

    @Test
    public void mySubscriptionsPadlockQuickMenuLogoutAndQuit() throws Exception {
        newCustomer("list@test.example", PASSWORD, 2, false);
        // The customer ends up with two subscriptions: one from newCustomer with rate id 2, and
        // the second with rate id 1, whose id is kept.
        int second = addSubscription("list@test.example", 1);
        logIn("list@test.example", PASSWORD);
        MainActivity main = startMain();
        assertTrue(shown(main) instanceof SubscriptionListFragment);
        ListView list = main.findViewById(R.id.subscriptionsListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.ActifAccess), rowText(main, 0, R.id.subscriptionStatus));
        assertTrue(rowText(main, 0, R.id.textViewNumberAbo).startsWith("7j  n° "));
        // The second row starts out unselected.
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.viewUnselected).getVisibility());

        // Clicking the row makes that subscription the selected one in DataManager and marks its
        // row.
        list.performItemClick(row(main, 1), 1, 0);
        idle();
        assertEquals(second, DataManager.getInstance().getSubscriptionSelected().getId());
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.viewSelected).getVisibility());
        row(main, 1).findViewById(R.id.buttonCadenas).performClick();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogCadenasCode && f.getView() != null));
        DialogCadenasCode padlock = (DialogCadenasCode) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogCadenasCode).findFirst().get();
        // The padlock code is shown as exactly four digits.
        assertTrue(((TextView) padlock.getView().findViewById(R.id.textDIALOGCADENAS_code)).getText().toString().matches("\\d{4}"));
        padlock.getView().findViewById(R.id.buttonDIALOGCADENAS_close).performClick();
        idle();

        main.findViewById(R.id.imageButtonOpen).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.quickMenuLinearLayout).getVisibility());
        assertEquals(main.getString(R.string.manageSubscriptionText), ((Button) main.findViewById(R.id.settingSubscriptionButton)).getText().toString());
        // The first back only closes the quick menu and asks nothing.
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.quickMenuLinearLayout).getVisibility());
        assertNull(dialog(main));
        // With nothing left to close, back asks whether to quit, and answering no keeps the
        // screen.
        main.onBackPressed();
        idle();
        assertEquals(main.getString(R.string.question_close_app), text(dialog(main)));
        answer(dialog(main), false);
        assertFalse(main.isFinishing());

        // Row 5 of the drawer asks to log out; after yes the home fragment returns and the drawer
        // has 5 rows.
        pickMenuRow(main, 5);
        assertEquals(main.getString(R.string.question_close_my_account_message), text(dialog(main)));
        answer(dialog(main), true);
        assertFalse(DataManager.getInstance().isLogged());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(5, ((ListView) main.findViewById(R.id.drawer)).getAdapter().getCount());
        // Back on the home screen asks again, and yes closes the app.
        main.onBackPressed();
        idle();
        answer(dialog(main), true);
        assertTrue(main.isFinishing());
    }

    /**
     * Logs in through the API and returns the bearer token, without touching the app.
     */
    private static String token(String email) throws Exception {
        return call("POST", "pu/auth", null, "{\"username\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}")
                .get("access_token").getAsString();
    }

    /** The stored token as it stands 3 h after it was issued (12 h life, refreshed after 2 h). */
    private static void ageToken() throws Exception {
        Field expiry = TokenAccess.class.getDeclaredField("expirationDate");
        expiry.setAccessible(true);
        // Sets the expiry to now plus 9 h: with a 12 h life this is 12 − 9 = 3 h since issue. That
        // is past the 2 h refresh mark while the token is still valid.
        expiry.set(DataManager.getInstance().getUserLog().getTokenAccess(), new Date(System.currentTimeMillis() + 9 * 3600_000L));
    }

    @Test
    public void tokenRefreshOnStartReloadsSubscriptions() throws Exception {
        newCustomer("start@test.example", PASSWORD, 2, false);
        logIn("start@test.example", PASSWORD);
        String oldToken = DataManager.getInstance().getTokenUserLog();
        addSubscription("start@test.example", 1);
        // Waits up to 5 s for each saver thread, so the saved user is on disk before it is read
        // back.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SaverManager.CustomThread) t.join(5000);
        newProcess(); // the saved user is read back, its token refreshed, then the subscriptions reloaded
        waitUntil(() -> DataManager.getInstance().getSubscriptionArray().size() == 2);
        // The token after the restart must differ from the one saved before it.
        assertNotEquals(oldToken, DataManager.getInstance().getTokenUserLog());
        assertTrue(DataManager.getInstance().isLogged());
        MainActivity main = startMain();
        assertEquals(2, ((ListView) main.findViewById(R.id.subscriptionsListView)).getAdapter().getCount());
    }

    /** Caught: the loader stayed "busy" after a finished load, so every second refresh reloaded nothing. */
    @Test
    public void tokenRefreshOnEachResumeReloadsTheList() throws Exception {
        newCustomer("resume@test.example", PASSWORD, 2, false);
        logIn("resume@test.example", PASSWORD);
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.subscriptionsListView);
        // Each pass adds one subscription on the server, ages the token and resumes the screen.
        // The list must then grow to 2 on the first pass and to 3 on the second.
        for (int shown = 2; shown <= 3; shown++) {
            addSubscription("resume@test.example", 1);
            String before = DataManager.getInstance().getTokenUserLog();
            ageToken();
            mainScreen.pause().resume();
            // Copied into a final local so that the lambda can read it.
            int expected = shown;
            waitUntil(() -> list.getAdapter().getCount() == expected);
            assertNotEquals(before, DataManager.getInstance().getTokenUserLog());
        }
    }

    /** Caught: with no active subscription the loader never answered and the log-in waited for ever. */
    /** A customer whose only subscription was closed early on the server. */
    private static void newEndedCustomer(String email, int rateId, boolean longTerm) throws Exception {
        // Creates the customer, reads the id of the first subscription from the content array of
        // GET pu/subscriptions, then closes it early through the back-office route with an amount
        // of 0.
        newCustomer(email, PASSWORD, rateId, longTerm);
        String token = token(email);
        int id = call("GET", "pu/subscriptions", token, null).getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsInt();
        call("PUT", "bo/subscriptions/" + id + "/close_early", token, "{\"reason\":\"fin\",\"amount\":0}");
    }

    @Test
    public void logInWithOnlyEndedSubscriptions() throws Exception {
        newEndedCustomer("ended@test.example", 2, false);
        // The log-in screen is built without an intent, as a bare start.
        SaveSubscriptionActivity logIn = Robolectric.buildActivity(SaveSubscriptionActivity.class).setup().get();
        ((EditText) logIn.findViewById(R.id.editTextCodeAccess10_Login)).setText("ended@test.example");
        ((EditText) logIn.findViewById(R.id.editTextCodeAccess10_Password)).setText(PASSWORD);
        logIn.findViewById(R.id.buttonCodeAccess_Validate).performClick();
        waitUntil(() -> logIn.findViewById(R.id.buttonVALIDATION_Validate) != null);
        assertTrue(DataManager.getInstance().isLogged());
        MainActivity main = startMain();
        assertTrue(shown(main) instanceof SubscriptionListFragment);
        // The list screen opens even though the only subscription has ended, and it shows no rows
        // for this customer.
        assertEquals(0, ((ListView) main.findViewById(R.id.subscriptionsListView)).getAdapter().getCount());
    }

    @Test
    public void endedLongTermSubscriptionStaysListedWithItsRenewal() throws Exception {
        // Rate id 4 with the long-term flag: once closed, this subscription must still be listed.
        newEndedCustomer("endedyear@test.example", 4, true);
        logIn("endedyear@test.example", PASSWORD);
        MainActivity main = startMain();
        assertEquals(1, ((ListView) main.findViewById(R.id.subscriptionsListView)).getAdapter().getCount());
        // The row is marked as not active, and its renewal button opens the renewal screen for a
        // result.
        assertEquals(main.getString(R.string.NoActifAccess), rowText(main, 0, R.id.subscriptionStatus));
        row(main, 0).findViewById(R.id.buttonReabo).performClick();
        ShadowActivity.IntentForResult[] renewal = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (renewal[0] = nextForResult(main)) != null);
        assertEquals(RenewalSubscriptionActivity.ResultRenewalSubscription, renewal[0].requestCode);
    }

    /**
     * Checks that the next started intent opens the expected screen, builds that screen, and
     * checks that its action bar shows a back button.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        assertEquals(View.VISIBLE, next.getActionBar().getCustomView().findViewById(R.id.imageButton_back).getVisibility());
        return next;
    }

    @Test
    public void contactUsFiveScreens() {
        MainActivity main = startMain();
        pickMenuRow(main, 3);
        main.findViewById(R.id.LayoutContactAllo).performClick();
        contactAlloFragment allo = follow(main, contactAlloFragment.class);
        // Robolectric only records permission requests, so the test passes each answer to
        // onRequestPermissionsResult itself.
        allo.findViewById(R.id.alloVcubPhoneNumberButton).performClick();  // first call: the permission is asked
        ShadowActivity.PermissionsRequest first = shadowOf(allo).getLastRequestedPermission();
        allo.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Once refused and with the rationale flag set, a second tap must make a new permission
        // request.
        shadowOf(allo.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        allo.findViewById(R.id.alloVcubPhoneNumberButton).performClick();  // refused once: asked again
        assertNotSame(first, shadowOf(allo).getLastRequestedPermission());
        shadowOf(allo.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        allo.onRequestPermissionsResult(3, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the answer starts a call intent whose number is the
        // button text after tel:.
        Intent call = nextStarted(allo);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((Button) allo.findViewById(R.id.alloVcubPhoneNumberButton)).getText(), call.getDataString());

        main.findViewById(R.id.LayoutContactMail).performClick();
        contactMailFragment mail = follow(main, contactMailFragment.class);
        String address = ((Button) mail.findViewById(R.id.sendEmailMailAddressButton)).getText().toString();
        Button subject = mail.findViewById(R.id.sendEmailMailSubject3Button);
        // A subject button sends a mail intent to the shown address with that subject.
        subject.performClick();
        Intent sent = nextStarted(mail);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("message/rfc822", sent.getType());
        assertArrayEquals(new String[]{address}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject.getText().toString(), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The address button sends a mail intent with no subject.
        mail.findViewById(R.id.sendEmailMailAddressButton).performClick();
        assertFalse(nextStarted(mail).hasExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.LayoutContactWrite).performClick();
        contactWriteFragment write = follow(main, contactWriteFragment.class);
        // The write screen's address button also sends without a subject.
        write.findViewById(R.id.sendEmailMailAddressButton).performClick();
        sent = nextStarted(write);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertFalse(sent.hasExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.LayoutContactAgencies).performClick();
        follow(main, contactAgenciesFragment.class);
        main.findViewById(R.id.LayoutContactDocuments).performClick();
        contactDocumentsFragment documents = follow(main, contactDocumentsFragment.class);
        // The documents screen shows the deposit amount in euros.
        assertEquals("140 \u20ac", ((TextView) documents.findViewById(R.id.textViewPricesCaution)).getText().toString());
    }

    @Test
    public void offlineServerErrorsAndExpiredToken() throws Exception {
        MainActivity main = startMain();
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the register button shows the internet alert, and nothing opens
        // after answering it.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.buttonEnregistrezVous).performClick();
        idle();
        assertEquals(main.getString(R.string.alert_internet), text(dialog(main)));
        answer(dialog(main), true);
        assertNull(nextForResult(main));
        // Restores the saved network so that the rest of the test is online again.
        shadowOf(network).setActiveNetworkInfo(online);

        String server = System.getProperty("cykleo.server.url");
        // Points the app at a loopback port with nothing listening, so the request fails and the
        // server-error alert is shown. The finally block puts the real address back for the later
        // steps.
        System.setProperty("cykleo.server.url", "http://127.0.0.1:1");
        try {
            main.findViewById(R.id.buttonAbonnezVous).performClick();
            waitUntil(() -> dialog(main) != null);
            assertEquals(main.getString(R.string.alert_error_server), text(dialog(main)));
            answer(dialog(main), true);
            assertNull(nextForResult(main));
        } finally {
            System.setProperty("cykleo.server.url", server);
        }

        newCustomer("errors@test.example", PASSWORD, 2, false);
        logIn("errors@test.example", PASSWORD);
        MainActivity list = startMain();
        // With the server unreachable, the padlock dialog still opens, but with the unavailable
        // text instead of a code.
        System.setProperty("cykleo.server.url", "http://127.0.0.1:1");
        try {
            row(list, 0).findViewById(R.id.buttonCadenas).performClick();
            waitUntil(() -> list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogCadenasCode && f.getView() != null));
        } finally {
            System.setProperty("cykleo.server.url", server);
        }
        View padlock = list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogCadenasCode).findFirst().get().getView();
        assertEquals(list.getString(R.string.dlg_cadenas_unavailable), ((TextView) padlock.findViewById(R.id.textDIALOGCADENAS_text)).getText().toString());
        padlock.findViewById(R.id.buttonDIALOGCADENAS_close).performClick();
        idle();

        Field expiry = TokenAccess.class.getDeclaredField("expirationDate");
        expiry.setAccessible(true);
        // An expiry 1 s in the past makes the token expired. The padlock then sends the user to
        // the log-in screen for a result instead of opening the dialog.
        expiry.set(DataManager.getInstance().getUserLog().getTokenAccess(), new Date(System.currentTimeMillis() - 1000));
        row(list, 0).findViewById(R.id.buttonCadenas).performClick();
        ShadowActivity.IntentForResult logInAgain = nextForResult(list);
        assertEquals(SaveSubscriptionActivity.class.getName(), logInAgain.intent.getComponent().getClassName());
    }
}
