/*
 * Lets the logged-in customer set a new secret code. The validate click reads and checks the code
 * and its confirmation, puts the code on futureCustomerModel and sends it with updateCustomer
 * while a progress indicator shows. A successful reply replaces the stored customer in DataManager
 * and finishes with RESULT_OK.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;

public class EditSecretCodeActivity extends CykleoActivity {

    UserModel userLog;
    /**
     * Built once in onCreate from the stored customer, so repeated clicks reuse it and only its
     * secret code changes between sends.
     */
    CustomerModel futureCustomerModel;
    /**
     * Set by TestIsValidate, which therefore must run before the code is copied into
     * futureCustomerModel.
     */
    String secretCode;
    public static int ResultUpdateSecretCodeActivity = 1112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_update_secretcode);
        setFontView_regular(this.getWindow().getDecorView());
        showBackButton();

        userLog = DataManager.getInstance().getUserLog();
        futureCustomerModel = new CustomerModel(userLog.getCustomer());


        ((TextView)findViewById(R.id.textViewSettingUpdateSecretCode_Title)).setText(String.format("%s%s",getString(R.string.number_customer), userLog.getCustomer().getNumber()));



        findViewById(R.id.SettingUpdateSecretCode_buttonValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A false result sends nothing; a dialog appears only when the fields are empty or
                // differ.
                if (TestIsValidate())
                {
                    //Pour afficher le message de progression du service
                    showProgress(true);

                    futureCustomerModel.setSecretCode(secretCode);
                    WebServiceManager webServiceManager = new WebServiceManager(EditSecretCodeActivity.this);
                    webServiceManager.updateCustomer(futureCustomerModel, new WebServiceManager.onRestProtocolResponseInterface() {
                        @Override
                        public void onResponseCompleted(final Object object, final boolean isError, WebServiceManager.kindError kindError, String message) {
                            runOnUiThread(new Runnable() { @Override public void run() {
                            // Progress is hidden first so it goes away on both error and success;
                            // the error path shows the server error without checking connectivity.
                            showProgress(false);
                            if (isError)
                            {
                                System.out.println("ERROR updateCustomer Result");
                                showDialogError(getString(R.string.alert_error_server));

                            }
                            else
                            {

                                CustomerWeb customerWeb = (CustomerWeb) object;
                                CustomerModel customer = new CustomerModel(customerWeb);
                                DataManager.getInstance().setCustomerToUserLog(customer);
                                BackToMainActivityWithResultOK();

                            }
                            }});
                        }
                    });
                }
            }
        });

    }

    /**
     * Both values are trimmed before comparison, so " 1234 " and "1234" match and "1234" is what
     * gets sent. When they are non-empty and equal, the result is Helpers.validateSecretCode, and
     * a code failing that check returns false with no dialog.
     */
    public boolean TestIsValidate()
    {
        secretCode = ((EditText)findViewById(R.id.SettingUpdateSecretCode_editTextCode)).getText().toString().trim();
        String secretCodeConfirmation = ((EditText)findViewById(R.id.SettingUpdateSecretCode_editTextCodeConfirm)).getText().toString().trim();

        if(secretCode.equals("") ||
                !secretCode.equals(secretCodeConfirmation))
        {
            showDialogError("Les informations saisies sont incorrectes");
            return false;
        }
        else
            return Helpers.validateSecretCode(secretCode);
    }




    /**
     * The result intent names MainActivity and carries no extras; the caller receives RESULT_OK.
     */
    public void BackToMainActivityWithResultOK()
    {
        Intent intent = new Intent(this, MainActivity.class);


        this.setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
