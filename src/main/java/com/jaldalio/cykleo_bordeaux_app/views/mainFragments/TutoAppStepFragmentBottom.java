/*
 * Shows the lower image of one tutorial step. createNewInstance stores a page index in the
 * argument bundle, and onCreateView reads it back and lets chooseContentImage pick which bottom
 * image the ImageView displays. Pages 0 to 4 each map to an image. Any other index leaves the
 * ImageView untouched, including the default -1 used when no arguments exist.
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

public class TutoAppStepFragmentBottom extends Fragment {
    private ImageView imageViewTutoApp_bottom;

    /**
     * -1 means no page was given; it matches no case in chooseContentImage, so no image is set.
     */
    private int currentFragmentPage = -1;

    /**
     * The index goes through setArguments rather than a constructor, so it survives when the
     * system recreates the fragment.
     */
    public static TutoAppStepFragmentBottom createNewInstance(int fragmentPage) {
        TutoAppStepFragmentBottom fragment = new TutoAppStepFragmentBottom();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateView.
        bundle.putInt("fragmentPageKey", fragmentPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tuto_app_step_bottom, container, false);

        imageViewTutoApp_bottom = view.findViewById(R.id.imageViewTutoApp_bottom);

        if (this.getArguments() != null) {
            currentFragmentPage = this.getArguments().getInt("fragmentPageKey");
        }

        // Must run after the ImageView is bound and the page index is read, because it uses both.
        chooseContentImage();

        return view;
    }

    /**
     * Maps the page index to a drawable; for example, index 2 shows tuto_app_trois_bottom.
     */
    private void chooseContentImage()
    {
        switch (currentFragmentPage)  {
            case 0:
                imageViewTutoApp_bottom.setImageResource(R.mipmap.tuto_app_un_bottom);
                break;
            case 1:
                imageViewTutoApp_bottom.setImageResource(R.mipmap.tuto_app_deux_bottom);
                break;
            case 2:
                imageViewTutoApp_bottom.setImageResource(R.mipmap.tuto_app_trois_bottom);
                break;
            case 3:
                imageViewTutoApp_bottom.setImageResource(R.mipmap.tuto_app_quatre_bottom);
                break;
            case 4:
                imageViewTutoApp_bottom.setImageResource(R.mipmap.tuto_app_cinq_bottom);
                break;
        }
    }
}
