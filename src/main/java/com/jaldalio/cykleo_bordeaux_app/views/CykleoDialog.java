/*
 * Base dialog that forwards error, info, progress and font requests to its host activity through
 * onCykleoFragmentRequest. The listener is captured in onAttach and cleared in onDetach, so these
 * helpers work only while attached.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class CykleoDialog extends DialogFragment {

    private CykleoInterface.onCykleoFragmentRequest currentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves the listener null, and every
        // forwarding call then throws.
        if (context instanceof CykleoInterface.onCykleoFragmentRequest)
            currentListener = (CykleoInterface.onCykleoFragmentRequest) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

    public void showDialogError(String message) {
        currentListener.onRequestShowDialogError(message);
    }

    public void showDialogInfo(String message) {
        currentListener.onRequestShowDialogInfo(message);
    }

    public void showProgress(boolean show) {
        currentListener.onRequestShowProgress(show);
    }

    /*
    Set Font Typeface
    * */
    public void setFontView_regular(View rootView) {currentListener.setFontView_regular(rootView); }

    public void setFontView_bold(View rootView) { currentListener.setFontView_bold(rootView); }

    public void setFontView_italic(View rootView) { currentListener.setFontView_italic(rootView); }

    /**
     * Default back handling returns true; subclasses can override it.
     */
    public boolean onBackPressed()
    {
        return true;
    }

}
