/*
 * Lets the logged-in customer edit civility, names, email, phone numbers and postal address, then
 * sends the edits to the server. onCreate reads the current customer from DataManager, fills the
 * form with it and wires the validate button. On click, TestIsValidate checks the form and, when
 * the required fields are filled, rebuilds futureCustomerModel from the stored customer plus the
 * form values; that model is what updateCustomer sends. Only a successful server reply replaces
 * the customer held by DataManager and closes the screen.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.Address;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;

public class EditInfoPersoActivity extends CykleoActivity {

    /**
     * Snapshot of the customer's values when the screen opens, used only to prefill the form;
     * nothing later compares the edits with them.
     */
    String old_Civility,old_LastName, old_FirstName, old_Email, old_Mobile, old_Fix, old_Address, old_ComplAddress, old_CodePostal, old_City, old_Country;
    EditText edit_LastName,edit_FirstName, edit_Email, edit_Mobile, edit_Fix, edit_Address, edit_ComplAddress, edit_CodePostal, edit_City, edit_Country;
    RadioButton checkINFOPERSO_isMan , checkINFOPERSO_isWomen;
    RadioGroup radioGroupCivility;
    UserModel userLog;

    /**
     * Starts empty in onCreate and is replaced on each click that passes the non-empty checks, so
     * the click handler sends the model built by the latest TestIsValidate call.
     */
    CustomerModel futureCustomerModel ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_editinfoperso);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        // The logged-in user must already hold a customer with an address, since the reads below
        // call getCustomer() and getAddress() without checks.
        userLog = DataManager.getInstance().getUserLog();
        futureCustomerModel = new CustomerModel();

        radioGroupCivility = (RadioGroup) findViewById(R.id.radioGroupCivility);
        checkINFOPERSO_isMan = (RadioButton) findViewById(R.id.checkINFOPERSO_isMan);
        checkINFOPERSO_isWomen = (RadioButton) findViewById(R.id.checkINFOPERSO_isWoman);

        edit_LastName = (EditText)findViewById(R.id.SettingEditInfoPerso_LastName);
        edit_FirstName = (EditText)findViewById(R.id.SettingEditInfoPerso_FirstName);
        edit_Email = (EditText)findViewById(R.id.SettingEditInfoPerso_Email);
        edit_Mobile = (EditText)findViewById(R.id.SettingEditInfoPerso_Mobile);
        edit_Fix = (EditText)findViewById(R.id.SettingEditInfoPerso_Fix);
        edit_Address = (EditText)findViewById(R.id.SettingEditInfoPerso_Address);
        edit_ComplAddress = (EditText)findViewById(R.id.SettingEditInfoPerso_ComplAddress);
        edit_CodePostal = (EditText)findViewById(R.id.SettingEditInfoPerso_CodePostal);
        edit_City = (EditText)findViewById(R.id.SettingEditInfoPerso_City);
        edit_Country = (EditText)findViewById(R.id.SettingEditInfoPerso_Country);


        //get old data
        old_Civility  = String.valueOf(userLog.getCustomer().getCivility());
        old_LastName = userLog.getCustomer().getLastname();
        old_FirstName = userLog.getCustomer().getFirstname();
        old_Email = userLog.getCustomer().getEmail();
        old_Mobile = userLog.getCustomer().getMobileNumberTotal();
        old_Fix = userLog.getCustomer().getPhoneNumberTotal();
        old_Address = userLog.getCustomer().getAddress().getLine1();
        old_ComplAddress = userLog.getCustomer().getAddress().getLine2();
        old_CodePostal = userLog.getCustomer().getAddress().getPostalCode();
        old_City = userLog.getCustomer().getAddress().getCity();
        old_Country = userLog.getCustomer().getAddress().getCountry();


        //set old data
        if (old_Civility.equals(SubscriptionEnum.KindCivility.MALE.toString()))
        {
            // Any stored civility whose string differs from MALE's selects the woman button, so
            // one of the two buttons is checked when the form opens.
            radioGroupCivility.check(R.id.checkINFOPERSO_isMan);
        }
        else
        {
            radioGroupCivility.check(R.id.checkINFOPERSO_isWoman);
        }

        edit_LastName.setText(old_LastName);
        edit_FirstName.setText(old_FirstName);
        edit_Email.setText(old_Email);
        edit_Mobile.setText(old_Mobile);
        edit_Fix.setText(old_Fix);
        edit_Address.setText(old_Address);
        edit_ComplAddress.setText(old_ComplAddress);
        edit_CodePostal.setText(old_CodePostal);
        edit_City.setText(old_City);
        edit_Country.setText(old_Country);




        // Nothing is sent unless TestIsValidate returns true; a failed check only shows a dialog,
        // and the stored customer stays untouched.
        findViewById(R.id.buttonSettingEditInfoPerso_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TestIsValidate())
                {
                    // Called on the freshly built model after validation and before sending, so
                    // whatever it changes goes into the request.
                    futureCustomerModel.verifyPhoneNumber();

                    WebServiceManager webServiceManager = new WebServiceManager(EditInfoPersoActivity.this);
                    webServiceManager.updateCustomer(futureCustomerModel, new WebServiceManager.onRestProtocolResponseInterface() {
                        @Override
                        public void onResponseCompleted(final Object object, final boolean isError, WebServiceManager.kindError kindError, String message) {
                            // The reply shows dialogs and finishes the activity, which Android
                            // requires on the UI thread, hence runOnUiThread.
                            runOnUiThread(new Runnable() { @Override public void run() {
                            if (isError)
                            {
                                System.out.println("ERROR updateCustomer Result");
                                // On error the dialog depends on connectivity at reply time:
                                // offline gives the internet alert, online the generic server
                                // error; the message and kindError arguments are not used.
                                if (!HelpersUI.isConnectedInternet(EditInfoPersoActivity.this)) {
                                    showDialogInfo(getString(R.string.alert_internet));
                                }
                                else {
                                    showDialogError(getString(R.string.alert_error_server));
                                }
                            }
                            else
                            {
                                // The success payload is read as a CustomerWeb, and the customer
                                // rebuilt from the server's reply, not the locally edited model,
                                // becomes the stored one.
                                CustomerWeb customerWeb = (CustomerWeb) object;
                                CustomerModel customer = new CustomerModel(customerWeb);
                                DataManager.getInstance().setCustomerToUserLog(customer);
                                finish();
                            }
                            }});
                        }
                    });

                }
                else
                {
                    showDialogError("Vérifier les informations saisies");
                }

            }
        });


    }




    /**
     * Returns true only when every required field is non-empty and the email, mobile number and
     * postal code pass the Helpers checks; the landline and address complement may be empty. It
     * rebuilds futureCustomerModel whenever the non-empty checks pass, even if a Helpers check
     * then fails. Example: an empty city makes isValid false, so it returns false without touching
     * futureCustomerModel.
     */
    public boolean TestIsValidate()
    {




        // Return true if the value of the  edit texts is valide
        String _Civility = null;

        // _Civility stays null only if neither radio button is checked; onCreate checks one of
        // them.
        if(checkINFOPERSO_isMan.isChecked())
        {_Civility = SubscriptionEnum.KindCivility.MALE.toString();}
        else if(checkINFOPERSO_isWomen.isChecked())
        {_Civility = SubscriptionEnum.KindCivility.FEMALE.toString();}


        // Lengths are compared with zero without trimming, so a field holding only spaces counts
        // as filled.
        boolean isValid = edit_LastName.getText().length() != 0 &&
                edit_FirstName.getText().length() != 0 &&
                edit_Email.getText().length() != 0 &&
                edit_Mobile.getText().length() != 0 &&
                edit_Address.getText().length() != 0 &&
                edit_CodePostal.getText().length() != 0 &&
                edit_City.getText().length() != 0 &&
                edit_Country.getText().length() != 0
                ;


        if (isValid) {


            futureCustomerModel = new CustomerModel(userLog.getCustomer());
            // The copy gets its own address (all its fields are set below), so the stored one only
            // changes when the server confirms.
            futureCustomerModel.setAddress(new Address());

            //Put to new data
            futureCustomerModel.setCivility(_Civility);
            futureCustomerModel.setLastname(edit_LastName.getText().toString());
            futureCustomerModel.setFirstname(edit_FirstName.getText().toString());
            futureCustomerModel.setEmail(edit_Email.getText().toString());
            futureCustomerModel.setMobileNumber(edit_Mobile.getText().toString());
            futureCustomerModel.setPhoneNumber(edit_Fix.getText().toString());
            futureCustomerModel.getAddress().setLine1(edit_Address.getText().toString());
            if (edit_ComplAddress.getText() != null) {
                futureCustomerModel.getAddress().setLine2(edit_ComplAddress.getText().toString());
            }
            futureCustomerModel.getAddress().setPostalCode(edit_CodePostal.getText().toString());
            futureCustomerModel.getAddress().setCity(edit_City.getText().toString());
            futureCustomerModel.getAddress().setCountry(edit_Country.getText().toString());


            // The three format checks short-circuit in this order, so an invalid email skips the
            // phone and postal code checks and the result is false.
            return Helpers.validateMail(futureCustomerModel.getEmail())
                    && Helpers.validatePhoneNumber(futureCustomerModel.getMobileNumber())
                    && Helpers.validatePostalCode(futureCustomerModel.getAddress().getPostalCode());
        }
        else
            return false;
    }

}
