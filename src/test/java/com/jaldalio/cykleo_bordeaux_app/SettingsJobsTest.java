/*
 * Drives the subscription settings screens end to end under Robolectric, against the server
 * reached through call(). Each test creates a customer, logs in, builds MainActivity and walks
 * through the quick menu to SettingSubscriptionActivity. Robolectric records the screens an
 * activity starts but never launches them, so started() takes the recorded intent and build()
 * creates the target from it. returnResult() or receiveResult() then hands results back up by
 * hand. Web calls run on ThreadWebService threads, so settle() and waitUntil() wait for them
 * before assertions, and webCallsEnd() restores the payment URL and stops extra servers after
 * every test. openHub() sets the static main and mainController, which the tests later use to hand
 * results back to the main screen.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jaldalio.cykleo_bordeaux_app.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SettingSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogPayment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.HomeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.*;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.renewalSubscriptionFragment.RenewalSubscriptionDialog;
import com.jaldalio.cykleo_bordeaux_app.webservices.ThreadWebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Settings of the selected subscription and the screens opened from them (GUIDE job 9). */
public class SettingsJobsTest extends StandInTest {

    /**
     * Every customer created here shares this password. token(), openSettings() and the password
     * cases all depend on it.
     */
    private static final String PASSWORD = "Secret#123";
    /**
     * Static so that tests can return the hub's result to main and pause or resume it after
     * openHub() has returned.
     */
    private static ActivityController<MainActivity> mainController;
    private static MainActivity main;
    /**
     * Extra servers a test may start. webCallsEnd() stops paidProvider only when it was created.
     */
    private HttpServer paidProvider, relay;

    /** The credit screen, noting whether it closed the app's whole task instead of itself. */
    public static class WatchedCredit extends AddCreditTempsActivity {
        /**
         * Set by either override, so the credit test can tell closing the whole task apart from
         * finishing just this screen. Both overrides still call the real method.
         */
        boolean closedTheTask;
        @Override public void finishAndRemoveTask() { closedTheTask = true; super.finishAndRemoveTask(); }
        @Override public void finishAffinity() { closedTheTask = true; super.finishAffinity(); }
    }

    /** Web calls chain (a worker starts the next one): waits until the chains have ended. */
    private static void settle() {
        // Each round waits until no ThreadWebService is alive, then idle() runs the callbacks they
        // posted, which may start the next call. Three rounds therefore follow a chain through
        // several such hand-offs.
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ThreadWebService && t.isAlive()));
            idle();
        }
    }

    @After
    public void webCallsEnd() {
        // Settles first, so that no web call still running uses the payment URL or a server after
        // it has been reset or stopped.
        settle();
        // Puts back the default provider's URL, since usePaidProvider() may have pointed payments
        // elsewhere.
        System.setProperty("cykleo.payment.url", paymentProvider.getUrl());
        if (paidProvider != null) paidProvider.stop(0);
        SubscribeJobsTest.stop(relay);
    }

    /** The test's own payment provider, answering PAID (the stand-in's protocol). */
    private void usePaidProvider() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress() reads back when the URL is
        // built.
        paidProvider = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        paidProvider.createContext("/payments", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The answer always reports PAID and echoes the requestId taken from the JSON request
            // body, with a fixed transactionId.
            String requestId = JsonParser.parseString(request).getAsJsonObject().get("requestId").getAsString();
            byte[] answer = ("{\"status\":\"PAID\",\"transactionId\":\"TX-7\",\"requestId\":\"" + requestId + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        paidProvider.start();
        // From here on, payments in the test go to this server and get PAID until webCallsEnd()
        // restores the property.
        System.setProperty("cykleo.payment.url", "http://127.0.0.1:" + paidProvider.getAddress().getPort());
    }

    /** Whether `from` started a screen of the app (system screens such as permission prompts are dropped). */
    private static boolean hasStarted(Activity from) {
        IntentForResult next;
        // Intents with no component, such as system prompts, are removed. The loop stops at the
        // first intent that names a class, and only peeks at it so that started() can still take
        // it. The method returns false when the queue runs dry.
        while ((next = shadowOf(from).peekNextStartedActivityForResult()) != null && next.intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        return next != null;
    }

    private static IntentForResult started(Activity from) {
        // hasStarted() runs first, so any leading system intents are already gone before the next
        // intent is taken.
        assertTrue("nothing started", hasStarted(from));
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Fails at once if the tap opened a different screen from the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. idle() then runs what its
        // start-up posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a view of `from` and builds the activity it starts, as Android would. */
    private static <T extends Activity> T tapAndOpen(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        return build(type, started(from).intent);
    }

    /** Hands the finished child's result back to its parent. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Robolectric matches this intent to the earlier start for result to recover the request
        // code, so it names the child's class. The code and data are the ones the child set before
        // finishing.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static DataManager dm() {
        return DataManager.getInstance();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // performClick runs the listener on this thread, and idle() then runs whatever the
        // listener posted.
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Returns the last match, so the newest of several fragments of the type wins. It returns null
     * when there is none, which waitUntil callers rely on.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The base activity's "activate NFC" prompt (no NFC here) is not looked at.
            if (type.isInstance(f) && !"Dialog NFC".equals(f.getTag())) last = type.cast(f);
        }
        return last;
    }

    /** Waits for a DialogError on the activity, returns its message and closes it. */
    private static String dialog(FragmentActivity activity) {
        // An error dialog may only appear after a web call has ended, well after the tap, so the
        // wait comes before anything is read.
        waitUntil(() -> fragment(activity, DialogError.class) != null);
        View view = fragment(activity, DialogError.class).getView();
        String message = text(view, textDIALOGERROR_message);
        // Pressing yes closes the dialog. On MyAccountActivity, it also confirms the account
        // closing the dialog asked about.
        click(view.findViewById(buttonDIALOGERROR_yes));
        return message;
    }

    private static void pay(FragmentActivity activity) {
        // No idle() here: the payment runs on a web thread, so each caller waits for its own
        // outcome, such as the declined page or the VALIDATION fragment.
        fragment(activity, DialogPayment.class).getView().findViewById(buttonDIALOGPAYMENT_pay).performClick();
    }

    private static String token(String login) throws Exception {
        // Logs in again through the API on every call. Its token therefore does not depend on the
        // one in DataManager, even after a test sets that one to a stale value.
        return call("POST", "pu/auth", null, "{\"username\":\"" + login + "\",\"password\":\"" + PASSWORD + "\"}").get("access_token").getAsString();
    }

    private static JsonObject onServer(String email, String path) throws Exception {
        return call("GET", path, token(email), null);
    }

    private static JsonObject serverSubscription(String email) throws Exception {
        // Reads the server's copy rather than DataManager's, so assertions see what the app
        // actually sent.
        return onServer(email, "pu/subscriptions").getAsJsonArray("content").get(0).getAsJsonObject();
    }

    /** A customer who owns a card (the secret code entry needs one), with a yearly subscription. */
    private static JsonObject cardCustomer(String email) throws Exception {
        // The cardNumber is what makes the secret code entry appear in the hub. The secret code
        // starts at 1234, which both secret code tests expect.
        JsonObject customer = call("POST", "pu/customers", null, "{\"cardNumber\":\"C-" + email + "\",\"user\":{\"username\":\"" + email
                + "\",\"password\":\"" + PASSWORD + "\"},\"customer\":{\"lastname\":\"Roux\",\"firstname\":\"Paul\","
                + "\"civility\":\"MALE\",\"email\":\"" + email + "\",\"secretCode\":\"1234\"}}");
        // Buys rate 4 as a long-term subscription with the new customer's own token.
        call("POST", "pu/subscriptions/long_term", token(email), "{\"rateId\":4}");
        return customer;
    }

    /** MainActivity with the subscriptions list; the quick menu's settings button opens the hub. */
    private static SettingSubscriptionActivity openHub() {
        // Waits for the log-in's web calls first, so that the user and the subscription list are
        // in DataManager when MainActivity starts.
        settle();
        assertNotNull(dm().getUserLog().getLogin());
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
        // Opens the quick menu, whose settings button then starts the hub for a result.
        click(main, imageButtonOpen);
        click(main, settingSubscriptionButton);
        // The hub is started only after the customer has been read again from the server, so the
        // start is waited for. With a stale token it never comes, as the pass test shows.
        waitUntil(() -> hasStarted(main));
        IntentForResult started = started(main);
        // The request code lets MainActivity's result handler know the answer comes from the
        // settings.
        assertEquals(SettingSubscriptionActivity.ResultSetting, started.requestCode);
        return build(SettingSubscriptionActivity.class, started.intent);
    }

    private static SettingSubscriptionActivity openSettings(String email) {
        logIn(email, PASSWORD);
        return openHub();
    }

    private static SettingSubscriptionActivity openSettings(String email, int rateId, boolean longTerm) throws Exception {
        // rateId and longTerm go to newCustomer unchanged. Rate 3 with true gives the long-term
        // subscription most tests use; rate 2 with false gives a pass.
        newCustomer(email, PASSWORD, rateId, longTerm);
        return openSettings(email);
    }

    private static <T extends Activity> T openFromMyAccount(String email, int entry, Class<T> type) throws Exception {
        // Every My Account test uses a rate 3 long-term subscription, going through the hub and
        // then the My Account screen.
        MyAccountActivity account = tapAndOpen(openSettings(email, 3, true), LayoutSettingMyAccount, MyAccountActivity.class);
        return tapAndOpen(account, entry, type);
    }

    //------------------------------------------------------------------ jobs

    @Test
    public void hubReadsTheCustomerFirstAndShowsTheLongTermEntries() throws Exception {
        // The creation answer gives both the id, used in the customer's path, and the number shown
        // in the hub title.
        JsonObject customer = newCustomer("hub@example.org", PASSWORD, 3, true);
        logIn("hub@example.org", PASSWORD);
        // Changed by another client after the log-in: the hub shows the server's customer.
        call("PUT", "pu/customers/" + customer.get("id"), token("hub@example.org"), "{\"firstname\":\"Zoe\"}");
        SettingSubscriptionActivity settings = openHub();

        assertEquals("Zoe", dm().getUserLog().getCustomer().getFirstname());
        // With a long-term subscription, the title shows the customer number. The pass test shows
        // the subscription id instead.
        assertEquals(settings.getString(R.string.number_customer) + customer.get("number").getAsString(), text(settings, textViewSettingTitle));
        // 10.00 € in the default locale's format. This matches the balance of 1000 the credit test
        // reads from the server before paying, so balances are counted in hundredths.
        assertEquals(String.format("%.2f €", 10f), text(settings, SettingMyAccount_textViewBalance));
        assertEquals(dm().getSubscriptionSelected().getShowDateEndDate(), text(settings, SettingMyAccount_textViewDateEnd));
        // Renewal and credit entries are shown only for a long-term subscription; the pass test
        // finds both hidden.
        assertEquals(View.VISIBLE, settings.findViewById(LayoutSettingReabo).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(LayoutSettingAddCredit).getVisibility());
        // No card on this account: no secret code entry.
        assertEquals(View.GONE, settings.findViewById(LayoutSettingEditSecretCode).getVisibility());
    }

    @Test
    public void editPersonalInfoUpdatesTheServerAndTheStoredCustomer() throws Exception {
        // The form is prefilled from the customer's stored address.
        EditInfoPersoActivity edit = openFromMyAccount("info@example.org", LayoutSettingMyAccount_EditInfoPerso, EditInfoPersoActivity.class);
        assertEquals("Bordeaux", text(edit, SettingEditInfoPerso_City));
        type(edit, SettingEditInfoPerso_City, "Pessac");
        type(edit, SettingEditInfoPerso_CodePostal, "33600");
        // The fixed phone is cleared to check the value sent in its place.
        type(edit, SettingEditInfoPerso_Fix, "");
        click(edit, buttonSettingEditInfoPerso_Validate);
        // The screen finishes only after the server has accepted the update.
        waitUntil(edit::isFinishing);

        JsonObject customer = onServer("info@example.org", "pu/customers/" + dm().getUserLog().getCustomer().getStringId());
        assertEquals("Pessac", customer.getAsJsonObject("address").get("city").getAsString());
        // An empty fixed phone is sent as the app's placeholder number.
        assertEquals("500000000", customer.get("phoneNumber").getAsString());
        // The local customer changes as well, not only the server's.
        assertEquals("Pessac", dm().getUserLog().getCustomer().getAddress().getCity());
    }

    @Test
    public void changePasswordOnTheServerThenKeepsTheNewToken() throws Exception {
        EditPasswordActivity edit = openFromMyAccount("pwd@example.org", LayoutSettingMyAccount_EditPassword, EditPasswordActivity.class);
        // Kept to detect the switch: the wait ends once the app stores a token different from this
        // one.
        String oldToken = dm().getUserLog().getToken();
        type(edit, SettingEditPassword_OldPassword, PASSWORD);
        type(edit, SettingEditPassword_NewPassword, "Autre#456");
        type(edit, SettingEditPassword_NewPasswordConfirm, "Autre#456");
        click(edit, SettingEditPassword_buttonValidate);
        waitUntil(() -> !oldToken.equals(dm().getUserLog().getToken()));

        assertTrue(edit.isFinishing());
        // The new password works for a fresh log-in through the API.
        assertNotNull(call("POST", "pu/auth", null, "{\"username\":\"pwd@example.org\",\"password\":\"Autre#456\"}").get("access_token"));
        // GET pu/auth with the stored token names its user, which shows that the kept token is
        // valid for this account.
        assertEquals("pwd@example.org", call("GET", "pu/auth", dm().getUserLog().getToken(), null).get("sub").getAsString());
    }

    @Test
    public void changeSecretCodeOnTheServer() throws Exception {
        // cardCustomer creates the customer, so openSettings here only logs in. The card makes the
        // secret code entry visible.
        JsonObject customer = cardCustomer("code@example.org");
        EditSecretCodeActivity edit = tapAndOpen(openSettings("code@example.org"), LayoutSettingEditSecretCode, EditSecretCodeActivity.class);
        type(edit, SettingUpdateSecretCode_editTextCode, "8642");
        type(edit, SettingUpdateSecretCode_editTextCodeConfirm, "8642");
        click(edit, SettingUpdateSecretCode_buttonValidate);
        waitUntil(edit::isFinishing);

        // RESULT_OK goes back to the hub along with the finished screen.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("8642", dm().getUserLog().getCustomer().getSecretCode());
        // Read with a fresh token. The id is the one from the creation answer.
        assertEquals("8642", onServer("code@example.org", "pu/customers/" + customer.get("id")).get("secretCode").getAsString());
    }

    @Test
    public void closeMyAccountLogsOutLocallyAndMainShowsHome() throws Exception {
        SettingSubscriptionActivity settings = openSettings("close@example.org", 3, true);
        MyAccountActivity account = tapAndOpen(settings, LayoutSettingMyAccount, MyAccountActivity.class);
        // Closing the account asks first. dialog() checks the question and confirms it with yes.
        click(account, LayoutSettingMyAccount_CloseAccount);
        assertEquals(account.getString(R.string.question_close_my_account_message), dialog(account));

        // The account screen's result reaches the hub, which logs out locally and finishes with
        // SUBSCRIPTION_DELETED for main.
        returnResult(settings, account);
        assertFalse(dm().isLogged());
        assertEquals(MyAccountActivity.SUBSCRIPTION_DELETED, shadowOf(settings).getResultCode());
        returnResult(main, settings);
        // Pausing and resuming makes MainActivity refresh for the logged-out state, after which
        // containerMainActivity holds HomeFragment.
        mainController.pause().resume();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(containerMainActivity) instanceof HomeFragment);
        // Only local: the account still logs in on the server.
        assertNotNull(token("close@example.org"));
    }

    @Test
    public void deleteClosesTheSubscriptionEarlyAndReturnsToMain() throws Exception {
        SettingSubscriptionActivity settings = openSettings("delete@example.org", 3, true);
        // Kept to check that the delete screen shows this subscription's id.
        String id = dm().getSubscriptionSelected().getStringId();
        DeleteSubscriptionActivity delete = tapAndOpen(settings, layoutSettingDeleteSubscription, DeleteSubscriptionActivity.class);
        assertEquals(id, text(delete, SettingDeleteSubscription_textViewNumeroSubscription));
        click(delete, SettingDeleteSubscription_buttonValidate);
        waitUntil(delete::isFinishing);

        // An early close leaves the subscription on the server with status ENDED, and the local
        // list becomes empty.
        assertEquals("ENDED", serverSubscription("delete@example.org").get("status").getAsString());
        assertTrue(dm().getSubscriptionArray().isEmpty());
        // The delete screen starts main directly instead of returning a result to the hub.
        Intent toMain = started(delete).intent;
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen comes back in place of the settings of the deleted subscription.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Settings of the account alone: nothing left to delete.
        settings = openHub();
        // With no subscription left, the title falls back to the customer number.
        assertEquals(settings.getString(R.string.number_customer) + dm().getUserLog().getCustomer().getNumber(), text(settings, textViewSettingTitle));
        assertEquals(View.GONE, settings.findViewById(layoutSettingDeleteSubscription).getVisibility());
    }

    @Test
    public void invoicesHistoryListsTheOperations() throws Exception {
        InvoicesHistoricActivity invoices = openFromMyAccount("invoices@example.org", LayoutSettingMyAccount_Invoices, InvoicesHistoricActivity.class);
        ListView list = invoices.findViewById(ListViewInvoicesHistoric);
        // The adapter is set only once the operations have loaded, so it is the signal to wait
        // for.
        waitUntil(() -> list.getAdapter() != null);
        // This customer has two operations: the subscription purchase of 15.00 € at position 1,
        // and an operation of 10.00 € at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Souscription d’abonnement", text(row, operationTypeTextView));
        assertEquals(String.format("%.2f €", 15f), text(row, operationAmountTextView));
        assertEquals(String.format("%.2f €", 10f), text(list.getAdapter().getView(0, null, list), operationAmountTextView));
    }

    @Test
    public void rentsHistoryShowsStartAndEndStationNames() throws Exception {
        // Station 6, where one rent ended, answers late.
        relay = SubscribeJobsTest.relay();
        // Names the request the relay delays. The screen must still wait for this station's name
        // before showing the list.
        SubscribeJobsTest.slow = "GET pu/stations/6";
        RentsHistoricActivity rents = openFromMyAccount("rents@example.org", LayoutSettingMyAccount_HistoricBorrow, RentsHistoricActivity.class);
        ListView list = rents.findViewById(ListViewRentsHistoric);
        // The server's completed rents give the expected rows, in the same order the screen lists
        // them.
        JsonArray done = onServer("rents@example.org", "pu/rents/completed").getAsJsonArray("content");
        // The list shows once every station has been read: every row has both names.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(done.size(), list.getAdapter().getCount());
        for (int i = 0; i < done.size(); i++) {
            JsonObject rent = done.get(i).getAsJsonObject();
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(stationName(rent.get("stationStart").getAsInt()), text(row, starStationNameTextView));
            assertEquals(stationName(rent.get("stationEnd").getAsInt()), text(row, arrivalStationNameTextView));
            // The distance is shown as the server's value followed by " km", with no reformatting.
            assertEquals(rent.get("calculatedDistance").getAsString() + " km", text(row, kilometersTextView));
        }
    }

    private static String stationName(int id) throws Exception {
        // Station names come from the API without a token.
        return call("GET", "pu/stations/" + id, null, null).getAsJsonObject("assetStation").get("commercialName").getAsString();
    }

    @Test
    public void addTimeCreditIsPaidThenCreditedOnTheServer() throws Exception {
        SettingSubscriptionActivity settings = openSettings("credit@example.org", 3, true);
        click(settings, LayoutSettingAddCredit);
        Intent started = started(settings).intent;
        // Built as WatchedCredit so the test can see which finish method ran. The controller is
        // kept for recreate().
        ActivityController<WatchedCredit> controller = Robolectric.buildActivity(WatchedCredit.class, started).setup();
        idle();
        // Choosing the 20 amount opens the payment dialog.
        click(controller.get(), buttonAmountCredit_20);
        // Turning the phone on the payment starts again at the amount choice, with no payment dialog.
        WatchedCredit credit = controller.recreate().get();
        idle();
        // After recreate() there is no payment dialog, so the amount must be chosen again.
        assertNull(fragment(credit, DialogPayment.class));
        click(credit, buttonAmountCredit_20);
        // The stand-in provider declines: nothing is credited.
        pay(credit);
        // The decline shows on the credit page itself, and the server balance stays at 1000, that
        // is 10.00 €.
        waitUntil(() -> credit.findViewById(layoutPAYEMENT_declined).getVisibility() == View.VISIBLE);
        assertEquals(credit.getString(R.string.paiment_decline), text(credit, messagePAYEMENT_declined));
        assertEquals(1000, serverSubscription("credit@example.org").get("balance").getAsInt());

        // From here on, the payment server answers PAID.
        usePaidProvider();
        // The declined page's button opens the payment again, so pay() finds a DialogPayment to
        // press.
        click(credit, buttonPAYMENT_openWebView);
        pay(credit);
        // The VALIDATION fragment appears only after the credit has been recorded.
        waitUntil(() -> credit.getSupportFragmentManager().findFragmentByTag("VALIDATION") != null);
        // 1000 plus the 20 € choice counted in hundredths: 1000 + 2000 = 3000. The server and the
        // selected subscription must both show it.
        assertEquals(3000, serverSubscription("credit@example.org").get("balance").getAsInt());
        assertEquals(3000, dm().getSubscriptionSelected().getBalance());
        click(credit, buttonVALIDATION_Validate);
        // Only the credit screen closes: the settings screen gets its result.
        assertTrue(credit.isFinishing());
        assertFalse(credit.closedTheTask);
        // Delivered by hand with the very intent the hub started. The hub then finishes with
        // RESULT_OK for main.
        shadowOf(settings).receiveResult(started, shadowOf(credit).getResultCode(), shadowOf(credit).getResultIntent());
        idle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void renewalShowsTheDialogWhileTheSubscriptionRunsElsePaysThenRenewsOnTheServer() throws Exception {
        // The paid provider is in place from the start, so the only payment in this test succeeds.
        usePaidProvider();
        newCustomer("renew@example.org", PASSWORD, 3, true);
        // Kept to check that the renewal moves the end date forward. The string comparison below
        // follows date order because both dates share one format.
        String endOnServer = serverSubscription("renew@example.org").get("endDate").getAsString();
        SettingSubscriptionActivity settings = openSettings("renew@example.org");
        // While it runs, only a dialog with the end date.
        click(settings, LayoutSettingReabo);
        // A running subscription only gets a dialog; no screen is started.
        assertFalse(hasStarted(settings));
        View dialog = fragment(settings, RenewalSubscriptionDialog.class).getView();
        assertEquals(dm().getSubscriptionSelected().getShowDateEndDate(), text(dialog, settingRenewalSubscription_TextViewText));
        click(dialog.findViewById(SettingRenewalSubscription_buttonValidate));

        // Once it has run out (since the list was loaded): kind, recap, payment.
        dm().getSubscriptionSelected().setEndDate("2020-01-01T00:00:00Z");
        click(settings, LayoutSettingReabo);
        waitUntil(() -> hasStarted(settings));
        IntentForResult started = started(settings);
        ActivityController<RenewalSubscriptionActivity> controller = Robolectric.buildActivity(RenewalSubscriptionActivity.class, started.intent).setup();
        idle();
        // Chooses the one-year kind, then validates to reach the recap and the payment dialog.
        click(controller.get(), layoutOneYear);
        click(controller.get(), buttonRENAWAL_Validate);
        // Turning the phone on the payment starts again at the kind choice, with no payment dialog.
        RenewalSubscriptionActivity renewal = controller.recreate().get();
        idle();
        assertNull(fragment(renewal, DialogPayment.class));
        click(renewal, layoutOneYear);
        // The recap shows the chosen kind's duration.
        assertEquals("1 an", text(renewal, textViewRENEWAL_Duration));
        click(renewal, buttonRENAWAL_Validate);
        pay(renewal);
        waitUntil(() -> renewal.getSupportFragmentManager().findFragmentByTag("VALIDATION") != null);

        JsonObject renewed = serverSubscription("renew@example.org");
        // A one-year renewal moves the subscription to rate 4, from the rate 3 it was bought with.
        assertEquals(4, renewed.get("rate").getAsInt());
        assertTrue(renewed.get("endDate").getAsString().compareTo(endOnServer) > 0);
        SubscriptionModel stored = dm().getSubscriptionSelected();
        // The stored copy takes the server's new end date and stays long-term.
        assertEquals(renewed.get("endDate").getAsString(), stored.getEndDate());
        assertTrue(stored.isLongTerm());
        // The invoices list the renewal under its own name.
        ListView invoices = Robolectric.buildActivity(InvoicesHistoricActivity.class).setup().get().findViewById(ListViewInvoicesHistoric);
        waitUntil(() -> invoices.getAdapter() != null);
        String types = "";
        // Row types are joined with ';', so a single contains() finds the renewal row at any
        // position.
        for (int i = 0; i < invoices.getAdapter().getCount(); i++) types += text(invoices.getAdapter().getView(i, null, invoices), operationTypeTextView) + ";";
        assertTrue(types, types.contains("Renouvellement d’abonnement;"));

        click(renewal, buttonVALIDATION_Validate);
        // As in the credit test, the hub gets the renewal's result by hand and then finishes with
        // RESULT_OK.
        shadowOf(settings).receiveResult(started.intent, shadowOf(renewal).getResultCode(), shadowOf(renewal).getResultIntent());
        idle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    //------------------------------------------------------------------ rules and error paths

    @Test
    public void hubHidesTheSubscriptionEntriesOfAPassAndReportsAFailedCustomerRead() throws Exception {
        // Rate 2, not long-term: a pass.
        SettingSubscriptionActivity settings = openSettings("pass@example.org", 2, false);
        SubscriptionModel pass = dm().getSubscriptionSelected();
        // A pass's title uses the subscription id from getId.
        assertEquals(settings.getString(R.string.number_subscription) + pass.getId(), text(settings, textViewSettingTitle));
        // Details, renewal, credit and secret code entries are all hidden for a pass, while
        // deletion stays available.
        for (int id : new int[]{layoutDetailsSubscription, LayoutSettingReabo, LayoutSettingAddCredit, LayoutSettingEditSecretCode}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, settings.findViewById(layoutSettingDeleteSubscription).getVisibility());

        // The customer cannot be read: an error, and no settings.
        dm().getUserLog().setToken("stale");
        // main is still the MainActivity built by openHub(), so the menu is tapped there again.
        click(main, imageButtonOpen);
        click(main, settingSubscriptionButton);
        assertEquals(main.getString(R.string.alert_error_server), dialog(main));
        // The failed read stops the hub from being started at all.
        assertFalse(hasStarted(main));
    }

    @Test
    public void editInfoRefusesBadEntriesAndKeepsTheCustomerWhenTheServerRefuses() throws Exception {
        // A second customer, whose e-mail the form later tries to take.
        newCustomer("taken@example.org", PASSWORD, 0, false);
        EditInfoPersoActivity edit = openFromMyAccount("refused@example.org", LayoutSettingMyAccount_EditInfoPerso, EditInfoPersoActivity.class);
        String path = "pu/customers/" + dm().getUserLog().getCustomer().getStringId();
        // A three-digit postal code is refused before anything is sent.
        type(edit, SettingEditInfoPerso_CodePostal, "330");
        click(edit, buttonSettingEditInfoPerso_Validate);
        assertEquals("Vérifier les informations saisies", dialog(edit));
        type(edit, SettingEditInfoPerso_CodePostal, "33000");
        // An empty last name is refused locally as well, even with a valid postal code.
        type(edit, SettingEditInfoPerso_LastName, "");
        click(edit, buttonSettingEditInfoPerso_Validate);
        assertEquals("Vérifier les informations saisies", dialog(edit));
        // Version 0 on the server shows that neither refused attempt reached it.
        assertEquals(0, onServer("refused@example.org", path).get("version").getAsInt());

        // Another customer's e-mail: the server refuses and the stored customer stays as it was.
        type(edit, SettingEditInfoPerso_LastName, "Martin");
        type(edit, SettingEditInfoPerso_Email, "taken@example.org");
        type(edit, SettingEditInfoPerso_City, "Talence");
        click(edit, buttonSettingEditInfoPerso_Validate);
        // A server refusal shows the generic server error and leaves the screen open.
        assertEquals(edit.getString(R.string.alert_error_server), dialog(edit));
        assertFalse(edit.isFinishing());
        assertEquals("refused@example.org", dm().getUserLog().getCustomer().getEmail());
        // The city typed alongside the refused e-mail is not kept either: the stored customer
        // changes only on success.
        assertEquals("Bordeaux", dm().getUserLog().getCustomer().getAddress().getCity());
    }

    @Test
    public void passwordChecksAndTheServersRefusals() throws Exception {
        EditPasswordActivity edit = openFromMyAccount("refusals@example.org", LayoutSettingMyAccount_EditPassword, EditPasswordActivity.class);
        // Each row holds the old password, the new one, the confirmation and the message the
        // dialog must show. The rows run in order on the same screen.
        String[][] cases = {
                {PASSWORD, "", "", edit.getString(R.string.alert_error_saisie)},
                {PASSWORD, "Autre#456", "Autre#457", "La confirmation du mot de passe et le nouveau mot de passe sont différents"},
                {PASSWORD, PASSWORD, PASSWORD, "Le nouveau mot de passe et l'ancien mot de passe sont identiques"},
                {"Faux#000", "Autre#456", "Autre#456", "L'ancien mot de passe est invalide"},
                {PASSWORD, "autre", "autre", "Le nouveau mot de passe doit contenir au moins 8 caractères (minuscule, majuscule, chiffre et caractère spéciale)"}};
        for (String[] c : cases) {
            type(edit, SettingEditPassword_OldPassword, c[0]);
            type(edit, SettingEditPassword_NewPassword, c[1]);
            type(edit, SettingEditPassword_NewPasswordConfirm, c[2]);
            click(edit, SettingEditPassword_buttonValidate);
            // Each case must raise its dialog and have it closed before the next entries are
            // typed.
            assertEquals(c[3], dialog(edit));
        }
        assertFalse(edit.isFinishing());
        // The original password still gives a token, so none of the cases changed it.
        assertNotNull(token("refusals@example.org"));
    }

    @Test
    public void secretCodeRefusalsAreShownAndTheScreenStays() throws Exception {
        cardCustomer("badcode@example.org");
        EditSecretCodeActivity edit = tapAndOpen(openSettings("badcode@example.org"), LayoutSettingEditSecretCode, EditSecretCodeActivity.class);
        type(edit, SettingUpdateSecretCode_editTextCode, "8642");
        // A confirmation that differs from the code is refused locally.
        type(edit, SettingUpdateSecretCode_editTextCodeConfirm, "8643");
        click(edit, SettingUpdateSecretCode_buttonValidate);
        assertEquals("Les informations saisies sont incorrectes", dialog(edit));

        // The server refuses (the token has expired meanwhile): the error shows and the screen stays.
        dm().getUserLog().setToken("stale");
        // Only the confirmation is retyped; the code field still holds 8642 from before.
        type(edit, SettingUpdateSecretCode_editTextCodeConfirm, "8642");
        click(edit, SettingUpdateSecretCode_buttonValidate);
        assertEquals(edit.getString(R.string.alert_error_server), dialog(edit));
        assertFalse(edit.isFinishing());
        // The stored code stays at 1234, the value cardCustomer set.
        assertEquals("1234", dm().getUserLog().getCustomer().getSecretCode());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheSubscription() throws Exception {
        SettingSubscriptionActivity settings = openSettings("closed@example.org", 3, true);
        String id = dm().getSubscriptionSelected().getStringId();
        // Already closed by another client.
        call("PUT", "bo/subscriptions/" + id + "/close_early", token("closed@example.org"), "{\"amount\":0}");
        DeleteSubscriptionActivity delete = tapAndOpen(settings, layoutSettingDeleteSubscription, DeleteSubscriptionActivity.class);
        click(delete, SettingDeleteSubscription_buttonValidate);
        // The server refuses to close a subscription that is already ended. The screen stays open
        // and the local list keeps its one subscription.
        assertEquals(delete.getString(R.string.alert_error_server), dialog(delete));
        assertFalse(delete.isFinishing());
        assertEquals(1, dm().getSubscriptionArray().size());
    }
}
