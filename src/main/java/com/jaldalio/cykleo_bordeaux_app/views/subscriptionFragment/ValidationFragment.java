/*
 * Shows the sign-up confirmation screen and tells the hosting activity when the user is done,
 * either by pressing the validate button or by pressing back. The activity becomes the listener in
 * onAttach if it implements the interface, and it is released in onDetach. Both paths call the
 * listener captured at attach time.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class ValidationFragment extends CykleoFragment {

    /**
     * Null when the attached context does not implement the listener interface, and again after
     * detach.
     */
    private validationFragmentListener currentListener;
    View mFragmentView;

    //---------------------------------------------------------
    // Constructors
    //---------------------------------------------------------

    public static ValidationFragment createNewInstance() {
        return new ValidationFragment();
    }

    //---------------------------------------------------------
    // Overrides
    //---------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);

        mFragmentView = layoutInflater.inflate(R.layout.fragment_subscription_validation, viewGroup, false);
        setFontView_regular(mFragmentView);

        // The button only forwards to the listener and does no checking of its own.
        mFragmentView.findViewById(R.id.buttonVALIDATION_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentListener.onValidationIsValidate();
            }
        });

        return mFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof validationFragmentListener)
            currentListener = (validationFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }


    @Override
    public boolean onBackPressed() {
        // Back sends the same callback as the validate button, then returns false to whoever calls
        // this override.
        currentListener.onValidationIsValidate();
        return false;
    }

    //---------------------------------------------------------
    // Callbacks Pattern
    //---------------------------------------------------------

    public interface validationFragmentListener {
        void onValidationIsValidate();
    }

}
