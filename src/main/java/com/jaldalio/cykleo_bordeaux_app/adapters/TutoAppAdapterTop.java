/*
 * Supplies a ViewPager with the five top tutorial pages, each being a TutoAppStepFragmentTop made
 * for its own index.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoAppStepFragmentTop;

public class TutoAppAdapterTop extends FragmentPagerAdapter {

    /**
     * Must match the number of switch cases in getItem; the pager asks only for positions below
     * this count.
     */
    private int fragmentNumber = 5;

    public TutoAppAdapterTop(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment selectedFragment = null;

        // Each position from 0 to 4 creates a new fragment for that step. Any other position
        // returns null.
        switch(position){
            case 0:
                selectedFragment = TutoAppStepFragmentTop.createNewInstance(0);
                break;

            case 1:
                selectedFragment = TutoAppStepFragmentTop.createNewInstance(1);
                break;

            case 2:
                selectedFragment = TutoAppStepFragmentTop.createNewInstance(2);
                break;

            case 3:
                selectedFragment = TutoAppStepFragmentTop.createNewInstance(3);
                break;

            case 4:
                selectedFragment = TutoAppStepFragmentTop.createNewInstance(4);
                break;
        }

        return selectedFragment;
    }

    @Override
    public int getCount() {
        return fragmentNumber;
    }
}
