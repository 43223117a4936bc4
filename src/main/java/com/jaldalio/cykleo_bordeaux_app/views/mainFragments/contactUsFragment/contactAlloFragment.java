/*
 * A contact screen that places a phone call to the number printed on its button. A tap calls
 * checkPermissionCALL_PHONE, which either dials right away or requests CALL_PHONE. When the grant
 * comes back, onRequestPermissionsResult dials. Both paths read the number from the button text at
 * dialling time, so the dialled number is whatever label the layout gives the button.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;

public class contactAlloFragment extends CykleoActivity {
    /**
     * This request code ties the permission request to its result, and onRequestPermissionsResult
     * ignores any other code.
     */
    private final int MY_PERMISSIONS_CALL_PHONE = 3;
    Button alloVcubPhoneNumberButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_allo_velo);
        setFontView_regular(getWindow().getDecorView());

        hideMapButton();
        showBackButton();
        setBlueColorActionBar();
        setTextActionBarTitle("");

        // The button is kept in a field because both dialling paths read its label later.
        alloVcubPhoneNumberButton = findViewById(R.id.alloVcubPhoneNumberButton);
        alloVcubPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionCALL_PHONE();
            }
        });
    }

    /**
     * Dials at once when CALL_PHONE is already granted; otherwise it requests the permission,
     * and the call is then placed from onRequestPermissionsResult.
     */
    public void checkPermissionCALL_PHONE() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL_PHONE);
            } else {
                // Refused once: the permission is asked again, so a later tap can still call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_CALL_PHONE);
            }
        } else {
            // ACTION_CALL dials without a confirmation step, which is why CALL_PHONE must be
            // granted first; the tel: URI is built from the button label.
            startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + alloVcubPhoneNumberButton.getText())));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only results for MY_PERMISSIONS_CALL_PHONE are handled. A denial does nothing here, so
        // another tap triggers a new request.
        switch (requestCode) {
            case MY_PERMISSIONS_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This re-reads the button text, so it dials the same number as the direct
                    // path.
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + alloVcubPhoneNumberButton.getText())));
                }
                return;
            }
        }
    }
}
