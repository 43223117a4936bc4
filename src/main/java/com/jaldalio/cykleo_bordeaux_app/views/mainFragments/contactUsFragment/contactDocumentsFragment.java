/*
 * Shows the documents contact screen and fills its caution price field with the guarantee amount
 * from the shared DataManager, followed by a euro sign.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment;

import android.os.Bundle;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;

public class contactDocumentsFragment extends CykleoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_documents);
        setFontView_regular(getWindow().getDecorView());

        hideMapButton();
        showBackButton();
        setBlueColorActionBar();
        setTextActionBarTitle("");

        // set Price Caution standard value
        TextView textView = findViewById(R.id.textViewPricesCaution);
        // %s prints the string form of whatever getGuaranteeAmounts returns; for example, 150
        // becomes "150 €".
        textView.setText(String.format("%s \u20ac", DataManager.getInstance().getGuaranteeAmounts()));
    }
}
