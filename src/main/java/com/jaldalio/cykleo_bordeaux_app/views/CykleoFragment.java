/*
 * Base fragment that forwards map button, error, info, progress, terms page and font requests to
 * its host activity through onCykleoFragmentRequest. The listener is captured in onAttach only
 * when the host implements that interface and is cleared in onDetach. Every helper must therefore
 * be called while attached to such a host, or the null listener throws.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class CykleoFragment extends Fragment {

    private CykleoInterface.onCykleoFragmentRequest currentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CykleoInterface.onCykleoFragmentRequest)
            currentListener = (CykleoInterface.onCykleoFragmentRequest) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

    /**
     * In CykleoActivity these only toggle visibility; the button keeps whatever image and listener
     * it last had.
     */
    public void showMapButton() {
        currentListener.onRequestShowMapButton();
    }

    public void hideMapButton() {
        currentListener.onRequestHideMapButton();
    }


    /* Error */
    public void showDialogError(String message) {
        currentListener.onRequestShowDialogError(message);
    }
    /* Info */
    public void showDialogInfo(String message) {
        currentListener.onRequestShowDialogInfo(message);
    }

    public void showProgress(boolean show) {
        currentListener.onRequestShowProgress(show);
    }

    public void requestOpenCGU() {
        currentListener.onRequestOpenCGU();
    }

    /*
     Set Font Typeface
    * */
    protected void setFontView_regular(View rootView) {currentListener.setFontView_regular(rootView); }

    public void setFontView_bold(View rootView){
        currentListener.setFontView_bold(rootView);
    }

    public void setFontView_italic(View rootView) { currentListener.setFontView_italic(rootView); }

    /*
     On Keyboard Back key entered
    * */
    public boolean onBackPressed()
    {
        // Default back handling returns true; subclasses can override it.
        return true;
    }
}
