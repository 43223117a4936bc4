/*
 * createInstance stores the title, message and button texts in the fragment arguments, and
 * onCreateView reads them back to fill the views. Both button clicks go through close, which
 * requests the dismiss first and then calls the listener. The texts are arguments, so they are
 * kept if the fragment is recreated. The listener is a plain field, so it is not kept and must be
 * set again.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

/**
 * Error or information dialog with one or two buttons. It can only be closed with its buttons, so
 * the listener always hears how it was closed: true for the first (yes / OK) button, false for the
 * second (no) button.
 */
public class DialogError extends CykleoDialog
{
    /* ***********************************************************************************************************************************

          VARIABLES

    *********************************************************************************************************************************** */

    // Titres affichés par CykleoActivity.showDialogError / showDialogInfo
    public enum dialogTitle
    {
        /**
         * toString returns the French label, so String.valueOf or string concatenation on a value
         * gives the title text itself.
         */
        ERROR("Erreur"), INFO("Information");

        private final String title;

        dialogTitle(String title) { this.title = title; }

        @Override
        public String toString() { return title; }
    }

    public interface onDialogError
    {
        void onDialogErrorClosed(boolean positive);
    }

    /**
     * These argument keys must match between the puts in createInstance and the gets in
     * onCreateView.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    // Read when a button is clicked, so it may be set after show().
    private onDialogError listener;

    /**
     * A null or empty negativeText gives a single button.
     */
    public static DialogError createInstance(String title, String message, String positiveText, String negativeText)
    {
        DialogError dialog = new DialogError();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveText);
        args.putString(ARG_NEGATIVE, negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogError(onDialogError listener) { this.listener = listener; }


    /* ***********************************************************************************************************************************

          CREATION DE LA VUE

    *********************************************************************************************************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // setCancelable(false) is what blocks back presses and outside taps. Without it the dialog
        // could close without any call to the listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_error, container, false);
        AndroidTypefaceUtility.setFontView_regular(getContext(), mFragmentView);

        Bundle args = getArguments();
        ((TextView) mFragmentView.findViewById(R.id.textDIALOGERROR_title)).setText(args.getString(ARG_TITLE));
        ((TextView) mFragmentView.findViewById(R.id.textDIALOGERROR_message)).setText(args.getString(ARG_MESSAGE));

        Button buttonYes = mFragmentView.findViewById(R.id.buttonDIALOGERROR_yes);
        // A null positive text leaves the first button blank but still visible. Only the second
        // button can be hidden.
        buttonYes.setText(args.getString(ARG_POSITIVE));
        buttonYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { close(true); }
        });

        Button buttonNo = mFragmentView.findViewById(R.id.buttonDIALOGERROR_no);
        String negativeText = args.getString(ARG_NEGATIVE);
        // With no negative text, the second button is hidden and gets no click listener, so false
        // is never reported.
        if (negativeText == null || negativeText.isEmpty())
        {
            buttonNo.setVisibility(View.GONE);
        }
        else
        {
            buttonNo.setText(negativeText);
            buttonNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) { close(false); }
            });
        }

        return mFragmentView;
    }

    private void close(boolean positive)
    {
        // The dismiss is requested before the listener runs. A null listener means a click only
        // closes the dialog.
        dismiss();
        if (listener != null)
            listener.onDialogErrorClosed(positive);
    }
}
