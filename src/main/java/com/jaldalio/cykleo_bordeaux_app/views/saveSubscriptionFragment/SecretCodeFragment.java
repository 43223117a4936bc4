/*
 * Asks the user to type a secret code twice and reports success to the host activity only when
 * both entries match and the matching value passes Helpers.validateSecretCode. Any other outcome
 * shows an error dialog and keeps the user on the screen. The host is reached through
 * secretCodeFragmentListener, set in onAttach when the context implements it and cleared in
 * onDetach.
 */
package com.jaldalio.cykleo_bordeaux_app.views.saveSubscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class SecretCodeFragment extends CykleoFragment {

    private View       mFragmentView;
    private String     secretCode;

    public SecretCodeFragment() {
        // Required empty public constructor
    }

    public static SecretCodeFragment createNewInstance() {
        return new SecretCodeFragment();
    }

    // Méthode appelée pour dessiner UI
    //Method is called to draw UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentView =inflater.inflate(R.layout.fragment_subscription_code_secret, container, false);
        setFontView_regular(mFragmentView);

        // Click on valider Button
        mFragmentView.findViewById(R.id.buttonSecretCode_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result, whether from a mismatch or a failed format check, yields the
                // same message.
                if (TestIsValidate())
                    currentListener.onSecretCodeIsValidate();
                else
                    showDialogError("Le code saisi est invalide");

            }
        });


        return mFragmentView;
    }

    /**
     * Reads both fields at each call, trims them and keeps the first in secretCode. For example,
     * "1234" and "1234 " trim to equal strings and go on to the format check, while "1234" and
     * "1243" return false without it.
     */
    public boolean TestIsValidate(){
        EditText editTextSecretCode_Code = mFragmentView.findViewById(R.id.editTextSecretCode_Code);
        EditText editTextSecretCode_CodeConfirm = mFragmentView.findViewById(R.id.editTextSecretCode_CodeConfirm);

        this.secretCode = editTextSecretCode_Code.getText().toString().trim();
        String secretCodeValidate = editTextSecretCode_CodeConfirm.getText().toString().trim();

        if (this.secretCode != null && this.secretCode.equals(secretCodeValidate))
                return Helpers.validateSecretCode(secretCodeValidate);
        else
            return false;
    }

    // Interface Fragment
    private secretCodeFragmentListener currentListener;
    public interface secretCodeFragmentListener {
        void onSecretCodeIsValidate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without the interface on the host, currentListener remains null.
        if (context instanceof  secretCodeFragmentListener) currentListener =  (secretCodeFragmentListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

}
