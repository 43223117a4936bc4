/*
 * Shows the account menu for the logged-in customer: the title carries the customer number, and
 * each row opens a screen. The edit-info, password, invoices and rentals rows check connectivity
 * when tapped, then either start their activity or show the internet alert and keep this screen.
 * The close-account row asks for confirmation and, on yes, ends this activity with the
 * SUBSCRIPTION_DELETED result code. No request to close the account is made here, so the caller
 * must act on that code.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.SettingSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;

public class MyAccountActivity extends CykleoActivity {
    // GENERAL ID
    public static int SUBSCRIPTION_DELETED = 2225;
    public static int ResultMyAccount = 2226;

    /**
     * Reference to DataManager's selected subscription, read once in onCreate; a later change of
     * selection in DataManager does not update it.
     */
    SubscriptionModel subscriptionSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_my_account);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        // Precondition: a user is logged in and has a customer, since getUserLog() and
        // getCustomer() are both dereferenced before the number is read.
        subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();
        ((TextView)findViewById(R.id.SettingMyAccount_textViewTitle)).setText(String.format("Abonné N°%s", DataManager.getInstance().getUserLog().getCustomer().getNumber()));

        ((LinearLayout)findViewById(R.id.LayoutSettingMyAccount_EditInfoPerso)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is tested on every tap, not once at start, so a row that failed
                // offline works once the network is back; the next three rows use the same guard.
                if (!HelpersUI.isConnectedInternet(MyAccountActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                }else {
                    Intent intent = new Intent(MyAccountActivity.this, EditInfoPersoActivity.class);
                    startActivity(intent);
                }
            }
        });

        ((LinearLayout)findViewById(R.id.LayoutSettingMyAccount_EditPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!HelpersUI.isConnectedInternet(MyAccountActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                }else {
                    Intent intent = new Intent(MyAccountActivity.this, EditPasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        ((LinearLayout)findViewById(R.id.LayoutSettingMyAccount_Invoices)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!HelpersUI.isConnectedInternet(MyAccountActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                }else {
                    Intent intent = new Intent(MyAccountActivity.this, InvoicesHistoricActivity.class);
                    startActivity(intent);
                }
            }
        });

        ((LinearLayout)findViewById(R.id.LayoutSettingMyAccount_HistoricBorrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HelpersUI.isConnectedInternet(MyAccountActivity.this)) {
                    showDialogInfo(getString(R.string.alert_internet));
                }else {
                    Intent intent = new Intent(MyAccountActivity.this, RentsHistoricActivity.class);
                    startActivity(intent);
                }
            }
        });

        ((LinearLayout)findViewById(R.id.LayoutSettingMyAccount_CloseAccount)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes/no confirmation: any answer that is not positive just dismisses the dialog
                // and keeps this screen open.
                HelpersUI.showDialogInfo(MyAccountActivity.this, R.string.question_close_my_account_title, R.string.question_close_my_account_message, R.string.text_button_yes, R.string.text_button_no, getSupportFragmentManager()).setOnDialogError(new DialogError.onDialogError() {
                    @Override
                    public void onDialogErrorClosed(boolean positive) {
                        if (positive){

                            // The intent only travels back as result data; the caller is told by
                            // SUBSCRIPTION_DELETED (2225), not RESULT_OK.
                            Intent intent = new Intent(MyAccountActivity.this, SettingSubscriptionActivity.class);
                            setResult(SUBSCRIPTION_DELETED, intent);
                            finish();
                        }

                    }
                });
            }
        });

    }
}
