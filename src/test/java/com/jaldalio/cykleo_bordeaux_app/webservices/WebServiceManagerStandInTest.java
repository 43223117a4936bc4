package com.jaldalio.cykleo_bordeaux_app.webservices;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentCBWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.AuthWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.RatesResult;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.SubscriptionsResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.Function;

import backoffice.BackOfficeServer;

/** Calls of each kind through the app's WebServiceManager to the back-office stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceManagerStandInTest {

    /**
     * Static because the class-level setup and teardown that start and stop it are static.
     */
    private static BackOfficeServer backOffice;

    @BeforeClass
    public static void startStandIn() {
        backOffice = BackOfficeServer.start(0);
        System.setProperty("cykleo.server.url", backOffice.getUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        backOffice.stop();
        System.clearProperty("cykleo.server.url");
    }

    /**
     * Filled by the callback on the main looper; read only after call has idled it.
     */
    private static class Answer { Object result; boolean hasError; WebServiceManager.kindError kind; }

    /** Runs one call, waits for its ThreadWebService worker, then runs what it posted to the main thread. */
    private static Answer call(Function<WebServiceManager.onRestProtocolResponseInterface, ThreadWebService> request) throws InterruptedException {
        Answer answer = new Answer();
        // The message argument is ignored; only the result, the error flag and the error kind are
        // kept.
        ThreadWebService worker = request.apply((result, hasError, kind, message) -> {
            answer.result = result; answer.hasError = hasError; answer.kind = kind;
        });
        assertNotNull("no worker: the app believes it is offline", worker);
        // join returns after 10 s even if the worker is still running, so isAlive tells a timeout
        // from a finished call.
        worker.join(10000);
        assertFalse("no answer within 10 s", worker.isAlive());
        // The worker posts its callback to the main thread, so the Answer is empty until this
        // idle.
        shadowOf(getMainLooper()).idle();
        return answer;
    }

    /**
     * A new manager for each test, built on the Robolectric application context.
     */
    private final WebServiceManager ws = new WebServiceManager(RuntimeEnvironment.getApplication());

    /** Creates a customer as the sign-up does, then logs in with its e-mail. */
    private TokenWeb signUp(String email) throws InterruptedException {
        CustomerModel customer = new CustomerModel();
        customer.setCivility("FEMALE"); customer.setFirstname("Jeanne"); customer.setLastname("Martin");
        // The values meet the Helpers rules: the birthdate in dd/MM/yyyy layout format, a password
        // with each kind of character and a four-digit secret code.
        customer.setBirthdate("31/12/1980"); customer.setEmail(email); customer.setPassword("Secret#123");
        customer.setMobileNumber("0612345678"); customer.setSecretCode("1234");
        assertFalse(call(cb -> ws.insertCustomer(customer, cb)).hasError);
        Answer token = call(cb -> ws.getPublicTokenAccess(email, "Secret#123", cb));
        assertFalse(token.hasError);
        return (TokenWeb) token.result;
    }

    @Test
    public void publicCall_rates() throws Exception {
        Answer answer = call(ws::getAllRates);
        assertFalse(answer.hasError);
        @SuppressWarnings("unchecked") ArrayList<RateWeb> rates = (ArrayList<RateWeb>) answer.result;
        assertEquals(4, new RatesResult(rates).getRateModelFromRateContent().size()); // day, week, month, year
    }

    @Test
    public void protectedCall_withAndWithoutToken() throws Exception {
        // Without a token the call fails with the not-authenticated kind rather than returning a
        // result.
        Answer refused = call(cb -> ws.getAuthWeb(null, cb));
        assertTrue(refused.hasError);
        assertEquals(WebServiceManager.kindError.UTILISATEUR_NON_AUTHENTIFIE, refused.kind);

        String token = signUp("jeanne.auth@example.org").getAccess_token();
        Answer accepted = call(cb -> ws.getAuthWeb(token, cb));
        assertFalse(accepted.hasError);
        // The token's subject is the e-mail the account was created with.
        assertEquals("jeanne.auth@example.org", ((AuthWeb) accepted.result).getSub());
    }

    @Test
    public void pagedList_subscriptions() throws Exception {
        // getMySubscriptions takes no token argument, so the token is put on the logged user held
        // by the DataManager singleton.
        DataManager.getInstance().getUserLog().setTokenAccess(new TokenAccess(signUp("jeanne.pass@example.org")));
        RateWeb day = (RateWeb) call(cb -> ws.getRateBy_Id("1", cb)).result;
        SubscriptionModel pass = new SubscriptionModel(new RatesModel(day));
        pass.setRentsPaymentMean(new PaymentCBWeb("TD-1", "REQ-1"));
        assertFalse(call(cb -> ws.insertSubscriptionOccasional(pass, cb)).hasError);

        Answer answer = call(ws::getMySubscriptions);
        // The token is removed right after the call and before any assertion, so a failure does
        // not leave it set for other tests.
        DataManager.getInstance().getUserLog().setTokenAccess(null);
        assertFalse(answer.hasError);
        ArrayList<SubscriptionWeb> content = ((SubscriptionsResult) answer.result).getContent();
        // The account is new, so the one pass inserted above is its only subscription.
        assertEquals(1, content.size());
        assertEquals("ACTIVE", content.get(0).getStatus());
        // The subscription refers back to rate "1", the rate it was bought with.
        assertEquals("1", content.get(0).getStringRateID());
    }
}
