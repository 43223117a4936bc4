/*
 * Drives the steps for adding time credit to the subscription selected in DataManager: choose an
 * amount, pay it, then confirm. Each step is a fragment swapped into one container by
 * openNextFragment. currentFragmentName records the step shown, so each listener callback can
 * advance simply by passing it back. The chosen amount is kept in amountPayment between the choice
 * and payment steps. The payment callback calls the web service and stores the returned version
 * and balance on the selected subscription, and the validation step closes the screen with
 * RESULT_OK.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.SettingSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.addCreditTempsFragment.ChooseAmountCreditFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.PaymentFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;

public class AddCreditTempsActivity extends CykleoActivity implements ValidationFragment.validationFragmentListener, ChooseAmountCreditFragment.chooseAmountCreditFragmentListener,PaymentFragment.paymentFragmentListener {
    private SubscriptionModel currentSubscription;
    public static int ResultAddCreditTempsActivity=1116;
    double amountPayment;//prix saisie par le client

    private Fragment currentFragment = null;

    /**
     * Starts as HOME in onCreate and is updated only after a transaction is committed, so it names
     * the step currently on screen.
     */
    private fragmentNAME currentFragmentName;



    public enum fragmentNAME {
        HOME , CHOISIR, PAYMENT, VALIDATION
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flow starts again at the amount choice, so no step of a former instance (after a
        // rotation) is restored, nor its payment dialog.
        super.onCreate(null);

        setContentView(R.layout.activity_add_credit_temps_activity);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        //On recupere l'abonnement
        currentSubscription=DataManager.getInstance().getSubscriptionSelected();
        currentFragmentName = fragmentNAME.HOME;
        TextView numero = findViewById(R.id.textViewSettingTitle);
        // The title is the subscription-number string resource followed directly by the
        // subscription id, with no separator added by the format.
        numero.setText(String.format("%s%s", getString(R.string.number_subscription), DataManager.getInstance().getSubscriptionSelected().getId()));
        openNextFragment(currentFragmentName);
    }

    /**
     * Opens the step after fragmentNameLeft: HOME leads to CHOISIR, CHOISIR to
     * PAYMENT, and PAYMENT to VALIDATION. VALIDATION falls through to the default branch and
     * reopens the amount choice.
     */
    private void openNextFragment (fragmentNAME fragmentNameLeft){
        Fragment fragmentToOpen = null;
        fragmentNAME fragmentNameToOpen = null;

        // On choisi le fragment a ouvrir
        switch (fragmentNameLeft) {
            default:
            case HOME:
                fragmentNameToOpen = fragmentNAME.CHOISIR;
                fragmentToOpen = ChooseAmountCreditFragment.createNewInstance();
                break;
            case CHOISIR:
                fragmentNameToOpen = fragmentNAME.PAYMENT;
                fragmentToOpen = PaymentFragment.createNewInstance(amountPayment,true,true);
                break;
            case PAYMENT:
                fragmentNameToOpen = fragmentNAME.VALIDATION;
                fragmentToOpen = ValidationFragment.createNewInstance();
                break;
        }


        if (fragmentToOpen !=null) {
            // Ouverture du fragment
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The step's enum name, such as "PAYMENT", becomes the fragment tag, and replace
            // removes whatever fragment the container held.
            fragmentTransaction.replace(R.id.containerAddAmountCreditActivity,fragmentToOpen, String.valueOf(fragmentNameToOpen));
            fragmentTransaction.commit();
            currentFragment =fragmentToOpen;
            currentFragmentName = fragmentNameToOpen;
        }
    }


    @Override
    public void onBackPressed() {
        boolean fragmentAutoriseBackPressed = true;
        // A CykleoFragment can veto the back press by returning false. Otherwise back closes the
        // screen from the amount or validation step, and from payment it goes back to a fresh
        // amount choice, which also sets currentFragmentName to CHOISIR.
        if (currentFragment != null && currentFragment instanceof CykleoFragment)
            fragmentAutoriseBackPressed = ((CykleoFragment)currentFragment).onBackPressed();
        if (fragmentAutoriseBackPressed) {
            if (currentFragment instanceof ChooseAmountCreditFragment){
                finish();

            }else if (currentFragment instanceof PaymentFragment) {
                openNextFragment(fragmentNAME.HOME);
            }else if (currentFragment instanceof ValidationFragment) {
                finish();
            }

        }
    }



    @Override
    public void onChooseAmountCreditIsValidate(int amount) {
        // Example: an amount of 10 is stored as 10.0, and because currentFragmentName is CHOISIR
        // here the call opens PaymentFragment built with 10.0.
        amountPayment=amount;
        openNextFragment(currentFragmentName);

    }

    @Override
    public void onPayementIsValidate(PaymentMeanWeb paymentChoosed) {

    }


    @Override
    public void onPayementIsValidate(int amount) {
        WebServiceManager wsm = new WebServiceManager(this);
        showProgress(true);
        wsm.addCreditTempsToSubscription(currentSubscription.getStringId(), amount, new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(final Object data, final boolean isError, WebServiceManager.kindError kind, String message) {
                // The response is handled on the UI thread because it shows dialogs, toggles the
                // progress indicator and commits a fragment transaction.
                runOnUiThread(new Runnable() { @Override public void run() {
                // On error the progress is hidden and the user stays on the payment step; the
                // message depends on whether HelpersUI reports an internet connection.
                if (isError) {
                    showProgress(false);
                    System.out.println("ERROR addCreditTempsToSubscription Result");
                    if (!HelpersUI.isConnectedInternet(AddCreditTempsActivity.this))
                        showDialogInfo(getString(R.string.alert_internet));
                    else
                        showDialogError(getString(R.string.alert_error_server));
                } else {
                    showProgress(false);
                    SubscriptionWeb response = (SubscriptionWeb) data;
                    // The version and balance from the response are narrowed to int before being
                    // written to the selected subscription held by DataManager.
                    int version= (int) response.getVersion();
                    int balance = (int) response.getBalance();
                    DataManager.getInstance().setVersionToSubscriptionSelected(version);
                    DataManager.getInstance().setBalanceToSubscriptionSelected(balance);
                    // currentFragmentName is PAYMENT at this point, so the validation step opens
                    // only after the server confirms the credit.
                    openNextFragment(currentFragmentName);
                }
                }});
            }
        });

    }

    @Override
    public void onValidationIsValidate() {
        Intent intent = new Intent(this,SettingSubscriptionActivity.class);
        // The intent only carries the result; returning RESULT_OK tells the caller the credit was
        // added.
        setResult(RESULT_OK,intent);
        // Only this screen closes, so the settings screen gets the result.
        finish();
    }

    @Override
    public SubscriptionModel getCurrentSubscription() {
        return currentSubscription;
    }
}
