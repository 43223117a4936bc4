/*
 * An email contact screen. Six buttons share one click handler, which compares the clicked view
 * with each stored button. It then calls sendMail with that button's own label as the subject, or
 * with no subject for the address button. sendMail builds an ACTION_SEND intent addressed to the
 * address button's label and shows an info dialog when no app can handle it. Every field must be
 * bound in onCreate before any click arrives, since onClick compares by reference and sendMail
 * reads the address button.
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

public class contactMailFragment extends CykleoActivity implements View.OnClickListener {
    private Button sendEmailMailAddressButton;
    private Button sendEmailMailSubject1Button;
    private Button sendEmailMailSubject2Button;
    private Button sendEmailMailSubject3Button;
    private Button sendEmailMailSubject4Button;
    private Button sendEmailOtherMailSubjectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_send_mail);
        setFontView_regular(getWindow().getDecorView());

        hideMapButton();
        showBackButton();
        setBlueColorActionBar();
        setTextActionBarTitle("");


        sendEmailMailAddressButton = findViewById(R.id.sendEmailMailAddressButton);
        sendEmailMailSubject1Button = findViewById(R.id.sendEmailMailSubject1Button);
        sendEmailMailSubject2Button = findViewById(R.id.sendEmailMailSubject2Button);
        sendEmailMailSubject3Button = findViewById(R.id.sendEmailMailSubject3Button);
        sendEmailMailSubject4Button = findViewById(R.id.sendEmailMailSubject4Button);
        sendEmailOtherMailSubjectButton = findViewById(R.id.sendEmailOtherMailSubjectButton);

        sendEmailMailAddressButton.setOnClickListener(this);
        sendEmailMailSubject1Button.setOnClickListener(this);
        sendEmailMailSubject2Button.setOnClickListener(this);
        sendEmailMailSubject3Button.setOnClickListener(this);
        sendEmailMailSubject4Button.setOnClickListener(this);
        sendEmailOtherMailSubjectButton.setOnClickListener(this);
    }

    /**
     * The recipient always comes from the address button label. A null subject leaves
     * EXTRA_SUBJECT unset, so the mail app opens with an empty subject.
     */
    private void sendMail(String aStrSubject){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type restricts the match to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL , new String[]{sendEmailMailAddressButton.getText().toString()});
        if (aStrSubject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, aStrSubject);
        }
        try {
            // If no app matches the intent, startActivity throws ActivityNotFoundException. The
            // catch turns that into an info dialog instead of a crash.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            HelpersUI.showErrorInfo(this, R.string.info, R.string.not_client_mail, R.string.ok, this.getSupportFragmentManager());
        }
    }


    @Override
    public void onClick(View view) {
        // Reference comparison works because each field holds the very view that registered this
        // listener; an unlisted view is ignored.
        if (view == sendEmailMailAddressButton) {
            sendMail(null);
        } else if (view == sendEmailMailSubject1Button) {
            // The subject is the visible label of the tapped button, so changing that text changes
            // the mail subject.
            sendMail(sendEmailMailSubject1Button.getText().toString());
        } else if (view == sendEmailMailSubject2Button) {
            sendMail(sendEmailMailSubject2Button.getText().toString());
        } else if (view == sendEmailMailSubject3Button) {
            sendMail(sendEmailMailSubject3Button.getText().toString());
        } else if (view == sendEmailMailSubject4Button) {
            sendMail(sendEmailMailSubject4Button.getText().toString());
        } else if (view == sendEmailOtherMailSubjectButton) {
            sendMail(sendEmailOtherMailSubjectButton.getText().toString());
        }
    }
}
