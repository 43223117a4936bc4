package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.Address;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogHelpNumCard;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.MyDatePickerDialog;

import java.util.List;

/**
 * L'ensemble fonctionnel qui consitute l'inscription de Cyleo est decoupé en plusieurs Fragment afin de faciliter son utilisation et sa compréhension.
 * Cette classe vise a renseigner les informations personnelles du client present dans le modele {@link CustomerModel}.
 * Il se divise aussi en trois parties:
 *  - Une petite partie qui sert a remplir et a valider le numero de la carte TAO
 *  - Une partie principal qui permet de renseigner des informations non personnelles mais necessaires comme l'email , le mot de passe ainsi que les numeros de contacts..
 *  - Une partie complementaire pour remplir les informations personnelles comme la date de naissance, le nom, prenom..
 *
 */
public class InfoPersoFragment extends CykleoFragment {


    /**
     * Host callbacks, set in onAttach. This stays null when the host does not implement
     * infopersoFragmentListener.
     */
    private infopersoFragmentListener currentListener;


    /**
     * <p>
     * Le Layout correspond au champs qui n'apparaissent seulement pour les souscriptions avec carte TAO. Il permet de renseigner le numero de carte et de valider sa saisie.
     */
    LinearLayout TAOlayout;

    /**
     * <p>
     * EditText qui contient le nouveau numero de carte Cyleo
     */
    EditText editNumCardTAO;

    /**
     * <p>
     * EditText qui contient la confirmation du nouveau numero de carte Cyleo
     */
    EditText editConfirmNumberCardTAO;

    /**
     *
     * <p>
     * Le numero de carte TAO saisi par l'utilisateur
     */
    String numCardTAO;

    /**
     * <p>
     * La confirmation du numero de carte TAO saisi par l'utilisateur
     */
    String numCardTAOConfirm;


    /**
     * <p>
     * Le FIRSTlayout est la partie principal qui permet de renseigner les informations non personnelles de l'utilisateur
     */
    LinearLayout FIRSTlayout;

    /**
     *
     *<p>
     * EditText qui contient l'email du client
     */
    EditText editEmail;

    /**
     *
     *<p>
     * EditText qui contient la confirmation de l'email du client
     */
    EditText editConfirmEmail;

    /**
     *
     * <p>
     * EditText qui contient le password du client
     */
    EditText editPassword;

    /**
     * <p>
     * EditText qui contient le nouveau numero de carte Cyleo , ou le deja existant si souscription simple
     */
    EditText editNumCard;

    /**
     *
     * <p>
     * EditText qui contient le numero mobile du client
     */
    EditText editMobileNumber;

    /**
     * <p>
     * Spinner qui contient l'indicatif du pays du numero mobile du client
     */
    Spinner spinnerMobileNumberInd;

    /**
     *
     * <p>
     * EditText qui contient le numero fixe du client
     */
    EditText editPhoneNumber;

    /**
     *<p>
     *  Spinner qui contient l'indicatif du pays du numero fixe du client
     */
    Spinner spinnerPhoneNumberInd;

    /**
     *
     * <p>
     * Ensemble des variables saisient faisant reference aux informations du FIRSTlayout
     */
    String email, confirmEmail, password, numCard, indicatifMobile, mobileNumber, indicatifFix, phoneNumber;


    /**
     * <p>
     * TEXTViewréférençant le TextView du titre du fragment
     */
    TextView textViewTitleFragment;

    /**
     *
     * <p>
     * LinearLayout correspondant au SECONDlayout ( La suite des informations personnelles)
     */
    LinearLayout SECONDlayout;

    /**
     *
     * <p>
     * Contient la civilité selectionné
     * @see SubscriptionEnum.KindCivility
     */
    SubscriptionEnum.KindCivility civility;

    /**
     *
     * <p>
     * RadioGroup correspondant au bandeau RadioButton , qui permet a l'utilisateur de choisir sa civilité
     */
    RadioGroup radioGroupCivility;

    /**
     *
     * <p>
     * RadioButton homme
     */
    RadioButton checkINFOPERSO_isMan;

    /**
     *
     * <p>
     * RadioButton female
     */
    RadioButton checkINFOPERSO_isWomen;

    /**
     * <p>
     * EditText du nom de famille
     */
    EditText editLastname;

    /**
     * <p>
     * EditText du prenom
     */
    EditText editFirstname;

    /**
     * <p>
     * EditText de la date de naissance
     */
    EditText editBirthdate;

    /**
     * <p>
     *
     * EditText Ligne 1 de l'adresse
     */
    EditText editAddressLine1;

    /**
     *
     * <p>
     * EditText Ligne 2 de l'adresse
     */
    EditText editAddressLine2;

    /**
     *
     * <p>
     * EditText du code postal
     */
    EditText editPostalCode;

    /**
     *
     * <p>
     * EditText de la ville
     */
    EditText editCity;

    /**
     * <p>
     * EditText du pays
     */
    EditText editCountry;

    /**
     * <p>
     * Ensemble des variables saisient par l'utilisateur faisant reference aux éléments du SECONDlayout
     */
    String lastname, firstname, birthdate;

    /**
     * <p>
     * Variable contenant le future client de cyleo , qui sera transmis au listener une fois valide.
     */
    CustomerModel futureCustomer;


    /**
     * <p>
     *  Variable contenant l'adresse saisi par l'utilisateur, associée au futur client.
     */
    Address address;

    /**
     * <p>
     * Entier qui correspond a l'index du layout afficher.
     */
    int indexLayout;

    /**
     * <p>
     * Entier qui correspond a l'index du TAOlayout.
     */
    final int indexTAO = 0;

    /**
     * <p>
     * Entier qui correspond a l'index du FIRSTlayout.
     */
    final int indexFirst = 1;

    /**
     * <p>
     * Entier qui correspond a l'index du SECONDlayout.
     */
    final int indexSecond = 2;


    View mFragmentView;

    /**
     * Constructeur pour la creation du Fragment
     */
    public InfoPersoFragment() {
    }


    /**
     * Permet d'instancier le fragment
     * @return InfoPersoFragment
     */
    public static InfoPersoFragment createNewInstance() {
        // No arguments bundle is passed. All prefilled data comes from the listener after attach.
        return new InfoPersoFragment();
    }

    /**
     * @return Comportement si Backpressed
     *
     * Comportement du boutton backpressed lors de l'utilisation du fragment
     */
    @Override
    public boolean onBackPressed() {

        // Si la vue est sur le SECONDLayout
        if (indexLayout == indexSecond) {
            // On change de vue
            updateInfoSecondLayout();
            // The second page is saved into futureCustomer before switching, since a later return
            // to it refills the fields from futureCustomer. Skipping this would drop the user's
            // input.
            updateCustomerSecondLayout();
            gotoFirstLayout();
            // Returning false means the back press was handled here, so the user stays in this
            // fragment.
            return false;

            // Si la vue est sur le premier layout ( FIRSTLayout ) et que l'utilisateur est intentionné pour une souscription avec carte TAO
        } else if (indexLayout == indexFirst && currentListener.getCurrentSubscription() != null && currentListener.getCurrentSubscription().isTAO()) {
           // On change de vue
            indexLayout = indexFirst;
            // The first page is copied into futureCustomer before leaving, because gotoFirstLayout
            // later refills these fields from futureCustomer. Without this step, a return to the
            // first page would lose what was typed.
            updateInfoFirstLayout();
            updateCustomerFirstLayout();
            indexLayout = indexTAO;
            gotoTAOLayout();
            return false;
        }
        else {    // Sinon on laisse le retour arriere se faire
            // Returning true lets the host carry out its normal back navigation, e.g. from the TAO
            // page or from the first page of a non-TAO subscription.
            return true;
        }
    }


    /**
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Fragment View;
     *  */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Le init des différentes variable
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false, so the returned view is added to the container by the fragment
        // manager, not here.
        mFragmentView = inflater.inflate(R.layout.fragment_subscription_info_perso, container, false);

        setFontView_regular(mFragmentView);
        setFontView_bold(mFragmentView.findViewById(R.id.textViewTitleFragment));

        TAOlayout =  mFragmentView.findViewById(R.id.layoutINFOPERSO_YearTAO);
        FIRSTlayout = mFragmentView.findViewById(R.id.layoutINFOPERSO_FirstLayout);
        SECONDlayout = mFragmentView.findViewById(R.id.layoutINFOPERSO_SecondLayout);

        // A fresh customer and address are built each time the view is created. The setDefault
        // methods may replace futureCustomer with the listener's customer.
        futureCustomer = new CustomerModel();
        address = new Address();


        textViewTitleFragment = mFragmentView.findViewById(R.id.textViewTitleFragment);
        editNumCardTAO = mFragmentView.findViewById(R.id.editTextINFOPERSO_numberCardTAO);
        editConfirmNumberCardTAO = mFragmentView.findViewById(R.id.editTextINFOPERSO_ConfirmNumberCardTAO);


        editEmail = mFragmentView.findViewById(R.id.editTextINFOPERSO_Email);
        editConfirmEmail = mFragmentView.findViewById(R.id.editTextINFOPERSO_ConfirmEmail);
        editPassword = mFragmentView.findViewById(R.id.editTextINFOPERSO_Password);
        editNumCard = mFragmentView.findViewById(R.id.editTextINFOPERSO_NumCard);
        editMobileNumber = mFragmentView.findViewById(R.id.editTextINFOPERSO_Mobile);
        spinnerMobileNumberInd = mFragmentView.findViewById(R.id.spinnerINFOPERSO_MobileNumberIndicatif);
        editPhoneNumber = mFragmentView.findViewById(R.id.editTextINFOPERSO_FixeNumber);
        spinnerPhoneNumberInd = mFragmentView.findViewById(R.id.spinnerINFOPERSO_FixeNumberIndicatif);

        radioGroupCivility = mFragmentView.findViewById(R.id.radioGroupCivility);
        checkINFOPERSO_isMan = mFragmentView.findViewById(R.id.checkINFOPERSO_isMan);
        checkINFOPERSO_isWomen = mFragmentView.findViewById(R.id.checkINFOPERSO_isWoman);
        editLastname = mFragmentView.findViewById(R.id.editTextINFOPERSO_LastName);
        editFirstname = mFragmentView.findViewById(R.id.editTextINFOPERSO_FirstName);
        editBirthdate = mFragmentView.findViewById(R.id.editTextINFOPERSO_Birthday);
        editAddressLine1 = mFragmentView.findViewById(R.id.editTextINFOPERSO_Address);
        editAddressLine2 = mFragmentView.findViewById(R.id.editTextINFOPERSO_ComplAddress);
        editPostalCode = mFragmentView.findViewById(R.id.editTextINFOPERSO_CodePostal);
        editCity = mFragmentView.findViewById(R.id.editTextINFOPERSO_City);
        editCountry = mFragmentView.findViewById(R.id.editTextINFOPERSO_Country);

        mFragmentView.findViewById(R.id.buttonINFOPERSO_Birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the current text of the birthdate field. The same dialog
                // also opens when that field gains focus.
                HelpersUI.showDialogTimePicker( editBirthdate.getText().toString(), getFragmentManager())
                        .setMyDatePickerDialog(new MyDatePickerDialog.onMyDatePickerDialog() {
                            @Override
                            public void onMyDatePickerDialogClosed(boolean saidYes, String dateStr) {
                                if (saidYes) {
                                    editBirthdate.setText(dateStr);
                                    // Moving focus to the first address line after a date is
                                    // chosen fires that field's focus listener, which asks for the
                                    // soft keyboard.
                                    editAddressLine1.requestFocus();
                                }
                            }
                        });
            }
        });

        editBirthdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // onFocusChange fires both when focus is gained and when it is lost. The isFocused
                // check opens the picker only on gain.
                if (editBirthdate.isFocused()) {
                    HelpersUI.showDialogTimePicker( editBirthdate.getText().toString(), getFragmentManager())
                            .setMyDatePickerDialog(new MyDatePickerDialog.onMyDatePickerDialog() {

                                @Override
                                public void onMyDatePickerDialogClosed(boolean saidYes, String dateStr) {
                                    if (saidYes) {
                                        editBirthdate.setText(dateStr);
                                        editAddressLine1.requestFocus();
                                    }
                                }
                            });
                }
            }
        });

        editAddressLine1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editAddressLine1.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The keyboard is shown with SHOW_FORCED whenever this line gains focus.
                        // That includes the focus set in code after a date is picked.
                        imm.showSoftInput(editAddressLine1, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });


        // Choose the starting page. A TAO subscription starts on the TAO page. Otherwise, a
        // customer that already has an email skips straight to the second page. With a listener
        // but no subscription, no goto method runs: the layouts keep their inflated visibility and
        // indexLayout keeps its default 0, which the Validate button treats as the TAO page.
        if (currentListener != null) {
            SubscriptionModel currentSubscription =  currentListener.getCurrentSubscription();
            if (currentSubscription != null) {
                if (currentSubscription.isTAO()) {
                    gotoTAOLayout();
                }
                else {
                    CustomerModel currentCustomer = currentListener.getCurrentCustomer();
                    if (currentCustomer != null && currentCustomer.getEmail() != null) {
                        gotoSecondLayout();
                    }
                    else
                        gotoFirstLayout();
                }
            }
        }
        else
            gotoFirstLayout();



        mFragmentView.findViewById(R.id.textHelpNumCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelpNumCard.createInstance().show(getFragmentManager(), null);
            }
        });

        mFragmentView.findViewById(R.id.buttonINFOPERSO_Validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (indexLayout == indexTAO) {
                    updateInfoTAOLayout();

                    // A page's fields are copied into futureCustomer only once they pass
                    // validation, and only then is the next page shown.
                    if (TestIsValidateTAO()) {
                        updateCustomerTAOLayout();
                        gotoFirstLayout();
                    }
                }

                else if (indexLayout == indexFirst) {
                    updateInfoFirstLayout();
                    if (TestIsValidateFirstLayout()) {
                        updateCustomerFirstLayout();
                        gotoSecondLayout();
                    }
                }

                else if (indexLayout == indexSecond) {
                    updateInfoSecondLayout();
                    if (TestIsValidateSecondLayout()) {
                        // Without a listener, the second page validates but the customer is never
                        // handed over.
                        if (currentListener != null) {
                            updateCustomerSecondLayout();
                            // Only the last page hands futureCustomer to the listener. The earlier
                            // pages just copy their fields into it and move on.
                            currentListener.onInfoPersoIsValidate(futureCustomer);
                        }
                    }
                }
            }
        });


        return mFragmentView;
    }

    // On va sur la TAOlayout
    private void gotoTAOLayout() {
        // indexLayout is set first. The Validate button and onBackPressed decide what to do from
        // it alone.
        indexLayout = indexTAO;
        TAOlayout.setVisibility(View.VISIBLE);
        FIRSTlayout.setVisibility(View.GONE);
        SECONDlayout.setVisibility(View.GONE);
        // On the TAO path the card number is entered on the TAO page, so the ordinary card number
        // field is hidden. gotoFirstLayout does not show it again.
        editNumCard.setVisibility(View.GONE);
        setDefaultTAOLayout();
    }

    // On va sur la Firstlayout
    private void gotoFirstLayout() {
        indexLayout = indexFirst;
        textViewTitleFragment.setText(R.string.info_perso_title1);
        TAOlayout.setVisibility(View.GONE);
        FIRSTlayout.setVisibility(View.VISIBLE);
        SECONDlayout.setVisibility(View.GONE);
        setDefaultFirstLayout();
    }

    // On va sur la Secondlayout
    private void gotoSecondLayout() {
        indexLayout = indexSecond;
        textViewTitleFragment.setText(R.string.info_perso_title);
        TAOlayout.setVisibility(View.GONE);
        FIRSTlayout.setVisibility(View.GONE);
        SECONDlayout.setVisibility(View.VISIBLE);
        setDefaultSecondLayout();
    }

    // Methode qui sert a recuperer le contenue de la TAOlayout
    private void updateInfoTAOLayout() {
        numCardTAO = editNumCardTAO.getText().toString();
        numCardTAOConfirm = editConfirmNumberCardTAO.getText().toString();
    }

    // Methode qui sert a recuperer le contenue de la FIRSTlayout
    private void updateInfoFirstLayout() {
        email = editEmail.getText().toString();
        confirmEmail = editConfirmEmail.getText().toString();
        password = editPassword.getText().toString();
        numCard = editNumCard.getText().toString();
        // getSelectedItem needs the spinner to have a non-empty adapter. The adapters are only set
        // in setDefaultFirstLayout.
        indicatifMobile = spinnerMobileNumberInd.getSelectedItem().toString();
        mobileNumber = editMobileNumber.getText().toString();
        indicatifFix = spinnerPhoneNumberInd.getSelectedItem().toString();
        phoneNumber = editPhoneNumber.getText().toString();
    }

    // Methode qui sert a recuperer le contenue de la SECONDlayout
    private void updateInfoSecondLayout() {
        // With neither button checked, civility keeps its previous value, null at first, which
        // TestIsValidateSecondLayout rejects.
        if (checkINFOPERSO_isMan.isChecked())
            civility = SubscriptionEnum.KindCivility.MALE;
        else if (checkINFOPERSO_isWomen.isChecked())
            civility = SubscriptionEnum.KindCivility.FEMALE;

        lastname = editLastname.getText().toString();
        firstname = editFirstname.getText().toString();
        birthdate = editBirthdate.getText().toString();
        address.setLine1(editAddressLine1.getText().toString());
        address.setLine2(editAddressLine2.getText().toString());
        address.setPostalCode(editPostalCode.getText().toString());
        address.setCity(editCity.getText().toString());
        address.setCountry(editCountry.getText().toString());
    }

    // Methode qui recupere les donné de TAOlayout et les stocke dans le futur client
    private void updateCustomerTAOLayout() {
        // After validation the confirmation equals numCardTAO, so storing either value gives the
        // same card number.
        futureCustomer.setCardNumber(numCardTAOConfirm);
    }

    // Methode qui recupere les donné de FIRSTlayout et les stocke dans le futur client
    private void updateCustomerFirstLayout() {
        futureCustomer.setEmail(email);
        futureCustomer.setPassword(password);
        // On the TAO path the card field is hidden and the TAO page has set the number.
        if (editNumCard.getVisibility() == View.VISIBLE)
            futureCustomer.setCardNumber(numCard);
        futureCustomer.setIndicatifMobileNumber(indicatifMobile);
        futureCustomer.setMobileNumber(mobileNumber);
        futureCustomer.setIndicatifPhoneNumber(indicatifFix);
        futureCustomer.setPhoneNumber(phoneNumber);
    }

    // Methode qui recupere les donné de SECONDlayout et les stocke dans le futur client
    private void updateCustomerSecondLayout() {
        futureCustomer.setCivility(civility);
        futureCustomer.setLastname(lastname);
        futureCustomer.setFirstname(firstname);
        futureCustomer.setBirthdate(birthdate);
        futureCustomer.setAddress(address);
    }

    // Methode permet de tester si le contenue de la TAOlayout est present dans les normes
    private boolean TestIsValidateTAO() {
        // This passes only when both entries are equal and exactly 10 characters long, e.g.
        // "0123456789" typed twice. The length test alone already rejects empty input. Every
        // failure shows the same generic required-fields message.
        if (numCardTAO.equals("") || numCardTAOConfirm.equals("") || !numCardTAO.equals(numCardTAOConfirm) || numCardTAO.length() != 10) {
            showDialogError("Merci de remplir tout les champs obligatoires");
            return false;
        }
        else
            return true;
    }

    // Methode permet de tester si le contenue du FIRSTlayout est present dans les normes
    private boolean TestIsValidateFirstLayout() {
        // The checks run in this order and stop at the first failure, so only one error dialog is
        // shown. The landline number and the card number are not checked here.
        if (email.isEmpty() || confirmEmail.isEmpty() || password.isEmpty() || mobileNumber.isEmpty()) {
            showDialogError("Merci de remplir tout les champs obligatoires");
            return false;
        }
        if (!Helpers.validateMail(email)) {
            showDialogError("Adresses email non valide");
            return false;
        }
        if (!email.equals(confirmEmail)) {
            showDialogError("Les deux adresses email saisies sont différentes");
            return false;
        }
        if (!Helpers.validatePassword(password)) {
            showDialogError(getString(R.string.info_perso_footer_password));
            return false;
        }
        // The spinner text and the mobile number are joined with no separator before validation,
        // so the validator sees the prefix followed directly by the number.
        if (!Helpers.validatePhoneNumber(String.format("%s%s", indicatifMobile, mobileNumber))) {
            showDialogError("Numéro mobile non valide");
            return false;
        }
        return true;
    }

    // Methode permet de tester si le contenue du SECONDlayout est present dans les normes
    private boolean TestIsValidateSecondLayout() {
        // The second address line is the only optional field on this page.
        if (civility == null || lastname.isEmpty() || firstname.isEmpty() || birthdate.isEmpty() ||
                address.getLine1().isEmpty() || address.getPostalCode().isEmpty()
                || address.getCity().isEmpty() || address.getCountry().isEmpty()) {
            showDialogError("Merci de remplir tout les champs obligatoires");
            return false;
        }

        // The age check uses the birthdate string as the date picker wrote it. 14 is the minimum
        // age named in the error message.
        if (Helpers.checkAgeMinimum(birthdate, 14) == false) {
            showDialogError("L'age minimum requis est 14 ans");
            return false;
        }
        return true;
    }

    // Vide le champ de confirmation du numero de carte TAO
    private void setDefaultTAOLayout() {

        // Only the confirmation field is cleared. The number must be retyped each time the TAO
        // page is shown, while the first entry keeps its text.
        EditText et = mFragmentView.findViewById(R.id.editTextINFOPERSO_ConfirmNumberCardTAO);
        et.setText("");
    }

    private void simulCustomerInfo() {
        futureCustomer.setCivility("MALE");
        futureCustomer.setEmail("test@mail.example");
        futureCustomer.setPhoneNumber("600000000");
        futureCustomer.setMobileNumber("600000000");
        futureCustomer.setFirstname("Jean");
        futureCustomer.setLastname("Dupont");

        Address address = new Address();
        address.setCountry("Fr");
        address.setCity("Ville");
        address.setPostalCode("00000");
        address.setLine1("1 rue de l'Exemple");
        futureCustomer.setAddress(address);
    }

    /**
     * When the listener already holds a customer with an email, futureCustomer becomes that same
     * object. Every later updateCustomer call then writes into the object the getter returned, not
     * into the one built in onCreateView.
     */
    private void setDefaultFirstLayout() {
        if (currentListener != null) {
            if (currentListener.getCurrentCustomer() != null && currentListener.getCurrentCustomer().getEmail() != null)
                futureCustomer = currentListener.getCurrentCustomer();

            if (futureCustomer != null) {
                editEmail.setText(futureCustomer.getEmail());
                editConfirmEmail.setText(futureCustomer.getEmail());
                editMobileNumber.setText(futureCustomer.getMobileNumber());
                editPhoneNumber.setText(futureCustomer.getPhoneNumber());

                String myIndPhoneNumber = futureCustomer.getIndicatifPhoneNumber();
                List<String> listIndicatif = Helpers.getListPhoneIndicatif(getContext(), myIndPhoneNumber);
                ArrayAdapter<String> phoneIndicatifAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, listIndicatif);
                spinnerPhoneNumberInd.setAdapter(phoneIndicatifAdapter);

                String myIndMobileNumber = futureCustomer.getIndicatifMobileNumber();

                List<String> listMobileIndicatif = Helpers.getListPhoneIndicatif(getContext(), myIndMobileNumber);

                ArrayAdapter<String> mobileIndicatifAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, listMobileIndicatif);
                spinnerMobileNumberInd.setAdapter(mobileIndicatifAdapter);

            }
        }
    }

    private void setDefaultSecondLayout() {
        if (currentListener != null) {
            // This is the same replacement as in setDefaultFirstLayout. It runs again here because
            // onCreateView can open the second page directly, without passing through the first.
            if (currentListener.getCurrentCustomer() != null && currentListener.getCurrentCustomer().getEmail() != null)
                futureCustomer = currentListener.getCurrentCustomer();
            if (futureCustomer != null) {

                // Civility is matched as a string against the enum names. Any other value leaves
                // the radio group as it is.
                String myCiv = futureCustomer.getCivilityString();
                if (myCiv != null) {
                    if (myCiv.equals(SubscriptionEnum.KindCivility.MALE.toString())) {
                        radioGroupCivility.check(R.id.checkINFOPERSO_isMan);
                    }
                    if (myCiv.equals(SubscriptionEnum.KindCivility.FEMALE.toString())) {
                        radioGroupCivility.check(R.id.checkINFOPERSO_isWoman);
                    }
                }

                editLastname.setText(futureCustomer.getLastname());
                editFirstname.setText(futureCustomer.getFirstname());
                editBirthdate.setText(futureCustomer.getBirthdate());
                Address ad = futureCustomer.getAddress();
                if (ad != null) {
                    editAddressLine1.setText(ad.getLine1());
                    editAddressLine2.setText(ad.getLine2());
                    editPostalCode.setText(ad.getPostalCode());
                    editCity.setText(ad.getCity());
                    editCountry.setText(ad.getCountry());

                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only set when the host context implements the interface. Otherwise it
        // stays null: fields are not prefilled and the customer is never reported.
        if (context instanceof infopersoFragmentListener) {
            currentListener = (infopersoFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that no callback reaches a host the fragment no longer belongs to.
        currentListener = null;
    }

    /**
     *
     * Interface pour communiquer avec les autres fragments et l'activité
     */
    public interface infopersoFragmentListener {

        /**
         * Called with the completed customer once the second page passes validation.
         */
        void onInfoPersoIsValidate(CustomerModel customer);
        /**
         * A customer with a non-null email is treated as already filled in. It becomes
         * futureCustomer, and when the subscription is not TAO the fragment opens on the second
         * page.
         */
        CustomerModel getCurrentCustomer();
        /**
         * isTAO on this subscription decides whether the TAO page is shown first and whether back
         * from the first page returns to it.
         */
        SubscriptionModel getCurrentSubscription();
    }


}
