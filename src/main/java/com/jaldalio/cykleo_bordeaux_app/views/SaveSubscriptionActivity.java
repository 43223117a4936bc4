/*
 * Runs a two-step registration screen: an access-code fragment collects the access and secret
 * codes, then four chained web requests (public token, auth, customer by id, user profile) log the
 * user in and trigger a data reload, after which the validation fragment is shown. Both steps are
 * swapped into one container through openNextFragment, which reads nextFragmentName, so that field
 * must be set before each call. Every web callback moves to the UI thread before touching views or
 * dialogs. Finishing validation closes the activity with RESULT_OK.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.saveSubscriptionFragment.AccessCodeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.UserWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.AuthWeb;

public class SaveSubscriptionActivity extends CykleoActivity implements AccessCodeFragment.codeAccessFragmentListener,
        DataLoader.onDataLoader, ValidationFragment.validationFragmentListener {
    public static int ResultRegister = 2223;
    private ImageView ban_image_layout;
    Fragment nextFragment;
    /**
     * Chosen step; openNextFragment and updateBanImage both read it when the posted runnable runs,
     * not when it is posted.
     */
    fragmentEnregistrementNAME nextFragmentName;

    WebServiceManager webServiceManager = new WebServiceManager(this);
    /**
     * Collects the token and then the customer; it only becomes the DataManager user once the
     * customer request succeeds.
     */
    UserModel futureUserLog = new UserModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enregistrement);
        showBackButton();
        ban_image_layout = (ImageView) findViewById(R.id.ban_layout_image);

        // Registration always starts at the access-code step.
        nextFragmentName = fragmentEnregistrementNAME.CODE_ACCESS;
        openNextFragment();
    }

    /**
     * runOnUiThread runs the body at once on the UI thread and posts it otherwise, so
     * onUpdatingFinish can call this whatever thread DataLoader reports on.
     */
    private void openNextFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only CODE_ACCESS and VALIDATION build a fragment; any other name leaves
                // nextFragment as it was (null on the first call) and that value is passed to
                // replaceFragment.
                if (nextFragmentName.equals(fragmentEnregistrementNAME.CODE_ACCESS))
                    nextFragment = AccessCodeFragment.createNewInstance();
                else if (nextFragmentName.equals(fragmentEnregistrementNAME.VALIDATION))
                    nextFragment = ValidationFragment.createNewInstance();


                updateBanImage();
                replaceFragment(nextFragment, nextFragmentName);
            }
        });
    }

    /**
     * VALIDATION shows ban_3d_3 and every other name, CODE_ACCESS included, falls to ban_3d_2.
     */
    private void updateBanImage() {
        int resId = 0;
        switch (nextFragmentName) {
            case VALIDATION:
                resId = R.mipmap.ban_3d_3;
                break;
            default:
                resId = R.mipmap.ban_3d_2;
                break;
        }
        ban_image_layout.setImageResource(resId);
    }

    /**
     * The enum name is used both as the fragment tag and as the back-stack entry name, e.g.
     * "VALIDATION", and every call pushes a new entry.
     */
    public void replaceFragment(Fragment fragment, fragmentEnregistrementNAME fragmentName) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerEnregistrementActivity, fragment,
                String.valueOf(fragmentName));
        fragmentTransaction.addToBackStack(String.valueOf(fragmentName));
        fragmentTransaction.commit();
    }

    /**
     * Back closes the whole activity instead of popping the fragment back stack; with no setResult
     * the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCodeAccessIsValidate(String accessCode, String secretCode) {
        showProgress(true);

        webServiceManager.getPublicTokenAccess(accessCode, secretCode, new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object result, boolean isError, WebServiceManager.kindError errorType, String message) {
                runOnUiThread(new Runnable() { @Override public void run() {
                if (isError) {
                    showProgress(false);
                    System.out.println("ERROR getPublicTokenAccess Result");
                    // A failure here is reported as missing internet when the device is offline,
                    // otherwise as bad input (wrong codes).
                    if (!HelpersUI.isConnectedInternet(SaveSubscriptionActivity.this)) {
                        showDialogInfo(getString(R.string.alert_internet));
                    } else {
                        showDialogError(getString(R.string.alert_error_saisie));
                    }


                } else {
                    // On success the result is expected to be a TokenWeb; the cast throws if it is
                    // not.
                    TokenWeb tokenWeb = (TokenWeb) result;
                    TokenAccess publicTokenAccess = new TokenAccess(tokenWeb);

                    futureUserLog.setTokenAccess(publicTokenAccess);
                    // The token goes on the current DataManager user as well as the future one,
                    // before any later request runs. A failure of the next two requests puts the
                    // previous token back, so that user does not count as logged.
                    final TokenAccess previousTokenAccess = DataManager.getInstance().getUserLog().getTokenAccess();
                    DataManager.getInstance().getUserLog().setTokenAccess(publicTokenAccess);
                    // The auth request is sent with the token just stored on futureUserLog.
                    webServiceManager.getAuthWeb(futureUserLog.getToken(), new WebServiceManager.onRestProtocolResponseInterface() {
                        @Override
                        public void onResponseCompleted(Object
                                                                result1, boolean isError1, WebServiceManager.kindError
                                                                errorType1, String message1) {
                            runOnUiThread(new Runnable() { @Override public void run() {
                            if (isError1) {
                                DataManager.getInstance().getUserLog().setTokenAccess(previousTokenAccess);
                                showProgress(false);
                                System.out.println("ERROR getAuthWeb Result");
                                showDialogError(getString(R.string.alert_error_server));

                            } else {
                                AuthWeb authWeb = (AuthWeb) result1;
                                // The customer id for the next request comes from the auth
                                // response.
                                webServiceManager.getCustomerBy_Id(authWeb.getStringCustomer(), new WebServiceManager.onRestProtocolResponseInterface() {
                                    @Override
                                    public void onResponseCompleted(Object result2, boolean isError2, WebServiceManager.kindError errorType2, String message2) {
                                        runOnUiThread(new Runnable() { @Override public void run() {
                                        if (isError2) {
                                            DataManager.getInstance().getUserLog().setTokenAccess(previousTokenAccess);
                                            showProgress(false);
                                            System.out.println("ERROR getCustomerBy_Id Result");
                                            showDialogError(getString(R.string.alert_error_server));

                                        } else {
                                            CustomerWeb customerWeb = (CustomerWeb) result2;
                                            CustomerModel customer = new CustomerModel(customerWeb);

                                            futureUserLog.setCustomer(customer);
                                            // From here the DataManager user is futureUserLog
                                            // itself, so previousTokenAccess is no longer put back
                                            // by the later failure branch.
                                            DataManager.getInstance().setUserLog(futureUserLog);

                                            String customerId = futureUserLog.getCustomer().getStringId();

                                            // Progress is raised again because the profile request
                                            // and then the data reload still follow.
                                            showProgress(true);
                                            webServiceManager.getUserWebProfile(customerId, new WebServiceManager.onRestProtocolResponseInterface() {
                                                @Override
                                                public void onResponseCompleted(Object
                                                                                        result3, boolean isError3, WebServiceManager.kindError
                                                                                        errorType3, String message3) {
                                                    runOnUiThread(new Runnable() { @Override public void run() {
                                                    if (isError3) {
                                                        showProgress(false);
                                                        System.out.println("ERROR getUserWebProfile Result");
                                                        showDialogError(getString(R.string.alert_error_server));

                                                    } else {
                                                        UserWeb userWeb = (UserWeb) result3;
                                                        // The profile id is written onto the DataManager
                                                        // user, which at this point is futureUserLog.
                                                        DataManager.getInstance().setIdToUserLog(userWeb.getId());

                                                        // The listener is registered before updateData so
                                                        // the reload's completion reaches onUpdatingFinish
                                                        // here.
                                                        DataLoader.getInstance().setOnDataLoader(SaveSubscriptionActivity.this);
                                                        DataLoader.getInstance().updateData(SaveSubscriptionActivity.this);
                                                    }
                                                    }});
                                                }
                                            });
                                        }
                                        }});
                                    }
                                });
                            }
                            }});
                        }
                    });
                }
                }});
            }
        });
    }


    @Override
    public void onUpdatingFinish(boolean success) {
        showProgress(false);
        nextFragmentName = fragmentEnregistrementNAME.VALIDATION;
        openNextFragment();
    }

    @Override
    public void onValidationIsValidate() {
        // The caller (MainActivity, started for a result) refreshes its screen on RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Only CODE_ACCESS and VALIDATION are assigned in this class.
     */
    public enum fragmentEnregistrementNAME {
        HOME,
        CHOISIR,
        CODE_ACCESS,
        CODE_SECRET,
        VALIDATION
    }

}
