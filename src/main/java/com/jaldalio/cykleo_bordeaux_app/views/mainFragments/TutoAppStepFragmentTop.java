/*
 * Shows the upper image of one tutorial step. createNewInstance stores a page index in the
 * argument bundle, and onCreateView reads it back and lets chooseContentImage pick which top image
 * the ImageView displays. Pages 0 to 4 each map to an image. Any other index, including the
 * default -1 used without arguments, sets nothing.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldalio.cykleo_bordeaux_app.R;

public class TutoAppStepFragmentTop extends Fragment {
    private ImageView imageViewTutoApp_top;

    /**
     * -1 marks a missing page index and falls through every case below.
     */
    private int currentFragmentPage = -1;

    /**
     * Passing the index through arguments keeps it across fragment recreation by the system.
     */
    public static TutoAppStepFragmentTop createNewInstance(int fragmentPage) {
        TutoAppStepFragmentTop fragment = new TutoAppStepFragmentTop();
        Bundle bundle = new Bundle();
        // The key must equal the one read in onCreateView.
        bundle.putInt("fragmentPageKey", fragmentPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tuto_app_step_top, container, false);

        imageViewTutoApp_top = view.findViewById(R.id.imageViewTutoApp_top);

        if (this.getArguments() != null) {
            currentFragmentPage = this.getArguments().getInt("fragmentPageKey");
        }

        // Called only once the view is found and the index is loaded; calling it earlier would hit
        // a null ImageView.
        chooseContentImage();

        return view;
    }

    /**
     * Index 0 selects tuto_app_un_top and index 4 selects tuto_app_cinq_top.
     */
    private void chooseContentImage()
    {
        switch (currentFragmentPage)  {
            case 0:
                imageViewTutoApp_top.setImageResource(R.mipmap.tuto_app_un_top);
                break;
            case 1:
                imageViewTutoApp_top.setImageResource(R.mipmap.tuto_app_deux_top);
                break;
            case 2:
                imageViewTutoApp_top.setImageResource(R.mipmap.tuto_app_trois_top);
                break;
            case 3:
                imageViewTutoApp_top.setImageResource(R.mipmap.tuto_app_quatre_top);
                break;
            case 4:
                imageViewTutoApp_top.setImageResource(R.mipmap.tuto_app_cinq_top);
                break;
        }
    }
}
