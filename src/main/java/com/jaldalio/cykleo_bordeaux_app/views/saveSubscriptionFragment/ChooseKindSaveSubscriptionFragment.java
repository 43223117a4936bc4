package com.jaldalio.cykleo_bordeaux_app.views.saveSubscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

/**
 * Registration step where the user chooses between a day/week and a month/year subscription. The
 * choice is only passed on to the host activity.
 */
public class ChooseKindSaveSubscriptionFragment extends CykleoFragment {

    private View mFragmentView;

    public ChooseKindSaveSubscriptionFragment() {
        // Required empty public constructor
    }

    public static ChooseKindSaveSubscriptionFragment createNewInstance() {
        return new ChooseKindSaveSubscriptionFragment();
    }

    // Méthode appelée pour dessiner UI
    //Method is called to draw UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentView =inflater.inflate(R.layout.fragment_enregistrement_choisir, container, false);
        setFontView_regular(mFragmentView);

        // Bind sur le bouton Par jour ou par semaine
        // Bind button Per Day Or Per Week
        mFragmentView.findViewById(R.id.buttonDayWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button reports its own choice. What happens next is up to the host.
                currentListener.onDayOrWeekIsChoosed();
            }
        });

        // Bind sur le bouton Par mois ou par an
        // Bind button Per Month Or Per Year
        mFragmentView.findViewById(R.id.buttonMonthYear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentListener.onMonthOrYearIsChoosed();
            }
        });


        return mFragmentView;
    }


    // Interface Fragment
    private chooseFragmentListener currentListener;
    public interface chooseFragmentListener {
        void onDayOrWeekIsChoosed();
        void onMonthOrYearIsChoosed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements chooseFragmentListener. It is cleared
        // in onDetach so no detached activity is kept.
        if (context instanceof  chooseFragmentListener) currentListener =  (chooseFragmentListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

}
