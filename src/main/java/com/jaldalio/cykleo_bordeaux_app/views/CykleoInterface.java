/*
 * Contract a host activity implements for its fragments and dialogs: showing or hiding the map
 * button, error and info dialogs, a progress indicator, opening the terms page, and applying
 * regular, bold or italic fonts to a view tree.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.view.View;

public class CykleoInterface {

    public interface onCykleoFragmentRequest {

        void onRequestShowMapButton();

        void onRequestHideMapButton();

        void onRequestShowDialogError(String message);

        void onRequestShowDialogInfo(String message);

        void onRequestShowProgress(boolean show);

        void onRequestOpenCGU();

        /*
        Set Font Typeface
         */
        void setFontView_regular(View rootView);

        void setFontView_bold(View rootView);

        void setFontView_italic(View rootView);
    }

}
