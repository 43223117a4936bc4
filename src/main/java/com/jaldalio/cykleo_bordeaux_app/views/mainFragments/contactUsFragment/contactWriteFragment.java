/*
 * A write-us screen with one button whose label is the recipient address. A tap first checks for
 * an internet connection, then opens an email app through ACTION_SEND with no subject. With no
 * connection, or with no app able to send mail, it shows an info dialog instead.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;

public class contactWriteFragment extends CykleoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_write_us);
        setFontView_regular(getWindow().getDecorView());

        hideMapButton();
        showBackButton();
        setBlueColorActionBar();
        setTextActionBarTitle("");


        // Declared final so the anonymous listener can read the button label when clicked.
        final Button sendEmailMailAddressButton = findViewById(R.id.sendEmailMailAddressButton);
        sendEmailMailAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked before the intent is built, so taps while offline
                // never reach startActivity.
                if (HelpersUI.isConnectedInternet(contactWriteFragment.this))
                {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{sendEmailMailAddressButton.getText().toString()});
                    try {
                        // If no app handles message/rfc822, ActivityNotFoundException is caught
                        // and reported with the same info dialog style.
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        HelpersUI.showErrorInfo(contactWriteFragment.this, R.string.info, R.string.not_client_mail, R.string.ok, contactWriteFragment.this.getSupportFragmentManager());
                    }
                }
                else
                    HelpersUI.showErrorInfo(contactWriteFragment.this, R.string.info, R.string.alert_internet, R.string.ok, contactWriteFragment.this.getSupportFragmentManager());
            }
        });
    }
}
