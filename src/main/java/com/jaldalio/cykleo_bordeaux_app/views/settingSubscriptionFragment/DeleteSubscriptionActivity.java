/*
 * Confirms and performs deletion of the subscription selected in DataManager. onCreate shows its
 * id and string id, the back button simply closes the screen, and the validate button sends a
 * delete request with the string id. Only after the server reports success is the subscription
 * removed from the local list and the app sent back to the main screen; an error shows a
 * server-error dialog and leaves everything in place.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;

public class DeleteSubscriptionActivity extends CykleoActivity {

    SubscriptionModel subscriptionSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity_delete_subscription);
        setFontView_regular(getWindow().getDecorView());
        showBackButton();

        // Read once here; both labels and the delete request use this same object.
        subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();

        TextView textView = findViewById(R.id.SettingDeleteSubscription_textViewTitle);
        textView.setText(String.format("Abonnement N°%s", subscriptionSelected.getId()));

        textView = findViewById(R.id.SettingDeleteSubscription_textViewNumeroSubscription);
        textView.setText(subscriptionSelected.getStringId());

        findViewById(R.id.SettingDeleteSubscription_buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.SettingDeleteSubscription_buttonValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebServiceManager wsm = new WebServiceManager(DeleteSubscriptionActivity.this);
                // The callback's result is moved onto the UI thread before it shows a dialog or
                // starts and finishes activities.
                wsm.deleteSubscriptionBy_Id(subscriptionSelected.getStringId(), new WebServiceManager.onRestProtocolResponseInterface() {
                    @Override
                    public void onResponseCompleted(Object data, final boolean isError, WebServiceManager.kindError kind, String message) {
                        runOnUiThread(new Runnable() { @Override public void run() {
                        if (isError) {
                            System.out.println("ERROR deleteSubscriptionBy_Id Result");
                            showDialogError(getString(R.string.alert_error_server));
                        } else {
                            // Only the selected entry is removed locally, and only on success, so
                            // a failed request leaves the cached list unchanged.
                            DataManager.getInstance().deleteSubscriptionSelectedInArray();
                            // MainActivity is started in place of the screens above it (settings
                            // of the deleted subscription included), so the user lands on the main screen.
                            Intent intent = new Intent(DeleteSubscriptionActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            // finishAndRemoveTask exists from Android 5.0 (API 21); older versions
                            // fall back to finishAffinity, which finishes this activity and the
                            // ones below it that share its affinity.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                finishAndRemoveTask();
                            else
                                finishAffinity();
                        }
                        }});
                    }
                });
            }
        });

    }
}
