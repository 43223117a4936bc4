/*
 * Inflates the partners layout and applies the regular font to it. There are no listeners and no
 * state, so the screen is static content defined by fragment_main_partners.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class PartnersFragment extends CykleoFragment {

    /**
     * Factory with no arguments; the fragment carries no Bundle.
     */
    public static PartnersFragment createNewInstance() {
        return new PartnersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_main_partners, container, false);
        this.setFontView_regular(view);

        return view;
    }
}
