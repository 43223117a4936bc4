/*
 * Lets the user choose a secret code by typing it twice, and passes it to the host activity
 * through secretCodeFragmentListener once TestIsValidate accepts it. The listener is set in
 * onAttach when the host implements the interface and cleared in onDetach.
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

public class SecretCodeFragment extends CykleoFragment
{

	private secretCodeFragmentListener currentListener;


	private View mFragmentView;
	/**
	 * Written by TestIsValidate and read right after it by the button handler, so the value sent
	 * always comes from the same click.
	 */
	private String code;

	public static SecretCodeFragment createNewInstance()
	{
		return new SecretCodeFragment();
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mFragmentView = inflater.inflate(R.layout.fragment_subscription_code_secret, container, false);
        setFontView_bold(mFragmentView);
        setFontView_regular(mFragmentView.findViewById(R.id.textViewSecretCode_Code));

		mFragmentView.findViewById(R.id.buttonSecretCode_Validate).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Nothing is sent while validation fails; TestIsValidate has already shown the
				// matching error dialog.
				if (TestIsValidate())
				{
                    currentListener.onSecretCodeIsValidate(code);
				}
			}
		});

		return mFragmentView;
	}

	/**
	 * This check stores the trimmed code as a side effect. Empty input, mismatched entries and a
	 * code that Helpers.validateSecretCode rejects show an error.
	 */
	public boolean TestIsValidate()
	{
		EditText secretEditText = mFragmentView.findViewById(R.id.editTextSecretCode_Code);
		EditText secretEditTextConfirm = mFragmentView.findViewById(R.id.editTextSecretCode_CodeConfirm);

        // Both entries are trimmed, so leading or trailing spaces neither count toward the code
        // nor cause a mismatch.
        code = secretEditText.getText().toString().trim();
		String code_confirm = secretEditTextConfirm.getText().toString().trim();

		if (!code.equals(""))
		{
			if(code.equals(code_confirm))
			{
			    // Checking code_confirm is the same as checking code, because the two are equal at
			    // this point.
			    if (Helpers.validateSecretCode(code_confirm))
			        return true;
			    showDialogError("Le code saisi est invalide");
            }
            else
            {
                showDialogError("Les deux codes saisies sont différents");
            }
		}
		else
		{
			showDialogError(getString(R.string.alert_error_saisie));
		}
		return  false;
	}


    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof secretCodeFragmentListener)
        {
            this.currentListener = (secretCodeFragmentListener)context;
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();
        this.currentListener = null;
    }

	/**
	 * The host receives only the trimmed, confirmed code.
	 */
	public interface secretCodeFragmentListener
	{
        void  onSecretCodeIsValidate(String code);

	}


}
