/*
 * Runs the renewal of the selected subscription as a chain of fragments in one container: kind
 * choice, recap, payment, then validation. Each fragment reports back through a listener method,
 * and the activity advances by passing its current step to openNextFragment, which opens the
 * following step and records it in currentFragmentName. The chosen rate lives in
 * futureSubscriptionRenewal; fragments read it through getCurrentSubscription, and the payment
 * step turns it into a renewal request. On server success the renewed subscription replaces the
 * selected one in DataManager, and validation ends the task with RESULT_OK.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.renewalSubscriptionFragment.RecapRenewalSubscriptionFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ChooseKindSubscriptionFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.PaymentFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.RenewalSubscription;

public class RenewalSubscriptionActivity extends CykleoActivity implements ChooseKindSubscriptionFragment.chooseKindFragmentListener, RecapRenewalSubscriptionFragment.recapRenewalFragmentListener,
        PaymentFragment.paymentFragmentListener, ValidationFragment.validationFragmentListener {

    // GENERAL ID
    public static int ResultRenewalSubscription = 117;
    public static int ResultRenewalSubscriptionActivity = 1117;

    /**
     * Pending renewal, rebuilt on each kind choice; the fragments and the payment request read it.
     */
    SubscriptionModel futureSubscriptionRenewal;
    CustomerModel futureCustomerRenewal;

    SubscriptionModel subscriptionSelected;
    private ImageView ban_image_layout;

    double amountPayment = 0.0;

    /**
     * Flow steps. HOME is only a starting marker with no fragment of its own; passing it to
     * openNextFragment opens the kind choice.
     */
    public enum fragmentNAME {
        HOME,
        CHOISIR,
        RECAP,
        PAYMENT,
        VALIDATION
    }

    private Fragment currentFragment;
    private fragmentNAME currentFragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flow starts again at the kind choice, so no step of a former instance (after a
        // rotation) is restored, nor its payment dialog.
        super.onCreate(null);

        setContentView(R.layout.activity_renewal);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();

        currentFragmentName = fragmentNAME.HOME;
        ban_image_layout = (ImageView) findViewById(R.id.ban_image_renewalAbonnement);
        // Seeds the renewal with the current subscription's kind. Because the step is HOME, this
        // opens the kind-choice fragment, and openNextFragment already sets CHOISIR, so the next
        // line changes nothing.
        onKindIsChoosed(DataManager.getInstance().getSubscriptionSelected().getRate().getPersoKind());
        currentFragmentName = fragmentNAME.CHOISIR;

    }

    /**
     * Takes the step being left, not the target: CHOISIR gives RECAP, RECAP gives PAYMENT, PAYMENT
     * gives VALIDATION, and HOME or VALIDATION give the kind choice. Back navigation reuses this
     * by passing the step before the one it wants.
     */
    private void openNextFragment(fragmentNAME nameFragment) {

        fragmentNAME currentName = fragmentNAME.CHOISIR;
        CykleoFragment fragment = null;
        switch (nameFragment) {
            case CHOISIR:
                currentName = fragmentNAME.RECAP;
                fragment = RecapRenewalSubscriptionFragment.createNewInstance();
                break;
            case RECAP:
                currentName = fragmentNAME.PAYMENT;
                // The charged amount is the new rate's amount; it is kept in amountPayment and
                // also passed to the payment fragment.
                amountPayment = futureSubscriptionRenewal.getRate().getAmount();
                fragment = PaymentFragment.createNewInstance(amountPayment, true, false);
                break;
            case PAYMENT:
                currentName = fragmentNAME.VALIDATION;
                fragment = ValidationFragment.createNewInstance();
                break;
            default:
                currentName = fragmentNAME.CHOISIR;
                fragment = ChooseKindSubscriptionFragment.createNewInstance(true);
                break;
        }

        // Every switch branch assigns a fragment, so the replacement always runs; the tag is the
        // new step's name.
        if (fragment != null) {
            // SWITCH FRAGMENT
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.containerRenewalActivity, fragment, String.valueOf(currentName));
            fragmentTransaction.commit();

            currentFragment = fragment;
            currentFragmentName = currentName;

            updateBanImage();
        }
    }

    @Override
    public void onBackPressed() {

        boolean allowBack = true;

        // A CykleoFragment can keep the back press for itself by returning false, which leaves the
        // step unchanged.
        if (currentFragment instanceof CykleoFragment) {
            allowBack = ((CykleoFragment) currentFragment).onBackPressed();
        }

        if (allowBack) {

            // Back from kind choice or validation leaves the activity. From recap it reopens kind
            // choice, since HOME maps to it; from payment it reopens recap, since CHOISIR maps to
            // it.
            if (currentFragment instanceof ChooseKindSubscriptionFragment) {
                finish();
            } else if (currentFragment instanceof RecapRenewalSubscriptionFragment) {
                openNextFragment(fragmentNAME.HOME);
            } else if (currentFragment instanceof PaymentFragment) {
                openNextFragment(fragmentNAME.CHOISIR);
            } else if (currentFragment instanceof ValidationFragment) {
                finish();
            }
        }

    }

    /**
     * Only the default case exists, so every step shows the same banner.
     */
    public void updateBanImage(){
        switch (currentFragmentName){


            default:
                ban_image_layout.setImageResource(R.mipmap.ban_soft_bike);
                break;

        }
    }

    @Override
    public void onKindIsChoosed(SubscriptionEnum.KindDuration durationKind) {
        // Replaces any earlier choice with a fresh model for that kind's rate. When the kind
        // fragment calls this, the step is CHOISIR, so the recap opens next.
        futureSubscriptionRenewal = new SubscriptionModel(DataManager.getInstance().getRatesModelWithKind(durationKind));
        openNextFragment(currentFragmentName);
    }

    @Override
    public void onRecapRenewalIsValidate() {
        openNextFragment(currentFragmentName);
    }

    @Override
    public void onPayementIsValidate(PaymentMeanWeb paymentMeanWeb) {

        // Sends the chosen rate id and payment means; the answer is handled inside runOnUiThread
        // because it changes views and fragments.
        showProgress(true);
        WebServiceManager webManager = new WebServiceManager(this);

        RenewalSubscription renewalSubscription = new RenewalSubscription();
        renewalSubscription.setRateId(futureSubscriptionRenewal.getRate().getId());
        renewalSubscription.setRentsPaymentMean(paymentMeanWeb);

        webManager.renewalSubscriptionLong(renewalSubscription, new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(final Object object, final boolean isError, WebServiceManager.kindError kindErr, String message) {
                runOnUiThread(new Runnable() { @Override public void run() {
                if (isError){
                    System.out.println("ERROR renewalSubscriptionLong Result");
                    showProgress(false);

                    // A server error while online only hides the progress, leaving the payment
                    // step on screen to be tried again.
                    if (!HelpersUI.isConnectedInternet(RenewalSubscriptionActivity.this)) {
                        HelpersUI.showErrorInfo(RenewalSubscriptionActivity.this, R.string.info, R.string.alert_internet, R.string.ok, getSupportFragmentManager());
                    }
                }else {
                    showProgress(false);
                    System.out.println("OK renewalSubscriptionLong");
                    SubscriptionWeb subWebResult = (SubscriptionWeb)object;
                    SubscriptionModel subTempResult = new SubscriptionModel(subWebResult);
                    // The answer carries ids only: the renewed subscription keeps the chosen rate and the card.
                    subTempResult.setRate(futureSubscriptionRenewal.getRate());
                    subTempResult.setCard(subscriptionSelected.getCard());

                    // The old selected entry leaves DataManager's list, and the renewed one is
                    // added with its selected flag set so that it takes the old entry's place.
                    DataManager.getInstance().deleteSubscriptionSelectedInArray();

                    subTempResult.setSelected(true);
                    DataManager.getInstance().addSubscriptionInArray(subTempResult);

                    // The step is still PAYMENT here, so this opens the validation fragment.
                    openNextFragment(currentFragmentName);
                }
                }});
            }
        });
    }

    @Override
    public SubscriptionModel getCurrentSubscription() {
        // Fragments get the pending renewal, not the subscription held in DataManager.
        return futureSubscriptionRenewal;
    }

    @Override
    public void onPayementIsValidate(int amount) {

    }

    @Override
    public void onValidationIsValidate() {
        // RESULT_OK is set before the task ends. From API 21 finishAndRemoveTask is used; on older
        // versions finishAffinity finishes this activity and those below it that share its
        // affinity.
        Intent intent = new Intent(RenewalSubscriptionActivity.this, MainActivity.class);
        setResult(Activity.RESULT_OK, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }

    }

    /**
     * Marks the selected subscription ACTIVE with an end date a fixed offset from now, then
     * advances one step without any server call.
     */
    private void simulFalseResponse(){
        DataManager.getInstance().getSubscriptionSelected().setEndDate(Utils.dateToString(Helpers.addTimesToDateNow(999999999), Helpers.getFormatServerDateTime()));
        DataManager.getInstance().getSubscriptionSelected().setStatus("ACTIVE");
        openNextFragment(currentFragmentName);
    }
}
