/*
 * An activity that shows a fixed agencies contact layout with the regular font. It then sets up
 * the action bar with a back button, no map button, the blue colour and an empty title.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment;

import android.os.Bundle;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;

public class contactAgenciesFragment extends CykleoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_agencies);
        // Must follow setContentView so the font reaches the layout's views through the decor
        // view.
        setFontView_regular(getWindow().getDecorView());

        hideMapButton();
        showBackButton();
        setBlueColorActionBar();
        setTextActionBarTitle("");

    }


}
