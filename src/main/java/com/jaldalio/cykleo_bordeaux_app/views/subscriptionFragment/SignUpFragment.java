/*
 * Shows the sign-up form, checks that the user entered a usable email or mobile number, and passes
 * both values to the hosting activity. The activity becomes the listener in onAttach and is
 * released in onDetach. The button handler set up in onCreateView calls TestIsValidate, which
 * loads the fields into email and mobile, and then either sends them on or shows an error dialog.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class SignUpFragment extends CykleoFragment {

    /**
     * Set only when the attached context implements the listener interface; it stays null
     * otherwise and is cleared on detach.
     */
    private signUpFragmentListener currentListener;
    View mFragmentView;


    /**
     * Filled by TestIsValidate each time it runs, so these hold the values from the last button
     * press.
     */
    String email, mobile;

    //---------------------------------------------------------
    // Constructors
    //---------------------------------------------------------

    public static SignUpFragment createNewInstance() {
        return new SignUpFragment();
    }

    //---------------------------------------------------------
    // Overrides
    //---------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);

        mFragmentView = layoutInflater.inflate(R.layout.fragment_subscription_inscrivez_vous, viewGroup, false);
        setFontView_regular(mFragmentView);

        mFragmentView.findViewById(R.id.buttonINSCRIVEZ_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TestIsValidate must run first because it fills email and mobile, which the
                // callback then sends.
                if(TestIsValidate())
                {
                    currentListener.onInscriptionIsValidate(email,mobile);
                }
                else
                {
                    showDialogError("Merci d'indiquer une adresse mail\nou un numero de mobile valide");
                }
            }
        });

        return mFragmentView;
    }

    public boolean TestIsValidate()
    {
        email = ((EditText)mFragmentView.findViewById(R.id.editTextINSCRIVEZ_Email)).getText().toString().trim();
        mobile = ((EditText)mFragmentView.findViewById(R.id.editTextINSCRIVEZ_Mobile)).getText().toString().trim();
        String mobile2 = ((EditText)mFragmentView.findViewById(R.id.editTextINSCRIVEZ_Mobile2)).getText().toString().trim();
        // Joins the two mobile fields behind a plus sign: entries 33 and 612345678 give
        // +33612345678, and with both fields empty the result is just +.
        mobile = String.format("+%s%s",mobile,mobile2);

        boolean isEmailValid = Helpers.validateMail(email);
        boolean isMobileValid = Helpers.validatePhoneNumber(mobile);

        // One valid value is enough, so the listener can receive an invalid value alongside a
        // valid one.
        return isEmailValid ||isMobileValid;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof signUpFragmentListener)
            currentListener = (signUpFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

    //---------------------------------------------------------
    // Callbacks Pattern
    //---------------------------------------------------------

    public interface signUpFragmentListener {
        void onInscriptionIsValidate(String email, String mobile);
    }

}
