/*
 * Displays a fixed bike tutorial screen: it inflates one layout, applies the regular font to it
 * and keeps no state or arguments.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class TutoBikeFragment extends CykleoFragment {
    public static TutoBikeFragment createNewInstance() {
        return new TutoBikeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's result is not used; only the layout inflated below is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_main_tuto_bike, container, false);

        // Fonts are set on the freshly inflated tree before it is returned for display.
        setFontView_regular(view);


        return view;
    }
}
