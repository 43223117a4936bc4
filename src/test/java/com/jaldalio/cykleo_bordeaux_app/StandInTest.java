package com.jaldalio.cykleo_bordeaux_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.views.SaveSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.ThreadWebService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;
import payment.PaymentProviderServer;

/**
 * Base of the job tests: the back-office and payment stand-ins run in-process and the app's URL
 * settings point at them. Web callbacks run on ThreadWebService workers, so tests wait with
 * {@link #waitUntil}, which idles the main looper while it waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected static BackOfficeServer backOffice;
    protected static PaymentProviderServer paymentProvider;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backOffice = BackOfficeServer.start(0);
        paymentProvider = PaymentProviderServer.start(0);
        System.setProperty("cykleo.server.url", backOffice.getUrl());
        System.setProperty("cykleo.payment.url", paymentProvider.getUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        backOffice.stop();
        paymentProvider.stop();
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons: they are
     * dropped here and the app's start runs again, so each test starts like a new process. Web
     * calls still running from the previous test end first, as they would with its process.
     */
    @Before
    public void newProcess() throws Exception {
        for (boolean running = true; running; ) {
            running = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof ThreadWebService && t.isAlive()) {
                    running = true;
                    t.join(15000);
                }
        }
        for (Class<?> c : new Class<?>[]{DataManager.class, DataLoader.class}) {
            Field f = c.getDeclaredField("singleInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        idle();
        boolean reached = condition.getAsBoolean();
        while (!reached && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached in time", reached);
    }

    /** A call to the stand-in as another client would make it (the app is not involved). */
    protected static JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backOffice.getUrl() + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Makes a customer on the stand-in and, with a rate id above 0, an active subscription on it. */
    protected static JsonObject newCustomer(String email, String password, int rateId, boolean longTerm) throws Exception {
        JsonObject customer = call("POST", "pu/customers", null, "{\"organizationId\":1,\"user\":{\"username\":\"" + email
                + "\",\"password\":\"" + password + "\"},\"customer\":{\"lastname\":\"Martin\",\"firstname\":\"Lea\","
                + "\"civility\":\"FEMALE\",\"birthdate\":\"1990-05-17\",\"email\":\"" + email + "\",\"mobileNumber\":\"+33612345678\","
                + "\"phoneNumber\":\"+33512345678\",\"secretCode\":\"1234\",\"address\":{\"line1\":\"3 rue Sainte-Catherine\","
                + "\"postalCode\":\"33000\",\"city\":\"Bordeaux\",\"country\":\"France\"}}}");
        if (rateId > 0) {
            String token = call("POST", "pu/auth", null, "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")
                    .get("access_token").getAsString();
            String card = "{\"paymentMethod\":\"CREDIT_CARD\",\"id\":\"REQ1\",\"transactionNumber\":\"TD1\",\"paymentServiceProvider\":\"OGONE\"}";
            call("POST", longTerm ? "pu/subscriptions/long_term" : "pu/subscriptions/occasional", token, longTerm
                    ? "{\"salesChannel\":\"MOBILE\",\"customerId\":" + customer.get("id") + ",\"rateId\":" + rateId
                      + ",\"balance\":1000,\"subscriptionPaymentMethod\":\"CREDIT_CARD\",\"guaranteePaymentMean\":" + card
                      + ",\"rentsPaymentMean\":" + card + "}"
                    : "{\"salesChannel\":\"MOBILE\",\"rateId\":" + rateId + ",\"paymentMean\":" + card + "}");
        }
        return customer;
    }

    /** Logs in through the app's own log-in screen and waits until the subscriptions are loaded. */
    protected static SaveSubscriptionActivity logIn(String login, String password) {
        SaveSubscriptionActivity activity = Robolectric.buildActivity(SaveSubscriptionActivity.class).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.editTextCodeAccess10_Login)).setText(login);
        ((EditText) activity.findViewById(R.id.editTextCodeAccess10_Password)).setText(password);
        activity.findViewById(R.id.buttonCodeAccess_Validate).performClick();
        waitUntil(() -> DataManager.getInstance().isLogged() && !DataManager.getInstance().getSubscriptionArray().isEmpty());
        return activity;
    }
}
