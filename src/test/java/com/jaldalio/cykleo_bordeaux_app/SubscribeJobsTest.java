/*
 * Robolectric tests that walk a new subscription from the home screen through kind choice, two
 * personal-information pages, secret code, recap, guarantee, payment dialog and validation. Before
 * each test a local HttpServer relay takes over the server URL property: it records each request
 * body under "METHOD path", answers 500 to the key in failing, delays the key in slow, and
 * forwards everything else to backOffice and copies back its status and body. Tests that must pay
 * also start a provider on the payment URL property that accepts every request and records the
 * amounts. tearDown points both properties back at backOffice and paymentProvider and stops the
 * servers. Static fields (sent, paidAmounts, failing, slow, controller) carry state within a test
 * and are reset by relay() and paidProvider().
 */
package com.jaldalio.cykleo_bordeaux_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SaveSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogPayment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ChooseKindSubscriptionFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.GuaranteeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.InfoPersoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.RecapFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.SecretCodeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Jobs 5 and 6: a new occasional or long-term subscription, from the home screen to the validation. */
public class SubscribeJobsTest extends StandInTest {

    /**
     * Last body sent for each "METHOD path" key, for example "POST pu/customers"; a repeated
     * request overwrites it. Server threads write it while the test thread reads it, hence the
     * concurrent map.
     */
    static final Map<String, String> sent = new ConcurrentHashMap<>();
    /**
     * Amounts in the order they were paid, appended from server threads.
     */
    static final List<Integer> paidAmounts = new CopyOnWriteArrayList<>();
    /**
     * volatile so that values set by the test thread are seen by the server's request threads.
     */
    static volatile String failing, slow;

    /** A server of the tests' own, that the URL setting {@code property} points at (tearDown points it back). */
    static HttpServer serve(String property, HttpHandler handler) throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        // One thread per request, so that a slow answer holds no other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // The property is set only after start(), with the port actually bound.
        System.setProperty(property, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        // With HttpServer a length of 0 means a chunked body, so an empty body is announced as -1,
        // meaning no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Between the app and the back-office stand-in: keeps the bodies sent, answers 500 to {@code failing}, {@code slow} after 1.5 s. */
    static HttpServer relay() throws Exception {
        sent.clear();
        failing = null;
        slow = null;
        return serve("cykleo.server.url", exchange -> {
            // Drops the leading slash of the path: "/pu/auth" becomes "pu/auth"; the query string
            // is not part of the key.
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The body is recorded before any answer, so failing requests appear in sent too.
            sent.put(key, new String(body, StandardCharsets.UTF_8));
            // A failing key is answered here and never forwarded, so backOffice does not see that
            // request.
            if (key.equals(failing)) {
                answer(exchange, 500, new byte[0]);
                return;
            }
            if (key.equals(slow)) {
                // The 1.5 s sleep runs on this request's own thread; an interrupt becomes an
                // IOException.
                try { Thread.sleep(1500); } catch (InterruptedException e) { throw new java.io.IOException(e); }
            }
            // The forwarded URL keeps the full request URI, query included.
            HttpURLConnection c = (HttpURLConnection) new URL(backOffice.getUrl() + exchange.getRequestURI()).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            // Only the Authorization header is carried over to the forwarded request.
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (token != null) c.setRequestProperty("Authorization", token);
            // Output is opened only when there is a body, so GET requests are forwarded without
            // one.
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            // For statuses other than 200 the body comes from the error stream; both the status
            // and the body are copied back.
            try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) { answer(exchange, c.getResponseCode(), in.readAllBytes()); }
        });
    }

    /** A payment provider of the tests' own that pays every request (the stand-in declines all). */
    static HttpServer paidProvider() throws Exception {
        paidAmounts.clear();
        return serve("cykleo.payment.url", exchange -> {
            // Reads the request's amount and requestId; requestId is echoed back as its raw JSON
            // element, so a string keeps its quotes.
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            paidAmounts.add(request.get("amount").getAsInt());
            // The transaction id counts the payments: the first is "TX-1".
            answer(exchange, 200, ("{\"status\":\"PAID\",\"transactionId\":\"TX-" + paidAmounts.size() + "\",\"requestId\":"
                    + request.get("requestId") + "}").getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * paid is set only by tests that need a paying provider and stays null otherwise, which stop()
     * allows.
     */
    HttpServer relay, paid;

    @Before
    public void setUp() throws Exception {
        relay = relay();
    }

    @After
    public void tearDown() {
        // stop() resets both URL properties on each call, so they are reset even when paid is
        // null.
        stop(relay);
        stop(paid);
    }

    static void stop(HttpServer server) {
        System.setProperty("cykleo.server.url", backOffice.getUrl());
        System.setProperty("cykleo.payment.url", paymentProvider.getUrl());
        // A delay of 0 stops the server without waiting for exchanges in progress.
        if (server != null) server.stop(0);
    }

    static <T extends Fragment> T shown(FragmentActivity a, Class<T> kind) {
        T found = null;
        // The last fragment of that kind that has a view; null when none does.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (kind.isInstance(f) && f.getView() != null) found = kind.cast(f);
        return found;
    }

    /** The first activity of the given class that {@code from} started for a result. */
    static Intent startedFor(Activity from, Class<?> target) {
        // A one-element array lets the lambda store the match.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Drains the shadow's queue of activities started for a result until one matches;
            // intents of other classes are consumed and dropped, so a later call will not see
            // them.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(target.getName())) found[0] = next.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Static so a test can recreate the screen that openSubscription() built.
     */
    static ActivityController<SubscriptionActivity> controller;

    /** Home screen ("Abonnez-vous", or the list's add button once logged in), then the subscription screen ({@link #controller}). */
    static SubscriptionActivity openSubscription() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Logged in, the list's add button is used; otherwise the "Abonnez-vous" button.
        main.findViewById(DataManager.getInstance().isLogged() ? R.id.addSubscriptionButton : R.id.buttonAbonnezVous).performClick();
        // The subscription screen is built from the intent the main screen started for a result.
        controller = Robolectric.buildActivity(SubscriptionActivity.class, startedFor(main, SubscriptionActivity.class)).setup();
        idle();
        return controller.get();
    }

    static void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(FragmentActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Fragment step(FragmentActivity a) {
        // The current step is whichever fragment sits in the subscription container.
        return a.getSupportFragmentManager().findFragmentById(R.id.containerAbonnementActivity);
    }

    /** Message of the newest error/info dialog on screen (not the NFC one), null when there is none. */
    static String dialog(FragmentActivity a) {
        String message = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Goes through every fragment, so the last matching dialog in the manager's order
            // wins; the one tagged "Dialog NFC" is skipped.
            if (f instanceof DialogError && f.getView() != null && !"Dialog NFC".equals(f.getTag())) message = ((TextView) f.getView().findViewById(R.id.textDIALOGERROR_message)).getText().toString();
        }
        return message;
    }

    static void chooseKind(SubscriptionActivity a, int card, Class<?> next) {
        tap(a, card);
        // Waits for both the fragment kind and its view, since the new step is shown after the
        // tap.
        waitUntil(() -> next.isInstance(step(a)) && step(a).getView() != null);
    }

    static void fillPage1(SubscriptionActivity a, String email) {
        type(a, R.id.editTextINFOPERSO_Email, email);
        type(a, R.id.editTextINFOPERSO_ConfirmEmail, email);
        type(a, R.id.editTextINFOPERSO_Password, "Velo2024!");
        type(a, R.id.editTextINFOPERSO_Mobile, "612345678");
        // On valid input this tap moves on to page 2 of the personal information.
        tap(a, R.id.buttonINFOPERSO_Validate);
    }

    static void fillPage2(FragmentActivity a, String lastname, String birthdate) {
        ((RadioButton) a.findViewById(R.id.checkINFOPERSO_isWoman)).setChecked(true);
        type(a, R.id.editTextINFOPERSO_LastName, lastname);
        type(a, R.id.editTextINFOPERSO_FirstName, "Alice");
        type(a, R.id.editTextINFOPERSO_Birthday, birthdate);
        type(a, R.id.editTextINFOPERSO_Address, "10 cours de l'Intendance");
        type(a, R.id.editTextINFOPERSO_CodePostal, "33000");
        type(a, R.id.editTextINFOPERSO_City, "Bordeaux");
        type(a, R.id.editTextINFOPERSO_Country, "France");
    }

    static void newAccountUpToRecap(SubscriptionActivity a, String email, String lastname) {
        fillPage1(a, email);
        fillPage2(a, lastname, "12/03/1991");
        // A second validate submits page 2, which leads to the secret code step.
        tap(a, R.id.buttonINFOPERSO_Validate);
        type(a, R.id.editTextSecretCode_Code, "4321");
        type(a, R.id.editTextSecretCode_CodeConfirm, "4321");
        tap(a, R.id.buttonSecretCode_Validate);
        // Checked right after the tap, with no wait, so the recap must appear synchronously.
        assertTrue(step(a) instanceof RecapFragment);
    }

    /** Pays in the dialog the payment step opened by itself, then waits for the validation screen. */
    static void payAndValidate(SubscriptionActivity a) {
        // The payment dialog opens by itself once the recap or guarantee is validated.
        waitUntil(() -> shown(a, DialogPayment.class) != null);
        shown(a, DialogPayment.class).getView().findViewById(R.id.buttonDIALOGPAYMENT_pay).performClick();
        waitUntil(() -> step(a) instanceof ValidationFragment && step(a).getView() != null);
        tap(a, R.id.buttonVALIDATION_Validate);
        // Validation finishes the subscription screen with RESULT_OK for its caller.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** What the stand-in holds at "GET path" for the customer of this e-mail. */
    static String held(String email, String path) throws Exception {
        // Logs in with "Velo2024!", the password every account in these tests uses, and reads the
        // result with that token.
        String token = call("POST", "pu/auth", null, "{\"username\":\"" + email + "\",\"password\":\"Velo2024!\"}").get("access_token").getAsString();
        return call("GET", path, token, null).toString();
    }

    @Test
    public void occasionalSubscription() throws Exception {
        // Without this provider the payment would be declined, as
        // personalInfoChecksThenDeclinedPayment shows.
        paid = paidProvider();
        SubscriptionActivity a = openSubscription();
        chooseKind(a, R.id.layoutOneDay, InfoPersoFragment.class);
        newAccountUpToRecap(a, "alice@mail.example", "Durand");

        // Recap: the event code's rate replaces the day rate.
        assertEquals("5€", text(a, R.id.textViewRECAP_rateAbonnement));
        type(a, R.id.editTextRECAP_CodeEvent, "FETEFLEUVE");
        tap(a, R.id.buttonRECAP_CodeEventValidate);
        // The rate is read once the server has accepted the event code.
        waitUntil(() -> "0€".equals(text(a, R.id.textViewRECAP_rateAbonnement)));
        ((CheckBox) a.findViewById(R.id.checkBoxGARANTIE_validate)).setChecked(true);
        tap(a, R.id.buttonRECAP_Validate);

        // The account is created, the deposit paid, the subscription registered and the list reloaded.
        payAndValidate(a);
        assertEquals("[14000]", paidAmounts.toString());
        // The event code is sent with the occasional subscription.
        assertTrue(sent.get("POST pu/subscriptions/occasional").contains("\"code\":\"FETEFLEUVE\""));
        assertEquals("Durand", DataManager.getInstance().getUserLog().getLastName());
        assertEquals(5, DataManager.getInstance().getSubscriptionArray().get(0).getRate().getId());
        String customer = held("alice@mail.example", "pu/customers/" + DataManager.getInstance().getUserLog().getCustomer().getId());
        // The birthday typed as "12/03/1991" is stored as "1991-03-12", and the secret code typed
        // on its step reaches the customer record.
        assertTrue(customer, customer.contains("\"birthdate\":\"1991-03-12\"") && customer.contains("\"secretCode\":\"4321\""));
    }

    @Test
    public void longTermSubscription() throws Exception {
        paid = paidProvider();
        SubscriptionActivity a = openSubscription();
        chooseKind(a, R.id.layoutOneMonth, InfoPersoFragment.class);
        newAccountUpToRecap(a, "bruno@mail.example", "Petit");

        // Recap: 15 € rate + 5 € (then 10 €) time credit - 5 € promotional code.
        assertEquals("20.00 €", text(a, R.id.txt_AmountMontant));
        type(a, R.id.editTextRECAP_CouponCode, "BIENVENUE");
        tap(a, R.id.buttonRECAP_CouponCodeValidate);
        // The coupon is checked by the server, so the total is awaited.
        waitUntil(() -> "15.00 €".equals(text(a, R.id.txt_AmountMontant)));
        ((Spinner) a.findViewById(R.id.spinnerRECAP_CREDIT)).setSelection(1);
        idle();
        assertEquals("20.00 €", text(a, R.id.txt_AmountMontant));
        tap(a, R.id.buttonRECAP_Validate);

        // Guarantee: SEPA mandate, with another account holder.
        waitUntil(() -> step(a) instanceof GuaranteeFragment && step(a).getView() != null);
        type(a, R.id.editTextGARANTIE_IBAN, "FR7630006000011234567890189");
        type(a, R.id.editTextGARANTIE_BIC, "AGRIFRPP");
        // Ticking "different" opens the account-holder fields that fillPage2 then fills.
        tap(a, R.id.checkBoxGARANTIE_different);
        fillPage2(a, "Holder", "02/02/1970");
        ((CheckBox) a.findViewById(R.id.checkBoxGARANTIE_validate)).setChecked(true);
        tap(a, R.id.buttonGARANTIE_Validate);

        payAndValidate(a);
        assertEquals("[2000]", paidAmounts.toString());
        String request = sent.get("POST pu/subscriptions/long_term");
        assertTrue(request, request.contains("\"balance\":1000") && request.contains("\"promotionalCodeId\":12"));
        // The guarantee part is taken as the text between the two keys, so the check relies on
        // guaranteePaymentMean coming before rentsPaymentMean in the body.
        String guarantee = request.substring(request.indexOf("\"guaranteePaymentMean\""), request.indexOf("\"rentsPaymentMean\""));
        assertTrue(guarantee, guarantee.contains("\"SEPA\"") && guarantee.contains("\"iban\":\"FR7630006000011234567890189\"")
                && guarantee.contains("\"bic\":\"AGRIFRPP\"") && guarantee.contains("Holder"));
        // The applied coupon leaves an invoicing element of that kind with the customer's account.
        assertTrue(held("bruno@mail.example", "pu/invoicing_elements").contains("VLS_PROMOTIONAL_CODE"));
    }

    @Test
    public void personalInfoChecksThenDeclinedPayment() {
        SubscriptionActivity a = openSubscription();
        chooseKind(a, R.id.layoutOneWeek, InfoPersoFragment.class);
        // Each tap below finds one error, so each field is set right before the next check.
        tap(a, R.id.buttonINFOPERSO_Validate);
        assertEquals("Merci de remplir tout les champs obligatoires", dialog(a));
        // "chloe@mail" is refused as an e-mail address.
        fillPage1(a, "chloe@mail");
        assertEquals("Adresses email non valide", dialog(a));
        type(a, R.id.editTextINFOPERSO_Email, "chloe@mail.example");
        tap(a, R.id.buttonINFOPERSO_Validate);
        assertEquals("Les deux adresses email saisies sont différentes", dialog(a));
        type(a, R.id.editTextINFOPERSO_ConfirmEmail, "chloe@mail.example");
        // "velo2024" is refused while "Velo2024!" is accepted.
        type(a, R.id.editTextINFOPERSO_Password, "velo2024");
        tap(a, R.id.buttonINFOPERSO_Validate);
        assertEquals(a.getString(R.string.info_perso_footer_password), dialog(a));
        type(a, R.id.editTextINFOPERSO_Password, "Velo2024!");
        // "6123" is refused and "612345678" accepted as the mobile number.
        type(a, R.id.editTextINFOPERSO_Mobile, "6123");
        tap(a, R.id.buttonINFOPERSO_Validate);
        assertEquals("Numéro mobile non valide", dialog(a));
        type(a, R.id.editTextINFOPERSO_Mobile, "612345678");
        Spinner landline = a.findViewById(R.id.spinnerINFOPERSO_FixeNumberIndicatif);
        // The landline prefix "+32" is chosen here so that its position is checked after going
        // back.
        landline.setSelection(((ArrayAdapter<String>) landline.getAdapter()).getPosition("+32"));
        tap(a, R.id.buttonINFOPERSO_Validate);

        // Page 2: under 14 years is refused; Back returns to page 1 with its input, prefixes included.
        fillPage2(a, "Roux", "01/01/" + (Calendar.getInstance().get(Calendar.YEAR) - 10));
        tap(a, R.id.buttonINFOPERSO_Validate);
        assertEquals("L'age minimum requis est 14 ans", dialog(a));
        // Back returns to page 1, whose input and prefix are checked next.
        a.onBackPressed();
        idle();
        assertEquals("chloe@mail.example", text(a, R.id.editTextINFOPERSO_Email));
        assertEquals("+32", ((Spinner) a.findViewById(R.id.spinnerINFOPERSO_FixeNumberIndicatif)).getSelectedItem());
        tap(a, R.id.buttonINFOPERSO_Validate);
        // Only the birthday is typed again, so page 2 is expected to keep the rest of its input.
        type(a, R.id.editTextINFOPERSO_Birthday, "01/01/2000");
        tap(a, R.id.buttonINFOPERSO_Validate);

        type(a, R.id.editTextSecretCode_Code, "1111");
        type(a, R.id.editTextSecretCode_CodeConfirm, "2222");
        tap(a, R.id.buttonSecretCode_Validate);
        assertEquals("Les deux codes saisies sont différents", dialog(a));
        // With different codes the flow stays on the secret code step.
        assertTrue(step(a) instanceof SecretCodeFragment);
        type(a, R.id.editTextSecretCode_CodeConfirm, "1111");
        tap(a, R.id.buttonSecretCode_Validate);

        tap(a, R.id.buttonRECAP_Validate);
        assertEquals("Merci d'accepter les conditions générales d'utilisation", dialog(a));
        // No customer request was sent yet: the account is created only after the terms are
        // accepted.
        assertFalse(sent.containsKey("POST pu/customers"));
        ((CheckBox) a.findViewById(R.id.checkBoxGARANTIE_validate)).setChecked(true);
        tap(a, R.id.buttonRECAP_Validate);

        // The payment stand-in declines: the declined panel shows and nothing is registered.
        waitUntil(() -> shown(a, DialogPayment.class) != null);
        shown(a, DialogPayment.class).getView().findViewById(R.id.buttonDIALOGPAYMENT_pay).performClick();
        waitUntil(() -> a.findViewById(R.id.layoutPAYEMENT_declined).isShown());
        assertEquals(a.getString(R.string.paiment_decline), text(a, R.id.messagePAYEMENT_declined));
        // After the decline no occasional subscription is posted.
        assertFalse(sent.containsKey("POST pu/subscriptions/occasional"));
    }

    @Test
    public void refusedCodesOnTheRecap() throws Exception {
        newCustomer("dora@mail.example", "Velo2024!", 1, false);
        SaveSubscriptionActivity logIn = Robolectric.buildActivity(SaveSubscriptionActivity.class).setup().get();
        type(logIn, R.id.editTextCodeAccess10_Login, "dora@mail.example");
        type(logIn, R.id.editTextCodeAccess10_Password, "Velo2024!");
        tap(logIn, R.id.buttonCodeAccess_Validate);
        // The log-in screen shows its validation step once the log-in succeeds.
        waitUntil(() -> shown(logIn, ValidationFragment.class) != null);
        // A logged-in user goes straight from the kind to the recap.
        SubscriptionActivity a = openSubscription();
        // Logged in, the year card leads straight to the recap, with no personal-information
        // steps.
        chooseKind(a, R.id.layoutOneYear, RecapFragment.class);
        type(a, R.id.editTextRECAP_CouponCode, "NOPE");
        tap(a, R.id.buttonRECAP_CouponCodeValidate);
        waitUntil(() -> "Le code \"NOPE\" n'est pas valide".equals(dialog(a)));
        // A refused coupon leaves the total unchanged.
        assertEquals("50.00 €", text(a, R.id.txt_AmountMontant));

        a.onBackPressed();
        idle();
        // Back on the recap returns to the kind choice.
        assertTrue(step(a) instanceof ChooseKindSubscriptionFragment);
        chooseKind(a, R.id.layoutOneDay, RecapFragment.class);
        type(a, R.id.editTextRECAP_CodeEvent, "NOEL");
        tap(a, R.id.buttonRECAP_CodeEventValidate);
        waitUntil(() -> "Le code \"NOEL\" n'est pas valide".equals(dialog(a)));
        // A refused event code leaves the day rate unchanged.
        assertEquals("5€", text(a, R.id.textViewRECAP_rateAbonnement));

        // Turning the phone on the recap starts again at the kind choice.
        SubscriptionActivity turned = controller.recreate().get();
        idle();
        assertTrue(step(turned) instanceof ChooseKindSubscriptionFragment);
    }

    @Test
    public void serverErrors() throws Exception {
        // This customer already exists, so creating an account with the same e-mail is refused by
        // the server later on.
        newCustomer("emile@mail.example", "Velo2024!", 0, false);
        // The guarantee amounts fail: the flow still goes on to the personal information.
        failing = "GET pu/guarantee_amounts";
        SubscriptionActivity a = openSubscription();
        chooseKind(a, R.id.layoutOneDay, InfoPersoFragment.class);

        // The server refuses the account (e-mail already used): its message shows, the recap stays.
        newAccountUpToRecap(a, "emile@mail.example", "Blanc");
        ((CheckBox) a.findViewById(R.id.checkBoxGARANTIE_validate)).setChecked(true);
        tap(a, R.id.buttonRECAP_Validate);
        waitUntil(() -> "Cette adresse e-mail est déjà utilisée".equals(dialog(a)));
        assertTrue(step(a) instanceof RecapFragment);
        assertFalse(DataManager.getInstance().isLogged());

        // The account is made but no token is given for it: the server error shows, the recap stays.
        SubscriptionActivity b = openSubscription();
        chooseKind(b, R.id.layoutOneDay, InfoPersoFragment.class);
        newAccountUpToRecap(b, "fanny@mail.example", "Noir");
        // The log-in request fails only from here, after the earlier steps, so the customer is
        // still created first.
        failing = "POST pu/auth";
        ((CheckBox) b.findViewById(R.id.checkBoxGARANTIE_validate)).setChecked(true);
        tap(b, R.id.buttonRECAP_Validate);
        waitUntil(() -> b.getString(R.string.alert_error_server).equals(dialog(b)));
        // The flow stays on the recap after the server error.
        assertTrue(step(b) instanceof RecapFragment);
    }
}
