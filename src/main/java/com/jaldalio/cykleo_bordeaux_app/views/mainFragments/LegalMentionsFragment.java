/*
 * Shows the legal mentions screen in the regular font, with one button whose tap calls
 * requestOpenCGU, inherited from CykleoFragment. The fragment keeps no state and needs no host
 * callback.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class LegalMentionsFragment extends CykleoFragment {

    public static LegalMentionsFragment createNewInstance() {
        return new LegalMentionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_main_legal_mentions, container, false);
        this.setFontView_regular(view);

        // The button delegates entirely to the base class, so how the terms are opened is decided
        // there and not in this fragment.
        view.findViewById(R.id.buttonOpenCGU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOpenCGU();
            }
        });

        return view;
    }
}
