/*
 * Collects a login and a password for saving a subscription, letting the user switch the login
 * field between an email address and a numeric customer code. Both trimmed values go to the host
 * activity once neither is empty. The view is inflated once in onCreateView, which also wires the
 * switcher, the validate button and two help dialogs, and prefills the login from the logged-in
 * user held by DataManager. The host receives results only if it implements
 * codeAccessFragmentListener, which onAttach checks and onDetach clears.
 */
package com.jaldalio.cykleo_bordeaux_app.views.saveSubscriptionFragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogForgotPassword;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogHelpNumCard;

public class AccessCodeFragment extends CykleoFragment {

    private View mFragmentView;
    EditText editTextLogin;
    EditText editTextPassword;
    /**
     * Holds the label text of the login mode in use; it starts as the email label and each click
     * on the switcher swaps it with the customer-code label, so the comparisons in the click
     * handler decide which mode comes next.
     */
    String choosed;


    public AccessCodeFragment() {
        // Required empty public constructor
    }

    public static AccessCodeFragment createNewInstance() {
        return new AccessCodeFragment();
    }

    // Méthode appelée pour dessiner UI
    //Method is called to draw UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentView =inflater.inflate(R.layout.fragment_enregistrement_code_access10, container, false);
        setFontView_regular(mFragmentView);

        final LinearLayout switcher = mFragmentView.findViewById(R.id.SwitcherLogin);
        editTextLogin=(EditText) mFragmentView.findViewById(R.id.editTextCodeAccess10_Login);
        editTextPassword =(EditText) mFragmentView.findViewById(R.id.editTextCodeAccess10_Password);
        final TextView Email = mFragmentView.findViewById(R.id.textCodeAccess10_email);
        final TextView codeClient = mFragmentView.findViewById(R.id.textCodeAccess10_customerCode);

        choosed= Email.getText().toString();

        switcher.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)

            @Override
            public void onClick(View v) {

                // The field is cleared on each switch, so text typed in one mode is not carried
                // into the other, whose input type differs.
                editTextLogin.setText("");

                // The match ignores case. When choosed equals the email label, the click selects
                // the customer code, highlights its label, dims the email label and limits the
                // keyboard to digits; the else branch does the reverse and restores email-style
                // text input.
                if (choosed.equalsIgnoreCase(Email.getText().toString())){
                    choosed=codeClient.getText().toString();
                    codeClient.setBackground(getResources().getDrawable(R.drawable.button_white_rounded));
                    codeClient.setTextColor(getResources().getColor(R.color.black));
                    editTextLogin.setInputType(InputType.TYPE_CLASS_NUMBER);

                    Email.setBackground(null);
                    Email.setTextColor(getResources().getColor(R.color.grey_border));

                }else if (choosed.equalsIgnoreCase(codeClient.getText().toString())){
                    codeClient.setBackground(null);
                    codeClient.setTextColor(getResources().getColor(R.color.grey_border));

                    choosed=Email.getText().toString();
                    Email.setBackground(getResources().getDrawable(R.drawable.button_white_rounded));
                    Email.setTextColor(getResources().getColor(R.color.black));

                    editTextLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);


                }

            }
        });

        mFragmentView.findViewById(R.id.buttonCodeAccess_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login and password reach the listener only when both are non-empty after
                // trimming; otherwise ValidateLoginAndPassword has already shown the error dialog.
                if (TestIsValidate()) currentListener.onCodeAccessIsValidate(getLogin(),getPassword());
            }
        });

        mFragmentView.findViewById(R.id.textHelpNumCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelpNumCard.createInstance().show(getFragmentManager(),null);
            }
        });

        mFragmentView.findViewById(R.id.textHelpPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password dialog is prefilled with the login only when it passes
                // Helpers.validateMail; a login that fails the check opens it with an empty
                // string.
                if (Helpers.validateMail(getLogin())){
                    DialogForgotPassword.createInstance(getLogin()).show(getFragmentManager(),null);
                }else{
                    DialogForgotPassword.createInstance("").show(getFragmentManager(),null);
                }

            }
        });

        UserModel user = DataManager.getInstance().getUserLog();
        // The prefill runs only when a user is logged in with a non-null login, and it puts that
        // user's email, not the login, in the field, then moves focus to the password.
        if((user!=null) && (user.getLogin()!=null)) {
            editTextLogin.setText(user.getEmail());
            editTextPassword.requestFocus();
        }

        return mFragmentView;
    }

    private boolean TestIsValidate(){
        //TODO voir comment on doit valider le code
        return ValidateLoginAndPassword();

    }

    //region Validation Treatment
    //---------------------------
    public boolean ValidateLoginAndPassword() {
        // Both getters trim, so a login of only spaces counts as empty: "  " becomes "", the
        // dialog is shown and false is returned.
        if (LoginIsEmpty() || PasswordIsEmpty()) {
            showDialogError("Merci de remplir les champs");
            return false;
        } else return true;
    }

    private String getCodeTemporary(){
        return ( (EditText)mFragmentView.findViewById(R.id.editTextCodeAccess6_Code)).getText().toString().trim();
    }
    private String getLogin(){
        return editTextLogin.getText().toString().trim();
    }
    private String getPassword(){
        return editTextPassword.getText().toString().trim();
    }

    private boolean LoginIsEmpty(){
        return (getLogin().length() ==0);
    }
    private boolean PasswordIsEmpty(){
        return (getPassword().length() ==0);
    }
    private boolean CodeTemporaryIsEmpty(){
        return (getCodeTemporary().length() ==0);
    }

    private boolean TestLength(String value, int numberCharacter){
        if(value.length()== numberCharacter) return true;
        else return false;
    }
    //endregion


    // Interface Fragment
    private codeAccessFragmentListener currentListener;
    public interface codeAccessFragmentListener {
        void onCodeAccessIsValidate(String login, String password);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves currentListener null.
        if (context instanceof  codeAccessFragmentListener) currentListener =  (codeAccessFragmentListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }

}
