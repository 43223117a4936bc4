/*
 * Keeps the padlock code in the fragment arguments and reads it back when the view is built, so
 * the code is still there if the fragment is recreated. The dialog has a single action, which
 * closes it.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

/**
 * Shows the padlock code of the selected subscription. A null or empty code shows that the code is
 * unavailable.
 */
public class DialogCadenasCode extends CykleoDialog
{
    private static final String ARG_CODE = "code";

    public static DialogCadenasCode createInstance(String code)
    {
        DialogCadenasCode dialog = new DialogCadenasCode();
        Bundle args = new Bundle();
        // A null code is stored as it is, and onCreateView treats null and empty the same way.
        args.putString(ARG_CODE, code);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window title bar, so only the layout's own views are shown.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_cadenas_code, container, false);
        AndroidTypefaceUtility.setFontView_regular(getContext(), mFragmentView);

        String code = getArguments().getString(ARG_CODE);
        TextView textCode = mFragmentView.findViewById(R.id.textDIALOGCADENAS_code);
        TextView text = mFragmentView.findViewById(R.id.textDIALOGCADENAS_text);
        // An empty code hides the code view and replaces the layout's explanatory text with the
        // unavailable message. Any other code is shown, and the layout's text is kept.
        if (code == null || code.isEmpty())
        {
            textCode.setVisibility(View.GONE);
            text.setText(R.string.dlg_cadenas_unavailable);
        }
        else
        {
            textCode.setText(code);
        }

        mFragmentView.findViewById(R.id.buttonDIALOGCADENAS_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) { dismiss(); }
        });

        return mFragmentView;
    }
}
