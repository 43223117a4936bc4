/*
 * Lets the logged-in customer change their password. The click handler checks the three fields
 * locally, then sends the new and old passwords to the server, mapping known server error codes to
 * specific dialogs. After a successful change it requests a fresh access token with the stored
 * login and the new password, and on success stores that token and bumps the customer's version in
 * DataManager. The activity finishes as soon as the password change succeeds, without waiting for
 * the token reply.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.requests.UpdatePasswordUser;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.ErrorResult;

public class EditPasswordActivity extends CykleoActivity {
    UserModel userLog;

    /**
     * Read once in onCreate from the logged-in user's email and reused as the login for the token
     * request.
     */
    String Login;
    /**
     * Kept as a field so the nested token callback can read the value typed at click time.
     */
    String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_editpassword);
        setFontView_regular(this.getWindow().getDecorView());
        showBackButton();

        userLog = DataManager.getInstance().getUserLog();
        Login = userLog.getEmail();

        ((TextView)findViewById(R.id.SettingEditPassword_Title)).setText(String.format("%s%s",getString(R.string.number_customer), userLog.getCustomer().getNumber()));

        // Final locals because the anonymous click listener reads them.
        final EditText OldPassword = (EditText)findViewById(R.id.SettingEditPassword_OldPassword);
        final EditText NewPassword = (EditText)findViewById(R.id.SettingEditPassword_NewPassword);
        final EditText NewPasswordConfirm = (EditText)findViewById(R.id.SettingEditPassword_NewPasswordConfirm);


        findViewById(R.id.SettingEditPassword_buttonValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                newPassword = NewPassword.getText().toString();

                // Checks run in this order: empty new password, then confirmation mismatch, then
                // new equal to old; a request is sent only when all pass.
                if(newPassword.equals(""))
                {
                    showDialogError(getString(R.string.alert_error_saisie));
                }
                else if (NewPassword.getText().toString().equals(NewPasswordConfirm.getText().toString()))
                {
                    // The comparison ignores case, so old "Abc!1234" and new "ABC!1234" are
                    // rejected as identical.
                    if(NewPassword.getText().toString().equalsIgnoreCase(OldPassword.getText().toString()))
                    {
                        showDialogError("Le nouveau mot de passe et l'ancien mot de passe sont identiques");
                    }
                    else
                    {
                        // The constructor takes the new password first, then the old one.
                        final UpdatePasswordUser updatePasswordUser = new UpdatePasswordUser(NewPassword.getText().toString(),OldPassword.getText().toString());
                        final WebServiceManager webServiceManager = new WebServiceManager(EditPasswordActivity.this);


                        webServiceManager.setUserPasswordBy_Id(updatePasswordUser, new WebServiceManager.onRestProtocolResponseInterface() {
                            @Override
                            public void onResponseCompleted(final Object object, final boolean isError, WebServiceManager.kindError kindError, String message) {
                                runOnUiThread(new Runnable() { @Override public void run() {
                                if (isError)
                                {
                                    System.out.println("ERROR setUserPasswordBy_Id Result");
                                    // Offline at reply time gives the internet alert; otherwise
                                    // the payload is read as an ErrorResult.
                                    if (!HelpersUI.isConnectedInternet(EditPasswordActivity.this)) {
                                        showDialogInfo(getString(R.string.alert_internet));
                                    }
                                    else {

                                        ErrorResult errorResult = (ErrorResult) object;
                                        if (errorResult != null) {
                                            // Code 105 shows the password rules message and 155
                                            // the invalid old password message; any other code, or
                                            // a null payload, shows the generic server error.
                                            if (errorResult.getError().getCodeError() == 105)
                                            {
                                                showDialogError("Le nouveau mot de passe doit contenir au moins 8 caractères (minuscule, majuscule, chiffre et caractère spéciale)");
                                            }
                                            else if (errorResult.getError().getCodeError() == 155)
                                            {
                                                showDialogError("L'ancien mot de passe est invalide");
                                            }
                                            else
                                            {
                                                showDialogError(getString(R.string.alert_error_server));
                                            }
                                        }
                                        else
                                        {
                                            showDialogError(getString(R.string.alert_error_server));
                                        }
                                    }
                                }
                                else
                                {
                                    // Uses Login and the newPassword field, so the token is
                                    // requested with the credentials just set; a token error is
                                    // only logged and leaves the stored token as it was.
                                    webServiceManager.getPublicTokenAccess(Login, newPassword, new WebServiceManager.onRestProtocolResponseInterface() {
                                        @Override
                                        public void onResponseCompleted(final Object object, final boolean isError, WebServiceManager.kindError kindError, String message) {
                                            runOnUiThread(new Runnable() { @Override public void run() {
                                            if (isError)
                                            {
                                                System.out.println("ERROR getPublicTokenAccess Result");
                                            }
                                            else
                                            {
                                                TokenWeb tokenWeb = (TokenWeb) object;
                                                // The version bump and token update happen only
                                                // after a successful token reply, both on
                                                // DataManager's logged-in user.
                                                DataManager.getInstance().getUserLog().getCustomer().addOneVersion();
                                                DataManager.getInstance().getUserLog().setToken(tokenWeb.getAccess_token());

                                                finish();
                                            }
                                            }});
                                        }
                                    });

                                    // Runs right after the token request is queued, so the screen
                                    // closes while that request is still pending; its callback
                                    // still updates DataManager when the reply arrives.
                                    finish();
                                }
                                }});
                            }
                        });



                    }

                }
                else
                {
                    showDialogError("La confirmation du mot de passe et le nouveau mot de passe sont différents");
                }
            }
        });
    }
}
