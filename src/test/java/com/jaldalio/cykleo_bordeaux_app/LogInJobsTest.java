/*
 * Drives the log-in screen under Robolectric against the local server. It covers logging in by
 * email from the home screen, by customer code, and with a profile that has no civility, then
 * refused and failing log-ins, and the forgot-password and card-number help dialogs. Each test
 * first creates its customer on the server. logInScreen then types the credentials, and the test
 * taps through, using waitUntil to cover the network round trips. Tapping, typing, reading dialogs
 * and the failing relay come from SubscribeJobsTest, and the assertions read the log-in state that
 * DataManager holds.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static com.jaldalio.cykleo_bordeaux_app.SubscribeJobsTest.dialog;
import static com.jaldalio.cykleo_bordeaux_app.SubscribeJobsTest.shown;
import static com.jaldalio.cykleo_bordeaux_app.SubscribeJobsTest.startedFor;
import static com.jaldalio.cykleo_bordeaux_app.SubscribeJobsTest.tap;
import static com.jaldalio.cykleo_bordeaux_app.SubscribeJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SaveSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogForgotPassword;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogHelpNumCard;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.EditInfoPersoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.SubscriptionListFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 7: log in with an existing account, the forgot-password dialog and the card-number help. */
public class LogInJobsTest extends StandInTest {

    /**
     * Builds the screen from the given intent (null gives a bare start), lets pending work run,
     * then fills both fields; nothing is submitted yet.
     */
    private static SaveSubscriptionActivity logInScreen(Intent intent, String login, String password) {
        SaveSubscriptionActivity a = Robolectric.buildActivity(SaveSubscriptionActivity.class, intent).setup().get();
        idle();
        type(a, R.id.editTextCodeAccess10_Login, login);
        type(a, R.id.editTextCodeAccess10_Password, password);
        return a;
    }

    @Test
    public void logInWithEmail() throws Exception {
        // Creates a customer with rate id 2 on the server before the app is touched; the
        // assertions below expect exactly one subscription for that customer.
        newCustomer("lea@mail.example", "Velo2024!", 2, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(main.get(), R.id.buttonEnregistrezVous);
        // The log-in screen is built from the very intent the home screen started, so its result
        // can be routed back to that same home screen below.
        Intent started = startedFor(main.get(), SaveSubscriptionActivity.class);
        SaveSubscriptionActivity a = logInScreen(started, "lea@mail.example", "Velo2024!");
        tap(a, R.id.buttonCodeAccess_Validate);
        waitUntil(() -> shown(a, ValidationFragment.class) != null);
        assertTrue(DataManager.getInstance().isLogged());
        assertEquals("Martin", DataManager.getInstance().getUserLog().getLastName());
        assertEquals(1, DataManager.getInstance().getSubscriptionArray().size());

        // The validation returns to the home screen that asked (no second one), which then lists the subscription.
        tap(a, R.id.buttonVALIDATION_Validate);
        assertTrue(a.isFinishing());
        // Drains every intent the log-in screen started, and none of them may open a new home
        // screen.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) assertFalse(String.valueOf(i.getComponent()).contains("MainActivity"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Robolectric does not deliver results by itself. The result is handed to the home screen
        // by hand, then pause and resume make it react as it would on return.
        shadowOf(main.get()).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        main.pause().resume();
        idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.containerMainActivity) instanceof SubscriptionListFragment);
    }

    @Test
    public void aCustomerWithoutCivilityLogsInAndOpensTheirInfo() throws Exception {
        // A profile made elsewhere may have no civility.
        call("POST", "pu/customers", null, "{\"organizationId\":1,\"user\":{\"username\":\"sans-civilite@mail.example\",\"password\":\"Velo2024!\"},"
                + "\"customer\":{\"lastname\":\"Petit\",\"firstname\":\"Noé\",\"email\":\"sans-civilite@mail.example\",\"mobileNumber\":\"+33612345678\","
                + "\"address\":{\"line1\":\"1 cours Victor Hugo\",\"postalCode\":\"33000\",\"city\":\"Bordeaux\",\"country\":\"France\"}}}");
        // The profile was posted straight to the server without a civility field, so both the
        // log-in and the info screen must cope with it missing.
        SaveSubscriptionActivity a = logInScreen(null, "sans-civilite@mail.example", "Velo2024!");
        tap(a, R.id.buttonCodeAccess_Validate);
        waitUntil(() -> shown(a, ValidationFragment.class) != null);
        assertEquals("Petit", DataManager.getInstance().getUserLog().getLastName());
        // The info screen is built without an intent, so the first name it shows can only come
        // from the state the log-in left.
        EditInfoPersoActivity edit = Robolectric.buildActivity(EditInfoPersoActivity.class).setup().get();
        assertEquals("Noé", ((EditText) edit.findViewById(R.id.SettingEditInfoPerso_FirstName)).getText().toString());
    }

    @Test
    public void logInWithCustomerCode() throws Exception {
        // The customer code used as the login is the number field of the created customer.
        String number = newCustomer("noe@mail.example", "Velo2024!", 1, false).get("number").getAsString();
        SaveSubscriptionActivity a = logInScreen(null, "", "Velo2024!");
        // Switching to customer-code mode must make the login field numeric before the number is
        // typed.
        tap(a, R.id.SwitcherLogin);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) a.findViewById(R.id.editTextCodeAccess10_Login)).getInputType());
        type(a, R.id.editTextCodeAccess10_Login, number);
        tap(a, R.id.buttonCodeAccess_Validate);
        waitUntil(() -> shown(a, ValidationFragment.class) != null);
        assertEquals("noe@mail.example", DataManager.getInstance().getUserLog().getEmail());
        assertEquals(1, DataManager.getInstance().getSubscriptionArray().size());
    }

    @Test
    public void refusedLogIn() throws Exception {
        newCustomer("ines@mail.example", "Velo2024!", 1, false);
        // A login made of one space counts as empty and is refused before any request.
        SaveSubscriptionActivity a = logInScreen(null, " ", "Velo2024!");
        tap(a, R.id.buttonCodeAccess_Validate);
        assertEquals("Merci de remplir les champs", dialog(a));

        type(a, R.id.editTextCodeAccess10_Login, "ines@mail.example");
        type(a, R.id.editTextCodeAccess10_Password, "Wrong2024!");
        tap(a, R.id.buttonCodeAccess_Validate);
        // A wrong password is reported as an input error, not a server error, and nobody is logged
        // in.
        waitUntil(() -> a.getString(R.string.alert_error_saisie).equals(dialog(a)));
        assertFalse(DataManager.getInstance().isLogged());

        // The password is right but the server fails on the next step: nobody counts as logged in.
        HttpServer relay = SubscribeJobsTest.relay();
        try {
            SubscribeJobsTest.failing = "GET pu/auth";
            SaveSubscriptionActivity b = logInScreen(null, "ines@mail.example", "Velo2024!");
            tap(b, R.id.buttonCodeAccess_Validate);
            waitUntil(() -> b.getString(R.string.alert_error_server).equals(dialog(b)));
            assertFalse(DataManager.getInstance().isLogged());
            assertNull(shown(b, ValidationFragment.class));
        } finally {
            SubscribeJobsTest.stop(relay);
        }
    }

    @Test
    public void forgotPassword() throws Exception {
        newCustomer("jade@mail.example", "Velo2024!", 0, false);
        // The password is left empty because only the login matters here; the dialog must open
        // with that login already filled in.
        SaveSubscriptionActivity a = logInScreen(null, "jade@mail.example", "");
        tap(a, R.id.textHelpPassword);
        View v = shown(a, DialogForgotPassword.class).getView();
        assertEquals("jade@mail.example", ((EditText) v.findViewById(R.id.editTextDIALOGFORGOT_email)).getText().toString());
        v.findViewById(R.id.buttonDIALOGFORGOT_send).performClick();
        String sent = a.getString(R.string.dlg_forgot_sent, "jade@mail.example");
        // The status line changes to the sent message, built with the same email, once the server
        // has answered.
        waitUntil(() -> sent.equals(((TextView) v.findViewById(R.id.textDIALOGFORGOT_status)).getText().toString()));
    }

    @Test
    public void cardNumberHelp() {
        SaveSubscriptionActivity a = logInScreen(null, "", "");
        tap(a, R.id.textHelpNumCard);
        // After the close button and an idle, the help dialog must no longer be among the
        // fragments.
        shown(a, DialogHelpNumCard.class).getView().findViewById(R.id.buttonDIALOGHELPNUMCARD_close).performClick();
        idle();
        assertNull(shown(a, DialogHelpNumCard.class));
    }
}
