/*
 * A help dialog with no arguments and no state: createInstance only builds it, the layout carries
 * all the text, and its single button dismisses it.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

/**
 * Explains where the card number and the customer number are found.
 */
public class DialogHelpNumCard extends CykleoDialog
{
    public static DialogHelpNumCard createInstance() { return new DialogHelpNumCard(); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window title bar, as in the other dialogs of this package.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_help_num_card, container, false);
        AndroidTypefaceUtility.setFontView_regular(getContext(), mFragmentView);

        // Back presses and outside taps also close it, because setCancelable keeps its default.
        mFragmentView.findViewById(R.id.buttonDIALOGHELPNUMCARD_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { dismiss(); }
        });

        return mFragmentView;
    }
}
