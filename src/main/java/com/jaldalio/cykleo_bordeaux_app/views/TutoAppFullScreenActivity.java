/*
 * Shows the app tutorial fragment full screen, and when the fragment reports that it is closed,
 * opens the main screen and finishes this activity so that back does not return here.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoAppFragment;

/**
 * Contient le Tuto_Application.
 */
public class TutoAppFullScreenActivity extends CykleoActivity implements TutoAppFragment.TutoAppFragmentAction {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuto_app_full_screen);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction() ;
        // No tag and no back stack are used, so the tutorial is the container's only content.
        ft.replace(R.id.tutoLayout, TutoAppFragment.createNewInstance()) ;
        ft.commit() ;
    }

    @Override
    public void onClose() {
        Intent intent = new Intent(this, MainActivity.class) ;
        startActivity(intent);
        finish();
    }
}
