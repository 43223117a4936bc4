/*
 * Collects the guarantee payment choice for a subscription: the user toggles between card and
 * SEPA, enters IBAN and BIC for SEPA, and can open a second form for a different insured person.
 * onCreateView inflates the layout and calls initView, which wires the switcher, the "different"
 * checkbox and the second form's fields. The validate button runs TestIsValidate, which reads the
 * current widget state into fields and, on success, hands them to the host activity through
 * guaranteeFragmentListener. That listener is captured in onAttach, so the fragment must be
 * attached to an activity implementing the interface before validation is pressed.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.Address;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.MyDatePickerDialog;

public class GuaranteeFragment extends CykleoFragment {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before initView or TestIsValidate runs.
     */
    View mFragmentView;
    /**
     * Host activity captured in onAttach; null before attach, after detach, or when the host does
     * not implement the interface.
     */
    private guaranteeFragmentListener currentListener;

    /**
     * Holds the SEPA label; its text is compared against choosed to tell which payment mode is
     * selected.
     */
    TextView textSpa;
    CheckBox checkBoxOther;
    // Layout SecondLayout
    RadioGroup radioGroupCivility;
    EditText editLastname;
    EditText editFirstname;
    EditText editBirthdate;
    EditText editAddressLine1;
    EditText editAddressLine2;
    EditText editPostalCode;
    EditText editCity;
    EditText editCountry;
    RadioButton checkINFOPERSO_isMan;
    RadioButton checkINFOPERSO_isWomen;

    /**
     * Label text of the selected payment mode, starting as the SEPA label text and swapped by the
     * switcher click.
     */
    String choosed;
    String Name;
    boolean isDifferent; // true si "sélection d'une assurabilité différente"
    String IBAN;
    String BIC;
    String firstname;
    String lastname;
    String birthdate;
    boolean isSepaChosen;
    SubscriptionEnum.KindCivility civility;
    Address address;
    /**
     * Built by TestIsValidate only when a different insured person is filled in, and passed to the
     * host as is.
     */
    CustomerModel customer;
    // End Layout



    public static GuaranteeFragment createNewInstance() {
        return new GuaranteeFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFragmentView = inflater.inflate(R.layout.fragment_subscription_guarantee, container, false);
        // Regular font
        setFontView_regular(mFragmentView);
        //  Bold font
        setFontView_bold(mFragmentView.findViewById(R.id.textViewGARANTIE_text1));
        setFontView_bold(mFragmentView.findViewById(R.id.textViewGARANTIE_text2));
        setFontView_bold(mFragmentView.findViewById(R.id.SwitcherGuaranteePayment));

        // Init component's view
        initView();
        // Cleared on each view creation, so a host receives null unless this validation pass
        // builds a new customer.
        customer = null;
        // evenement bouton "Valider"
        mFragmentView.findViewById(R.id.buttonGARANTIE_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TestIsValidate shows its own error dialog on failure, so nothing else is done
                // here when it returns false.
                if(TestIsValidate()) {
                    currentListener.onGuaranteeIsValidate(customer, isSepaChosen,
                                                   Name, isDifferent, IBAN, BIC);
                }
            }
        });

        // Permet d'ouvrir les CGU
        mFragmentView.findViewById(R.id.buttonOpenCGU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOpenCGU();
            }
        });

        return mFragmentView;
    }



    /**
     * Returns true only when the conditions box is checked and, in SEPA mode, IBAN and BIC are
     * non-empty and, if the different box is checked, the second form passes. In card mode nothing
     * beyond the conditions box is checked. Side effect: sets isSepaChosen, isDifferent, IBAN, BIC
     * and possibly customer, which the caller then forwards.
     */
    public boolean TestIsValidate() {
        final EditText EditIBAN = mFragmentView.findViewById(R.id.editTextGARANTIE_IBAN);
        final EditText EditBIC = mFragmentView.findViewById(R.id.editTextGARANTIE_BIC);
        final CheckBox CheckDifferent = mFragmentView.findViewById(R.id.checkBoxGARANTIE_different);
        final CheckBox CheckValidate = mFragmentView.findViewById(R.id.checkBoxGARANTIE_validate);
        boolean validate = CheckValidate.isChecked();
        // isSepaChosen tells the host that the SEPA mandate was chosen.
        this.isSepaChosen = choosed.endsWith(textSpa.getText().toString());
        if (validate) {
            // On va checker le bouton selectionné : SPA est selectionné
            if (choosed.endsWith(textSpa.getText().toString())) {

                this.isDifferent = CheckDifferent.isChecked();
                this.IBAN = EditIBAN.getText().toString();
                this.BIC = EditBIC.getText().toString();
                // Both fields must be non-empty; their format is not checked here.
                if (IBAN.equals("") || BIC.equals("")) {
                    showDialogError(getString(R.string.alert_error_saisie));
                    return false;
                }
                // On va verifier le second layout
                if (isDifferent) {
                    if (!TestIsValidateSecondLayout()) {
                        showDialogError(getString(R.string.alert_error_saisie));
                        return false;
                    } else {
                        // Init of customer
                        customer = new CustomerModel();
                        customer.setCivility(civility);
                        customer.setLastname(lastname);
                        customer.setFirstname(firstname);
                        customer.setBirthdate(birthdate);
                        customer.setAddress(address);
                    }
                }
            }
        } else {
            showDialogError("Merci de cocher la validation des conditions générales");
            return false;
        }
        // Everything is allright
        return true;
    }


    /**
     * Wires the payment switcher, the fixed price text and the second-form checkbox; it must run
     * after mFragmentView is inflated because it reads views from it.
     */
    private void initView() {
        LinearLayout switcherButton = mFragmentView.findViewById(R.id.SwitcherGuaranteePayment);
        final TextView textCard = mFragmentView.findViewById(R.id.textGuarantee_card);
        textSpa = mFragmentView.findViewById(R.id.textGuarantee_spa);
        // Selection starts on SEPA; the switcher and TestIsValidate both rely on choosed matching
        // one of the two label texts.
        choosed = textSpa.getText().toString();
        switcherButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Example: choosed equals the SEPA text, so this first test fails, the else branch
                // matches and choosed becomes the card text; the next click matches here and
                // returns it to SEPA.
                if (choosed.equalsIgnoreCase(textCard.getText().toString())) {
                    // on va checker le bouton spa
                    choosed = textSpa.getText().toString();
                    // changement du background
                    textSpa.setBackground(getResources().getDrawable(R.drawable.button_white_rounded));
                    textSpa.setTextColor(getResources().getColor(R.color.vcub_blue_off));
                    textCard.setBackground(null);
                    textCard.setTextColor(getResources().getColor(R.color.grey_border));
                } else if (choosed.equalsIgnoreCase(textSpa.getText().toString())) {
                    // on va checker le bouton 'Carte Bancaire'
                    choosed = textCard.getText().toString();
                    // changement du background
                    textCard.setBackground(getResources().getDrawable(R.drawable.button_white_rounded));
                    textCard.setTextColor(getResources().getColor(R.color.vcub_blue_off));
                    textSpa.setBackground(null);
                    textSpa.setTextColor(getResources().getColor(R.color.grey_border));
                }
                // On va verifier s'il faut ou pas afficher le layout SEPA_INFOS
                checkToShowSEPAINFO();
            }
        });

        // Setting the price
        ((TextView) mFragmentView.findViewById(R.id.textViewGARANTIE_text2)).setText("140 \u20ac");

        // CheckBox other payment
        checkBoxOther = (CheckBox) mFragmentView.findViewById(R.id.checkBoxGARANTIE_different);
        // Init of All View in second layout
        initViewINFOPERSO();
        // The layout is shown while the box is checked.
        checkBoxOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permet d'updater le layout SecondLayout
                checkToShowINFOPERSO();
            }
        });
    }

    //
    // Check si le layout SEPA_INFOS doit etre afficher ou pas
    //
    private void checkToShowSEPAINFO() {
        // Toggles between GONE and VISIBLE; any other visibility, such as INVISIBLE, becomes GONE.
        LinearLayout Layout = (LinearLayout) mFragmentView.findViewById(R.id.layoutGuaranteeSEPAINFO);
        if (Layout.getVisibility() == View.GONE)
            Layout.setVisibility(View.VISIBLE);
        else
            Layout.setVisibility(View.GONE);
    }

    //
    // Permet de checker si le layoutINFOPERSO doit etre affiché ou pas
    //
    private void checkToShowINFOPERSO() {
        LinearLayout Layout = (LinearLayout) mFragmentView.findViewById(R.id.layoutINFOPERSO_SecondLayout);
        // Reads the checkbox state directly, so the layout follows the box even if clicks are
        // missed.
        if (checkBoxOther.isChecked())
            Layout.setVisibility(View.VISIBLE);
        else
            Layout.setVisibility(View.GONE);
    }
    //
    // Permet d'initialiser les view du SecondLayout
    //
    private void initViewINFOPERSO() {
        editLastname = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_LastName);
        editFirstname = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_FirstName);
        editBirthdate = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_Birthday);
        editAddressLine1 = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_Address);
        editAddressLine2 = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_ComplAddress);
        editPostalCode = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_CodePostal);
        editCity = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_City);
        editCountry = (EditText) mFragmentView.findViewById(R.id.editTextINFOPERSO_Country);
        radioGroupCivility = (RadioGroup) mFragmentView.findViewById(R.id.radioGroupCivility);
        checkINFOPERSO_isMan = (RadioButton) mFragmentView.findViewById(R.id.checkINFOPERSO_isMan);
        checkINFOPERSO_isWomen = (RadioButton) mFragmentView.findViewById(R.id.checkINFOPERSO_isWoman);

        // Birthday Button
        mFragmentView.findViewById(R.id.buttonINFOPERSO_Birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the current text; the callback writes the new date back
                // only when the dialog reports an update.
                MyDatePickerDialog dp = HelpersUI.showDialogTimePicker(editBirthdate.getText().toString(), getFragmentManager());
                dp.setMyDatePickerDialog(new MyDatePickerDialog.onMyDatePickerDialog() {
                    @Override
                    public void onMyDatePickerDialogClosed(boolean stateShouldUpdate, String newDate) {
                        if (stateShouldUpdate) {
                            editBirthdate.setText(newDate);
                            editAddressLine1.requestFocus();
                        }
                    }
                });
            }
        });
        // Birthday Button - focus
        editBirthdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads isFocused rather than hasFocus, so the picker opens only when the field
                // gains focus, not when it loses it.
                if (editBirthdate.isFocused()) {
                    MyDatePickerDialog dp = HelpersUI.showDialogTimePicker(editBirthdate.getText().toString(), getFragmentManager());
                    dp.setMyDatePickerDialog(new MyDatePickerDialog.onMyDatePickerDialog() {
                        @Override
                        public void onMyDatePickerDialogClosed(boolean stateShouldUpdate, String newDate) {
                            if (stateShouldUpdate) {
                                editBirthdate.setText(newDate);
                                editAddressLine1.requestFocus();
                            }
                        }
                    });
                }
            }
        });

        // AdressLine1 : affiche le clavier au focus
        editAddressLine1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editAddressLine1.isFocused()) {
                    // Shows the keyboard, also when it is already shown.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(editAddressLine1, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    //
    // Permet de verifier si les champs du Second Layout a bien été renseignés
    //
    private boolean TestIsValidateSecondLayout() {

        // Civility is left at its previous value when neither button is checked.
        if (checkINFOPERSO_isMan.isChecked())
            civility = SubscriptionEnum.KindCivility.MALE;
        else if (checkINFOPERSO_isWomen.isChecked())
            civility = SubscriptionEnum.KindCivility.FEMALE;
        lastname = editLastname.getText().toString();
        firstname = editFirstname.getText().toString();
        birthdate = editBirthdate.getText().toString();
        // A fresh Address is built on each call, and all fields are stored even when validation
        // then fails.
        address = new Address();
        address.setLine1(editAddressLine1.getText().toString());
        address.setLine2(editAddressLine2.getText().toString());
        address.setPostalCode(editPostalCode.getText().toString());
        address.setCity(editCity.getText().toString());
        address.setCountry(editCountry.getText().toString());

        if (
                (lastname.length() > 0) &&
                (firstname.length() > 0) &&
                (birthdate.length() > 0) &&
                (address.getLine1().length() > 0) &&
                (address.getPostalCode().length() > 0) &&
                (address.getCity().length() > 0) &&
                (address.getCountry().length() > 0)
           ) {
            birthdate = birthdate;
            // After the emptiness check, the postal code must pass Helpers.validatePostalCode and
            // the birthdate Helpers.checkAgeMinimum with a minimum of 14; any failure falls
            // through to false.
            if (Helpers.validatePostalCode(address.getPostalCode())) {
                if(Helpers.checkAgeMinimum(birthdate, 14)) {
                    return true;
                }
            }
        }
        return false;
    }



    //
    // Listener de l'activité, tres important !
    //
    @Override
    public void onAttach(Context context) {
        // The cast is guarded, so a host that does not implement the interface leaves
        // currentListener null.
        super.onAttach(context);
        if (context instanceof guaranteeFragmentListener) {
            currentListener = (guaranteeFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after it is detached.
        currentListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, with no other action taken here.
        return true;
    }

    // obligatoire reconnaissant du listener pour heberger ce fragment
    public interface guaranteeFragmentListener {
        /**
         * Receives the values read by TestIsValidate; customer is null unless a different insured
         * person was validated in SEPA mode.
         */
        void onGuaranteeIsValidate(CustomerModel customer, boolean isSepaChosen, String Name, boolean isDifferent, String IBAN, String BIC);
        /**
         * Declared for the host to supply the subscription being edited; this fragment does not
         * call it.
         */
        SubscriptionModel getCurrentSubscription();
    }
}
