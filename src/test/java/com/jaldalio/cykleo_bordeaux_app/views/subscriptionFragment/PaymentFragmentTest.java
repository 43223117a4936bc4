package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoInterface;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogPayment;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentCBWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import payment.PaymentProviderServer;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, fragments and
 * the main looper run inside the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest
{
    /** Hosts PaymentFragment and DialogPayment as the app's activities do, and keeps what it is handed. */
    public static class HostActivity extends FragmentActivity
            implements PaymentFragment.paymentFragmentListener, CykleoInterface.onCykleoFragmentRequest
    {
        /**
         * Stays null until the PaymentMeanWeb overload below is called; the paid tests poll on it.
         */
        PaymentMeanWeb validatedPayment;
        @Override public SubscriptionModel getCurrentSubscription() { return null; }
        /**
         * The amount overload records nothing; only the PaymentMeanWeb overload is kept.
         */
        @Override public void onPayementIsValidate(int amount) { }
        @Override public void onPayementIsValidate(PaymentMeanWeb paymentMeanWeb) { validatedPayment = paymentMeanWeb; }
        @Override public void onRequestShowMapButton() { }
        @Override public void onRequestHideMapButton() { }
        @Override public void onRequestShowDialogError(String message) { }
        @Override public void onRequestShowDialogInfo(String message) { }
        @Override public void onRequestShowProgress(boolean show) { }
        @Override public void onRequestOpenCGU() { }
        @Override public void setFontView_regular(View rootView) { }
        @Override public void setFontView_bold(View rootView) { }
        @Override public void setFontView_italic(View rootView) { }
    }

    /**
     * Dialog callbacks in the order they arrive; JUnit makes a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Set only by the test that starts that server, otherwise null, hence the null checks in
     * tearDown.
     */
    private PaymentProviderServer standIn;
    private HttpServer paidProvider;

    @After
    public void tearDown()
    {
        // Clearing the property keeps one test's provider address from leaking into the next.
        System.clearProperty("cykleo.payment.url");
        if (standIn != null) standIn.stop();
        if (paidProvider != null) paidProvider.stop(0);
    }

    @Test
    public void standInProviderDeclines() throws Exception
    {
        // Port 0 lets the system pick a free port, and getUrl reports the address that was
        // actually bound.
        standIn = PaymentProviderServer.start(0);
        System.setProperty("cykleo.payment.url", standIn.getUrl());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        // The amount is in hundredths: 14000 is shown as "140,00 €".
        DialogPayment dialog = DialogPayment.createInstance(14000, false);
        dialog.setOnDialogPayment(new DialogPayment.onDialogPayment()
        {
            @Override public void onPaymentFinish(String tdID, String pReqID) { outcomes.add("paid"); }
            @Override public void onPaymentDeclined() { outcomes.add("declined"); }
            @Override public void onPaymentCancelled(boolean exceptionOrClosed) { outcomes.add("cancelled " + exceptionOrClosed); }
        });
        // The tag "DialogPayment" is the one the other tests look up; idling runs pending
        // main-looper work so the dialog's view exists.
        dialog.show(activity.getSupportFragmentManager(), "DialogPayment");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("140,00 \u20ac", text(view, R.id.textDIALOGPAYMENT_amount));
        // The decline panel is hidden until a payment has been refused.
        assertEquals(View.GONE, view.findViewById(R.id.layoutDIALOGPAYMENT_declined).getVisibility());

        view.findViewById(R.id.buttonDIALOGPAYMENT_pay).performClick();
        // The provider answers on another thread, so the test polls rather than asserting at once.
        waitFor(() -> !outcomes.isEmpty());

        assertEquals("[declined]", outcomes.toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutDIALOGPAYMENT_declined).getVisibility());
        assertTrue(text(view, R.id.messageDIALOGPAYMENT_declined).startsWith("Paiement refusé"));

        // Closing after the decline reports nothing more.
        view.findViewById(R.id.buttonDIALOGPAYMENT_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[declined]", outcomes.toString());
    }

    /** Test-owned provider speaking the same protocol, answering PAID for 25 € live; keeps the request id. */
    private void startPaidProvider(final String[] seenRequestId) throws Exception
    {
        // Binds to loopback on a free port; a backlog of 0 leaves the queue length to the system
        // default.
        paidProvider = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paidProvider.createContext("/payments", exchange -> {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The one-slot array lets the handler lambda hand the request id back to the test,
            // which reads it after the payment.
            seenRequestId[0] = request.get("requestId").getAsString();
            JsonObject answer = new JsonObject();
            // PAID only when the amount is 2500 hundredths and live is true; anything else is
            // DECLINED, so a wrong amount or a non-live request makes the paid tests time out.
            answer.addProperty("status", request.get("amount").getAsInt() == 2500 && request.get("live").getAsBoolean() ? "PAID" : "DECLINED");
            answer.addProperty("transactionId", "TX-42");
            answer.addProperty("requestId", seenRequestId[0]);
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written, or the client may read a cut or
            // hanging body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        paidProvider.start();
        // The address is built after start from the port that was actually bound.
        System.setProperty("cykleo.payment.url",
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + paidProvider.getAddress().getPort());
    }

    @Test
    public void paidPaymentReachesTheActivity() throws Exception
    {
        final String[] seenRequestId = new String[1];
        startPaidProvider(seenRequestId);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // 2500 is the amount the provider accepts; commitNow adds the fragment at once, before the
        // looper is idled.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PaymentFragment.createNewInstance(2500, true, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // PaymentFragment opens the dialog by itself.
        DialogPayment dialog = (DialogPayment) activity.getSupportFragmentManager().findFragmentByTag("DialogPayment");
        assertNotNull(dialog);
        assertEquals("25,00 \u20ac", text(dialog.getView(), R.id.textDIALOGPAYMENT_amount));

        dialog.getView().findViewById(R.id.buttonDIALOGPAYMENT_pay).performClick();
        waitFor(() -> activity.validatedPayment != null);

        // The means handed to the activity for a card payment is a PaymentCBWeb.
        PaymentCBWeb payment = (PaymentCBWeb) activity.validatedPayment;
        assertEquals("TX-42", payment.getTransactionNumber());
        // The serialized payment holds the request id the provider saw; the quotes make it match a
        // whole JSON string.
        assertTrue(new Gson().toJson(payment).contains("\"" + seenRequestId[0] + "\""));
        // After a successful payment the dialog is no longer in the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogPayment"));
    }

    @Test
    public void rebuiltScreenKeepsOneDialogWhosePaymentReachesTheActivity() throws Exception
    {
        // The request id is not checked here, so a throwaway holder is passed.
        startPaidProvider(new String[1]);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PaymentFragment.createNewInstance(2500, true, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen is rebuilt (a rotation) while the dialog is open.
        final HostActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<DialogPayment> dialogs = new ArrayList<>();
        // Exactly one DialogPayment after recreation means the restored PaymentFragment did not
        // open a second dialog beside the restored one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof DialogPayment) dialogs.add((DialogPayment) f);
        assertEquals(1, dialogs.size());

        dialogs.get(0).getView().findViewById(R.id.buttonDIALOGPAYMENT_pay).performClick();
        // The validated payment must reach the new activity instance, not the one that was
        // destroyed.
        waitFor(() -> activity.validatedPayment != null);
    }

    private static String text(View root, int id)
    {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView)root.findViewById(id)).getText().toString();
    }

    /** The provider answers on the dialog's worker thread; its result is posted to the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // A 10 s deadline; each pass sleeps 20 ms and then idles the main looper so that posted
        // results get to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked again after the loop, so a timeout fails with this message.
        assertTrue("no answer from the payment dialog", condition.getAsBoolean());
    }
}
