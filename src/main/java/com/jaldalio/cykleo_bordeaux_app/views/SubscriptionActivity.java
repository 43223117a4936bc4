/*
 * Runs the customer subscription flow as a chain of fragments in one container. Each fragment
 * reports through a listener callback, and the activity stores that input in the subscription or
 * user being built. It then calls openNextFragment with the name of the step being left, which
 * shows the step after it. Network calls to WebServiceManager post their results back to the UI
 * thread before the flow moves on. Back presses are mapped by hand to the previous step. After
 * payment, the user data is reloaded through DataLoader before the validation step is shown.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.GuaranteeAmountsModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.helpers.Utils;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ChooseKindSubscriptionFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.GuaranteeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.InfoPersoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.PaymentFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.RecapFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.SecretCodeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.SignUpFragment;
import com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment.ValidationFragment;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentSEPAWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.SubscriptionWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.TokenWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.UserWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.CykleoObjectResultError;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.guarantee_amounts.GuaranteeAmountsContent;

import java.util.ArrayList;

/**
 * Définit le workflow de l'utilisateur lorsqu'il souhaite un abonnement Client.
 * Implémente également les callback de validation de l'utilisateur de tous ses Fragments.
 */
public class SubscriptionActivity extends CykleoActivity
        implements ChooseKindSubscriptionFragment.chooseKindFragmentListener,
        InfoPersoFragment.infopersoFragmentListener,
        SignUpFragment.signUpFragmentListener,
        SecretCodeFragment.secretCodeFragmentListener,
        RecapFragment.recapFragmentListener,
        PaymentFragment.paymentFragmentListener,
        ValidationFragment.validationFragmentListener,
        GuaranteeFragment.guaranteeFragmentListener,
        DataLoader.onDataLoader {
    /**
     * Fragment on screen; onBackPressed checks its class to pick the previous step.
     */
    private Fragment currentFragment ;
    public static int ResultCreation = 2222 ;
    /**
     * Name of the step on screen; the callbacks pass it to openNextFragment to move one step
     * forward.
     */
    private fragmentNAME currentFragmentName ;
    private ImageView ban_layout_image ;
    /**
     * Subscription being built; it stays null until onKindIsChoosed creates it from the rates of
     * the chosen kind.
     */
    private SubscriptionModel futureSubscription ;
    /**
     * User being built; it is created in onCreate only when nobody is logged in, and it is
     * replaced by the logged user once one exists.
     */
    private UserModel futureUser ;
    private UserModel userLog ;
    /**
     * Password typed in the personal info step; after the customer is inserted it is sent with the
     * email to get an access token.
     */
    private String passwordTempo ;
    private WebServiceManager webServiceManager ;

    /*
        INIT
     */

    public enum fragmentNAME {
        HOME,
        CHOISIR,
        INSCRIVEZ,
        CODE_SECRET,
        RECAP,
        PAIEMENT,
        VALIDATION,
        INFO_PERSO,
        DEPOT_GARANTIE,
    }

    /**
     * Reads the logged user and creates an empty UserModel only for a guest, so later callbacks
     * can fill in its customer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flow starts again at the kind choice, so no step of a former instance (after a
        // rotation) is restored: it would read a subscription this instance does not have.
        super.onCreate(null);
        setContentView(R.layout.activity_abonnement);

        showBackButton() ;

        userLog = DataManager.getInstance().getUserLog() ;
        if(!DataManager.getInstance().isLogged()) {
            futureUser = new UserModel();
        }

        ban_layout_image = findViewById(R.id.ban_layout_image) ;


        // Lancement du premier Fragment
        currentFragmentName  = fragmentNAME.HOME ;
        // The argument is the step being left, so passing HOME opens the kind choice step.
        openNextFragment(currentFragmentName) ;

        webServiceManager = new WebServiceManager(this) ;
    }

    @Override
    public void onBackPressed() {
        // The fragment on screen handles back first; if it returns false, no step change happens.
        boolean shouldClose = true;
        if(this.currentFragment instanceof CykleoFragment) {
            CykleoFragment cykleoFragment = (CykleoFragment)this.currentFragment;
            shouldClose = cykleoFragment.onBackPressed();
        }
        // Fragments are replaced without a back stack, so each step names its predecessor by
        // passing the step before that to openNextFragment. For example, from the guarantee step
        // CODE_SECRET reopens the recap. There is no branch for ValidationFragment, so back does
        // nothing there.
        if(shouldClose) {


            // Lance le Fragment précédent en fonction de celui-ci
            if(this.currentFragment instanceof ChooseKindSubscriptionFragment) {
                // ChooseKindFragment
                finish();
            }
            else if(this.currentFragment instanceof InfoPersoFragment) {
                // InfoPersoFragment
                futureUser = new UserModel() ;
                // The personal data typed so far was discarded just above, and HOME reopens the
                // kind choice.
                openNextFragment(fragmentNAME.HOME);
            }
            else if(this.currentFragment instanceof SecretCodeFragment) {
                // SecretCodeFragment
                openNextFragment(fragmentNAME.CHOISIR);
            }
            else if(this.currentFragment instanceof RecapFragment) {
                // RecapFragment
                if(DataManager.getInstance().isLogged()){
                    // A logged user reached the recap straight from the kind choice, so HOME
                    // reopens that choice.
                    openNextFragment(fragmentNAME.HOME);
                } else {
                    // A guest reached the recap through the secret code step, and INFO_PERSO
                    // reopens it.
                    openNextFragment(fragmentNAME.INFO_PERSO);
                }
            }
            else if(this.currentFragment instanceof GuaranteeFragment) {
                // GuaranteeFragment
                openNextFragment(fragmentNAME.CODE_SECRET);
            }
            else if(this.currentFragment instanceof PaymentFragment) {
                // PaymentFragment: guarantee for a long-term subscription, else recap
                openNextFragment(futureSubscription.isLongTerm() ? fragmentNAME.RECAP : fragmentNAME.CODE_SECRET);
            }
        }

    }

    /**
     * Maps the step being left to the next fragment and its name. It replaces the container
     * content with that fragment, tagged with the name (for example "RECAP"), and records both as
     * current. Every case sets a fragment, so the null check never skips.
     */
    private void openNextFragment(fragmentNAME fragmentToOpen){
        CykleoFragment nextFragment = null ;
        fragmentNAME futureFragmentName ;

        // SELECT NEXT FRAGMENT
        switch (fragmentToOpen) {
            case HOME:
                // Home -> ChoisirFragment
                futureFragmentName = fragmentNAME.CHOISIR ;
                nextFragment= ChooseKindSubscriptionFragment.createNewInstance(false) ;
                break ;
            case CHOISIR:
                // ChoisirFragment -> InfoPersoFragment OU RecapFragment(logged TRUE)
                if(userLog != null && DataManager.getInstance().isLogged()) {
                    futureFragmentName = fragmentNAME.RECAP ;
                    nextFragment= RecapFragment.createNewInstance() ;
                } else {
                    futureFragmentName = fragmentNAME.INFO_PERSO ;
                    nextFragment= InfoPersoFragment.createNewInstance() ;
                }
                break ;
            case INSCRIVEZ:
                // InscriptionFragment -> SecretCodeFragment
                futureFragmentName = fragmentNAME.CODE_SECRET ;
                nextFragment= SecretCodeFragment.createNewInstance() ;
                break ;
            case INFO_PERSO:
                // InfoPersoFragment -> SecretCodeFragment
                futureFragmentName = fragmentNAME.CODE_SECRET ;
                nextFragment= SecretCodeFragment.createNewInstance() ;
                break ;
            case CODE_SECRET:
                // SecretCodeFragment -> RecapFragment
                futureFragmentName = fragmentNAME.RECAP ;
                nextFragment= RecapFragment.createNewInstance() ;
                break ;
            case RECAP:
                // RecapFragment -> PaymentFragment OU DepotFragment
                if(futureSubscription.isLongTerm()) {
                    futureFragmentName = fragmentNAME.DEPOT_GARANTIE ;
                    nextFragment= GuaranteeFragment.createNewInstance() ;
                } else {
                    futureFragmentName = fragmentNAME.PAIEMENT ;
                    nextFragment= PaymentFragment.createNewInstance(futureSubscription.getGuaranteeAmount(), false, false) ;
                }
                break ;
            case DEPOT_GARANTIE:
                // DepotFragment -> PaymentFragment
                futureFragmentName = fragmentNAME.PAIEMENT;
                // After the guarantee step, the payment covers time credit plus the rate amount,
                // less the accepted promotional code. The second argument is true only on this path.
                nextFragment= PaymentFragment.createNewInstance(futureSubscription.getTimeCredit() + futureSubscription.getRate().getAmount() - futureSubscription.getCouponCodeAmount(), true, false) ;
                break ;
            case PAIEMENT:
                // PaymentFragment -> Validation
                futureFragmentName = fragmentNAME.VALIDATION ;
                nextFragment= ValidationFragment.createNewInstance() ;
                break ;
            default:
                // Only HOME and the unlisted steps VALIDATION and DEPOT... reach here; this case
                // restarts at the kind choice.
                futureFragmentName = fragmentNAME.CHOISIR ;
                nextFragment= ChooseKindSubscriptionFragment.createNewInstance(false) ;
                break;
        }


        // OPEN Fragment
        if(nextFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction() ;
            ft.replace(R.id.containerAbonnementActivity, nextFragment, String.valueOf(futureFragmentName));
            ft.commit() ;

            this.currentFragment = nextFragment ;
            this.currentFragmentName = futureFragmentName ;

            updateBanImage() ;
        }
    }

    /**
     * Picks the banner image for the current step. Steps with no image of their own keep the first
     * value, so VALIDATION shows ban_6d_6, while HOME and unlisted names fall to ban_abonnement.
     * Guarantee and payment share one image.
     */
    public void updateBanImage(){
        int bitmapId = R.mipmap.ban_6d_6 ;
        switch (this.currentFragmentName) {
            case CHOISIR:
                bitmapId = R.mipmap.ban_6d_1 ;
                break ;
            case INSCRIVEZ:
            case INFO_PERSO:
                bitmapId = R.mipmap.ban_6d_2 ;
                break;
            case CODE_SECRET:
                boolean longOrNot = futureSubscription.isLongTerm() ;
                bitmapId = R.mipmap.ban_6d_3 ;
                break ;
            case RECAP:
                bitmapId = R.mipmap.ban_6d_4;
                break ;
            case DEPOT_GARANTIE:
                bitmapId = R.mipmap.ban_6d_5 ;
                break ;
            case PAIEMENT:
                bitmapId = R.mipmap.ban_6d_5 ;
                break ;
            case VALIDATION:
                boolean longOrNotP = futureSubscription.isLongTerm() ;
                break ;
            default:
                bitmapId = R.mipmap.ban_abonnement ;
                break ;
        }

        // Runs after every fragment change, so it needs ban_layout_image, which onCreate sets
        // before opening the first step.
        this.ban_layout_image.setImageResource(bitmapId);

    }

    /*
        CALLBACK des FRAGMENTS
     */

    @Override
    public void onKindIsChoosed(SubscriptionEnum.KindDuration kindDuration) {
        // Creates a new subscription from the rates of the chosen kind, dropping any earlier one.
        // The guarantee amounts are then fetched for later steps.
        this.futureSubscription = new SubscriptionModel(DataManager.getInstance().getRatesModelWithKind(kindDuration)) ;
        webServiceManager.selectAllGuaranteeAmounts(new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                runOnUiThread(new Runnable() { @Override public void run() {
                if(isError){
                    System.out.println("ERROR selectAllGuaranteeAmounts Result");
                    System.out.println(String.valueOf(error));
                    System.out.println(message);
                } else {
                    ArrayList<GuaranteeAmountsContent> amounts = (ArrayList<GuaranteeAmountsContent>)data ;
                    ArrayList<GuaranteeAmountsModel> amountsModel = new ArrayList<>() ;
                    // Each server entry becomes a GuaranteeAmountsModel, and the whole list
                    // replaces the one held by DataManager.
                    for (GuaranteeAmountsContent amount: amounts){
                        amountsModel.add(new GuaranteeAmountsModel(amount));
                    }

                    DataManager.getInstance().setGuaranteeAmountsArray(amountsModel);
                }
                // The flow moves on even when the fetch failed; in that case the amounts in
                // DataManager are left as they were.
                openNextFragment(currentFragmentName) ;
                }});
            }
        });
    }

    /**
     * Fills in the email and phone of the user being built; it needs futureUser and its customer
     * to exist.
     */
    @Override
    public void onInscriptionIsValidate(String email, String telephone) {
        this.futureUser.getCustomer().setEmail(email) ;
        this.futureUser.getCustomer().setMobileNumber(telephone) ;
        openNextFragment(this.currentFragmentName) ;
    }

    @Override
    public void onInfoPersoIsValidate(CustomerModel customer) {
        // Replaces the whole customer with the one typed in, then keeps its password for the token
        // request made after insertion.
        this.futureUser.setCustomer(customer) ;
        passwordTempo = customer.getPassword() ;
        openNextFragment(this.currentFragmentName) ;
    }

    @Override
    public void onSecretCodeIsValidate(String secretCode) {
        // The secret code goes on the customer, which the recap step later inserts on the server.
        this.futureUser.getCustomer().setSecretCode(secretCode) ;
        openNextFragment(this.currentFragmentName) ;
    }

    @Override
    public void onRecapIsValidate(String durationTimeCredit, String codePromo) {
        // Stores the chosen time credit and promo code. These feed the payment amount computed
        // after the guarantee step.
        this.futureSubscription.setTimeCredit(durationTimeCredit) ;
        this.futureSubscription.setCouponCode(codePromo) ;

        // VERIFIED TELEPHONE MOBILE
        this.futureSubscription.getCustomer().verifyPhoneNumber();

        // SI UTILISATEUR LOGGED
        if(DataManager.getInstance().isLogged()) {
            // A logged user needs no insert or login, so the flow moves on at once to guarantee or
            // payment.
            this.futureUser = DataManager.getInstance().getUserLog();
            openNextFragment(this.currentFragmentName);
        } else {
            // INSERT CUSTOMER
            showProgress(true);
            // A guest goes through three chained calls: insert the customer, get a token with the
            // email and saved password, then load the profile to learn the user id. Only after the
            // last one does the flow move on.
            CustomerModel futureCustomer = this.futureUser.getCustomer();
            webServiceManager.insertCustomer(futureCustomer, new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                    runOnUiThread(new Runnable() { @Override public void run() {
                    if(isError){
                        System.out.println("ERROR insertCustomer Result");
                        showProgress(false);

                        // No data means no parsed reply, so a generic server error is shown;
                        // otherwise the server message is shown if there is one. The internet
                        // check after it can add a second dialog, and the user stays on the recap.
                        if(data == null){
                            HelpersUI.showErrorInfo(SubscriptionActivity.this, R.string.info, R.string.alert_error_server, R.string.ok, getSupportFragmentManager());
                        } else {
                            CustomerWeb custo = (CustomerWeb)data ;
                            if(custo.getError() != null){
                                HelpersUI.showErrorInfo(SubscriptionActivity.this, R.string.info, custo.getError().getMessageError(), R.string.ok, getSupportFragmentManager());
                            }
                        }
                        if(!HelpersUI.isConnectedInternet(SubscriptionActivity.this)){
                            HelpersUI.showErrorInfo(SubscriptionActivity.this, R.string.info, R.string.alert_internet, R.string.ok, getSupportFragmentManager());
                        }

                    } else {
                        System.out.println("OK insertCustomer Result");
                        CustomerWeb custo = (CustomerWeb)data ;
                        final CustomerModel customerModel = new CustomerModel(custo) ;
                        // The customer returned by the server replaces the typed one, so later
                        // calls use the server's copy and its id.
                        futureUser.setCustomer(customerModel);

                        final String email = customerModel.getEmail() ;

                        webServiceManager.getPublicTokenAccess(email, passwordTempo, new WebServiceManager.onRestProtocolResponseInterface() {
                            @Override
                            public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                                runOnUiThread(new Runnable() { @Override public void run() {
                                if(isError){
                                    showProgress(false);
                                    System.out.println("ERROR getPublicTokenAccess Result");
                                    if(!HelpersUI.isConnectedInternet(SubscriptionActivity.this)){
                                        showDialogInfo(getString(R.string.alert_internet));
                                    } else {
                                        showDialogError(getString(R.string.alert_error_server));
                                    }
                                } else {
                                    showProgress(false);
                                    TokenWeb tokenWeb = (TokenWeb)data ;
                                    TokenAccess tokenAccess = new TokenAccess(tokenWeb.getAccess_token()) ;
                                    futureUser.setTokenAccess(tokenAccess);
                                    // The new user becomes the logged user from here on, so
                                    // getCurrentCustomer and payementIsFinish read it through
                                    // DataManager.
                                    DataManager.getInstance().setUserLog(futureUser);

                                    webServiceManager.getUserWebProfile(customerModel.getStringId(), new WebServiceManager.onRestProtocolResponseInterface() {
                                        @Override
                                        public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                                            runOnUiThread(new Runnable() { @Override public void run() {

                                            if(isError){
                                                showProgress(false);
                                                System.out.println("ERROR getUserWebProfile Result");
                                                showDialogError(getString(R.string.alert_error_server));
                                            } else {
                                                UserWeb userWeb = (UserWeb)data ;
                                                // The profile id is stored on the logged user;
                                                // payementIsFinish later reads this user's customer
                                                // to refresh it.
                                                DataManager.getInstance().setIdToUserLog(userWeb.getId());

                                                // Occasional subscriptions have no guarantee step,
                                                // so a card guarantee with reference "0" is set here
                                                // before payment.
                                                if(futureSubscription.isOccasional()) {
                                                    PaymentMeanWeb paiementWeb = new PaymentMeanWeb("CREDIT_CARD", "0");
                                                    futureSubscription.setGuaranteePaymentMean(paiementWeb);
                                                }
                                                openNextFragment(currentFragmentName);
                                            }
                                            }});
                                        }
                                    });
                                }
                                }});
                            }
                        });
                    }
                    }});
                }
            });
        }
    }

    @Override
    public void onGuaranteeIsValidate(CustomerModel customerModel, boolean isPrelev, String sepaToken, boolean isCustomer, String rum, String siretCompany) {
        String reference ;
        reference = Utils.generateUniqueRef();

        if(isPrelev) {
            PaymentSEPAWeb paySepa ;
            CustomerModel customSepa ;

            if(isCustomer) {
                customSepa= customerModel ;
            } else {
                customSepa= DataManager.getInstance().getUserLog().getCustomer() ;
            }
            paySepa = new PaymentSEPAWeb(customSepa, rum, siretCompany, reference) ;
            futureSubscription.setGuaranteePaymentMean(paySepa);
        } else {
            PaymentMeanWeb paiementWeb = new PaymentMeanWeb("CREDIT_CARD", reference) ;
            futureSubscription.setGuaranteePaymentMean(paiementWeb);
        }


        // Leaving DEPOT_GARANTIE opens payment for the time credit plus rate, less the coupon.
        openNextFragment(this.currentFragmentName) ;
    }

    @Override
    public void onPayementIsValidate(PaymentMeanWeb paiementWeb) {
        // WEBSERVICE enregistrement
        futureSubscription.setRentsPaymentMean(paiementWeb);

        // A missing or card guarantee takes the same payment means as the rents, while a SEPA
        // guarantee is kept. For an occasional subscription this replaces the placeholder card
        // with reference "0".
        if((futureSubscription.getGuaranteePaymentMean() == null) || (futureSubscription.getGuaranteePaymentMean().getPaymentMethod().equals("CREDIT_CARD"))){
            futureSubscription.setGuaranteePaymentMean(paiementWeb);
        }

        if(futureSubscription.isLongTerm()) {
            showProgress(true);
            webServiceManager.insertSubscriptionLong(futureUser, futureSubscription, new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                    runOnUiThread(new Runnable() { @Override public void run() {
                    if(isError){
                        System.out.println("ERROR insertSubscriptionLong Result");
                        showProgress(false);
                        // Both the internet dialog and the server message can show here, unlike
                        // the occasional branch, which shows only one of them.
                        if(!HelpersUI.isConnectedInternet(SubscriptionActivity.this)){
                            HelpersUI.showErrorInfo(SubscriptionActivity.this, R.string.info, R.string.alert_internet, R.string.ok, getSupportFragmentManager());
                        }
                        if(data != null) {
                            SubscriptionWeb subscriptionWeb = (SubscriptionWeb)data ;
                            if(subscriptionWeb.error != null){
                                showDialogError(subscriptionWeb.error.getMessageError());
                            }
                        }
                    } else {
                        System.out.println("OK insertSubscriptionLong");
                        showProgress(false);
                        payementIsFinish();
                    }
                    }});
                }
            });
        } else {
            showProgress(true);
            webServiceManager.insertSubscriptionOccasional(futureSubscription, new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                    runOnUiThread(new Runnable() { @Override public void run() {
                    if(isError){
                        System.out.println("ERROR insertSubscriptionOccasional Result");
                        showProgress(false);
                        if(!HelpersUI.isConnectedInternet(SubscriptionActivity.this)){
                            HelpersUI.showErrorInfo(SubscriptionActivity.this, R.string.info, R.string.alert_internet, R.string.ok, getSupportFragmentManager());
                        } else {
                            if(data != null) {
                                SubscriptionWeb subscriptionWeb = (SubscriptionWeb) data;
                                if (subscriptionWeb.error != null) {
                                    showDialogError(subscriptionWeb.error.getMessageError());
                                }
                            }
                        }
                    } else {
                        System.out.println("OK insertSubscriptionOccasional Result");
                        // The progress indicator stays on here; onUpdatingFinish hides it once the
                        // reload ends.
                        payementIsFinish();

                    }
                    }});
                }
            });
        }
    }


    /**
     * Refreshes the logged user's id from the profile, then asks DataLoader to reload the app data
     * with this activity as listener, so onUpdatingFinish follows. If the profile call fails, the
     * flow stops on the payment step with an error.
     */
    private void payementIsFinish(){

        String customerId = DataManager.getInstance().getUserLog().getCustomer().getStringId() ;
        webServiceManager.getUserWebProfile(customerId, new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object data, boolean isError, WebServiceManager.kindError error, String message) {
                runOnUiThread(new Runnable() { @Override public void run() {
                if(isError){
                    showProgress(false);
                    System.out.println("ERROR getUserWebProfile Result");
                    showDialogError(getString(R.string.alert_error_server));
                } else {
                    UserWeb userWeb = (UserWeb)data ;
                    DataManager.getInstance().setIdToUserLog(userWeb.getId());
                    DataLoader dataLoader = DataLoader.getInstance() ;
                    dataLoader.setOnDataLoader(SubscriptionActivity.this);
                    dataLoader.updateData(SubscriptionActivity.this);
                }
                }});
            }
        });

    }

    @Override
    public void onUpdatingFinish(boolean success) {
        runOnUiThread(new Runnable() { @Override public void run() {
        showProgress(false);
        // The step is forced to PAIEMENT so that the next call opens validation. This happens even
        // when success is false.
        currentFragmentName = fragmentNAME.PAIEMENT;
        openNextFragment(currentFragmentName);
        }});
    }

    @Override
    public void onPayementIsValidate(int amount) {

    }

    @Override
    public void onValidationIsValidate() {
        // Closes the flow with RESULT_OK for the activity that started it.
        Intent intent = new Intent(this, MainActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public SubscriptionModel getCurrentSubscription() {
        return this.futureSubscription ;
    }

    @Override
    public CustomerModel getCurrentCustomer() {
        // For a logged user, futureUser is first replaced by the logged user, so fragments always
        // see that account's customer. A guest gets the customer being built.
        if(DataManager.getInstance().isLogged()){
            this.futureUser = DataManager.getInstance().getUserLog();
        }
        return this.futureUser.getCustomer() ;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
