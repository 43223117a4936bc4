/*
 * Shows the settings menu for the subscription selected in DataManager and routes each row to its
 * sub-screen. onCreate sets the title and hides rows according to three cases: no subscription, an
 * occasional one, or a regular one. Most rows check connectivity first; results coming back from
 * renewal, account and credit screens are relayed to this activity's caller, which then closes.
 * Renewal needs the rate list cached in DataManager, so gotoRenewalActivity fetches it when
 * missing and retries.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.AddCreditTempsActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.DeleteSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.EditSecretCodeActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.MyAccountActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.RenewalSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.renewalSubscriptionFragment.RenewalSubscriptionDialog;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.RatesResult;

import java.util.ArrayList;

public class SettingSubscriptionActivity extends CykleoActivity {
    public static int ResultSetting = 2224;
    TextView titleSettingView;
    LinearLayout layoutDetailsSubscription, layoutSettingReabo, layoutSettingAddCredit,
            layoutSettingEditSecretCode, layoutSettingDeleteSubscription, layoutSettingMyAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_subscription);
        setFontView_regular(getWindow().getDecorView());

        showBackButton();

        titleSettingView = (TextView) findViewById(R.id.textViewSettingTitle);
        layoutDetailsSubscription = (LinearLayout) findViewById(R.id.layoutDetailsSubscription);
        layoutSettingReabo = (LinearLayout) findViewById(R.id.LayoutSettingReabo);
        layoutSettingAddCredit = (LinearLayout) findViewById(R.id.LayoutSettingAddCredit);
        layoutSettingEditSecretCode = (LinearLayout) findViewById(R.id.LayoutSettingEditSecretCode);
        layoutSettingDeleteSubscription = (LinearLayout) findViewById(R.id.layoutSettingDeleteSubscription);
        layoutSettingMyAccount = (LinearLayout) findViewById(R.id.LayoutSettingMyAccount);


        // No subscription: customer number title and every subscription row hidden. Occasional:
        // subscription number title and details, renewal, credit and secret-code rows hidden,
        // delete kept. Otherwise the else branch applies.
        if (DataManager.getInstance().getSubscriptionSelected() == null || DataManager.getInstance().getSubscriptionSelected().isOccasional()) {
            if (DataManager.getInstance().getSubscriptionSelected() != null)
                titleSettingView.setText(String.format("%s%s", getString(R.string.number_subscription), DataManager.getInstance().getSubscriptionSelected().getId()));
            else
                titleSettingView.setText(String.format("%s%s", getString(R.string.number_customer), DataManager.getInstance().getUserLog().getCustomer().getNumber()));

            layoutDetailsSubscription.setVisibility(View.GONE);
            layoutSettingReabo.setVisibility(View.GONE);
            layoutSettingAddCredit.setVisibility(View.GONE);
            layoutSettingEditSecretCode.setVisibility(View.GONE);
            // With no subscription at all there is nothing to delete (the delete screen needs one).
            if (DataManager.getInstance().getSubscriptionSelected() == null)
                layoutSettingDeleteSubscription.setVisibility(View.GONE);
        } else {
            // Regular subscription: customer number title plus end date and balance of the
            // selected subscription.
            titleSettingView.setText(String.format("%s%s", getString(R.string.number_customer), DataManager.getInstance().getUserLog().getCustomer().getNumber()));

            SubscriptionModel subSelect = DataManager.getInstance().getSubscriptionSelected();
            ((TextView) findViewById(R.id.SettingMyAccount_textViewDateEnd)).setText(subSelect.getShowDateEndDate());
            ((TextView) findViewById(R.id.SettingMyAccount_textViewBalance)).setText(subSelect.getStringBalance());
            // A card id of 0 hides the secret-code row.
            if (subSelect.getCardId() == 0)
                layoutSettingEditSecretCode.setVisibility(View.GONE);
        }


        // Offline shows an info dialog; an end date judged future by
        // Helpers.verifIsFutureStringDate opens the renewal dialog; anything else goes to the
        // renewal screen. The row is hidden when no subscription is selected, so
        // getSubscriptionSelected is non-null here.
        layoutSettingReabo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HelpersUI.isConnectedInternet(SettingSubscriptionActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                } else if (Helpers.verifIsFutureStringDate(DataManager.getInstance().getSubscriptionSelected().getEndDate()))
                    RenewalSubscriptionDialog.createNewInstance().show(getSupportFragmentManager(), null);
                else
                    gotoRenewalActivity();
            }
        });


        // Started for a result so a successful top-up reaches onActivityResult and closes this
        // screen.
        layoutSettingAddCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HelpersUI.isConnectedInternet(SettingSubscriptionActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                } else {
                    Intent addCreditTempsActivity = new Intent(SettingSubscriptionActivity.this, AddCreditTempsActivity.class);
                    startActivityForResult(addCreditTempsActivity, AddCreditTempsActivity.ResultAddCreditTempsActivity);
                }
            }
        });

        layoutSettingEditSecretCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HelpersUI.isConnectedInternet(SettingSubscriptionActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                } else {
                    Intent editSecretCodeActivity = new Intent(SettingSubscriptionActivity.this, EditSecretCodeActivity.class);
                    startActivityForResult(editSecretCodeActivity, EditSecretCodeActivity.ResultUpdateSecretCodeActivity);
                }
            }
        });


        // Started without a request code, so its outcome never comes back through
        // onActivityResult.
        layoutSettingDeleteSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HelpersUI.isConnectedInternet(SettingSubscriptionActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                } else {
                    Intent deleteSubscriptionActivity = new Intent(SettingSubscriptionActivity.this, DeleteSubscriptionActivity.class);
                    startActivity(deleteSubscriptionActivity);
                }
            }
        });

        // Unlike the other rows, the account screen opens without a connectivity check.
        layoutSettingMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myAccount = new Intent(SettingSubscriptionActivity.this, MyAccountActivity.class);
                startActivityForResult(myAccount, MyAccountActivity.ResultMyAccount);
            }
        });
    }

    /**
     * Only the three request codes below are acted on, and only for the listed result codes;
     * anything else leaves this screen open. super is called in every case, after any finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RenewalSubscriptionActivity.ResultRenewalSubscription) {
            // A renewal closes settings with RESULT_OK so the caller can refresh, as added credit does.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent(this, MainActivity.class));
                finish();
            }
        } else if (requestCode == MyAccountActivity.ResultMyAccount) {
            // A deleted subscription logs the user out and forwards the same result code rather
            // than RESULT_OK.
            if (resultCode == MyAccountActivity.SUBSCRIPTION_DELETED) {
                DataManager.getInstance().Logout();
                Intent mainActivity = new Intent(this, MainActivity.class);
                setResult(MyAccountActivity.SUBSCRIPTION_DELETED, mainActivity);
                finish();
            }
        } else if (requestCode == AddCreditTempsActivity.ResultAddCreditTempsActivity) {
            if (resultCode == RESULT_OK) {
                Intent mainActivity = new Intent(this, MainActivity.class);
                setResult(RESULT_OK, mainActivity);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Progress is raised first and lowered on each exit: cache hit, fetch error, or the retry
     * after a successful fetch.
     */
    private void gotoRenewalActivity() {
        showProgress(true);

        // With rates cached the screen opens at once; otherwise they are fetched and this method
        // is called again to re-check the cache.
        if (DataManager.getInstance().checkRatesArray()) {
            showProgress(false);
            Intent renewalSubscriptionActivity = new Intent(SettingSubscriptionActivity.this,
                    RenewalSubscriptionActivity.class);
            startActivityForResult(renewalSubscriptionActivity, RenewalSubscriptionActivity.ResultRenewalSubscription);
        } else {
            WebServiceManager webServiceManager = new WebServiceManager(SettingSubscriptionActivity.this);
            webServiceManager.getAllRates(new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object result, boolean isError, WebServiceManager.kindError errorType, String message) {
                    // Only the error path hops to the UI thread for its dialogs; the success
                    // parsing below runs on whatever thread delivered the response.
                    if (isError) {
                        runOnUiThread(new Runnable() { @Override public void run() {
                        showProgress(false);
                        System.out.println("ERROR getAllRates Result");
                        if (!HelpersUI.isConnectedInternet(SettingSubscriptionActivity.this)) {
                            showDialogInfo(getString(R.string.alert_internet));
                        } else {
                            showDialogError(getString(R.string.alert_error_server));
                        }
                        }});
                    } else {
                        // On success the result is a raw ArrayList that RatesResult turns into
                        // rate models.
                        ArrayList array = (ArrayList) result;
                        RatesResult ratesResult = new RatesResult(array);

                        ArrayList<RatesModel> ratesModelsList = ratesResult.getRateModelFromRateContent();
                        // The list is stored before the retry so the second pass can find it.
                        DataManager.getInstance().setRatesArray(ratesModelsList);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoRenewalActivity();
                            }
                        });
                    }
                }
            });
        }

    }


}
