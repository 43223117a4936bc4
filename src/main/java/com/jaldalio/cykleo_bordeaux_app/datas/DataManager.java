/*
 * Holds the app's session state as a process-wide singleton: the logged-in user, the cached rates
 * and guarantee amounts, and the user's subscription list with an entry marked selected. The
 * constructor reloads the user and the subscription list through SaverManager and falls back to
 * empty objects, so state is usable once initInstance has run. Each mutator of the user or the
 * subscription list writes the whole object back through SaverManager, while rates and guarantee
 * amounts live only in memory and are lost with the process. Two first-run flags are kept
 * separately in SharedPreferences.
 */
package com.jaldalio.cykleo_bordeaux_app.datas;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.GuaranteeAmountsModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentCBWeb;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class DataManager {

    /**
     * Stays null until initInstance runs, and getInstance returns it as is, so it gives null
     * before then.
     */
    private static DataManager singleInstance = null;

    /**
     * Context passed to the first initInstance call, kept for preference and file access for the
     * life of the singleton.
     */
    private Context mContext;
    /**
     * Non-null after construction unless setUserLog is given null; several mutators call into it
     * without a check.
     */
    private UserModel userLog;

    private ArrayList<GuaranteeAmountsModel> guaranteeAmountsArray;
    private ArrayList<RatesModel> ratesArray;
    /**
     * Loaded from disk at construction; entries are matched by getStringId compared
     * case-insensitively throughout.
     */
    private ArrayList<SubscriptionModel> subscriptionArray;
    // =================  Initialiseur ==================== //

    private DataManager(Context context){
        // The user is loaded before the subscription list, and both reads run synchronously on the
        // calling thread.
        this.mContext = context;
        initUserLog();
        initSubscriptionArray();
    }

    public static void initInstance(Context context) {
        // Later calls are ignored along with their context, so the first caller's context is the
        // one kept.
        if (singleInstance == null) {
            singleInstance = new DataManager(context);
        }
    }

    public static boolean isInstanced(){
        return singleInstance != null;
    }

    public static DataManager getInstance() {
        return singleInstance;
    }



    private SharedPreferences getDataManagerPreferences(){
        // The preferences file is named after the class's simple name and is separate from the
        // serialized files SaverManager writes.
        return mContext.getSharedPreferences(DataManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }
    public boolean isFirstTime(){
        // Defaults to true, so a fresh install reports first time until setIsFirstTime(false) has
        // been stored.
        return getDataManagerPreferences().getBoolean("ISFIRSTTIME", true);
    }

    public void setIsFirstTime(boolean value) {
        SharedPreferences.Editor editor = getDataManagerPreferences().edit();
        editor.putBoolean("ISFIRSTTIME", value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isFirstTime already sees the new value.
        editor.apply();
    }

    public boolean isFirstTimeRequestLocation(){
        return getDataManagerPreferences().getBoolean("isFistTimeRequestLocation", true);
    }

    public void setIsFirstTimeRequestLocation(boolean value) {
        SharedPreferences.Editor editor = getDataManagerPreferences().edit();
        editor.putBoolean("isFistTimeRequestLocation", value);
        editor.apply();
    }

    // =================  UserLog ==================== //

    private void initUserLog() {
        userLog = SaverManager.getUserLogSaved(mContext);
        // SaverManager yields null for a missing, unreadable or incompatible save file; an empty
        // user replaces it so later mutators have an object to call into.
        if ( userLog == null ) userLog = new UserModel();
    }

    public UserModel getUserLog() {
        return userLog;
    }
    public void setUserLog(UserModel user) {
        userLog = user;
        // The in-memory user changes immediately, while the file is written later on a background
        // thread.
        SaverManager.saveUserLog(userLog, mContext);
    }

    public String getTokenUserLog(){
        if ( userLog != null ) return userLog.getToken();
        else return null;
    }

    public void setCustomerToUserLog(CustomerModel customer) {
        // This setter and the three below change the shared user object in place, then persist the
        // whole user rather than just the changed field.
        userLog.setCustomer(customer);
        SaverManager.saveUserLog(userLog, mContext);
    }

    public void setIdToUserLog(int id){
        userLog.setId(id);
        SaverManager.saveUserLog(userLog, mContext);
    }

    public void setTokenAccess(TokenAccess value){
        userLog.setTokenAccess(value);
        SaverManager.saveUserLog(userLog, mContext);
    }

    public void setEmailToUserLog(String email){
        userLog.setEmail(email);
        SaverManager.saveUserLog(userLog, mContext);
    }

    // =================  RatesModel ==================== //

    public ArrayList<RatesModel> getRatesArray(){
        return this.ratesArray;
    }

    public void setRatesArray(ArrayList<RatesModel> rateArray) {
        this.ratesArray = rateArray;
    }

    public boolean checkRatesArray() {
        // True only for a loaded, non-empty list; setRatesArray accepts null, which makes this
        // false.
        return ( ratesArray != null && ! ratesArray.isEmpty() );
    }

    /**
     * Linear scan that returns the first rate whose kind is the same enum constant; null when the
     * list is unset or holds no match.
     */
    public RatesModel getRatesModelWithKind(SubscriptionEnum.KindDuration kind) {
        if ( ratesArray != null ) {
            for (RatesModel ratesModel: ratesArray ) {
                if ( ratesModel.getPersoKind() == kind ) return ratesModel;
            }
        }
        return null;
    }

    // ========== GuaranteeAmounts

    public String getGuaranteeAmounts() {
        GuaranteeAmountsModel guaranteeAmountsModel = getGuaranteeAmountsModelWithKind(GuaranteeAmountsModel.KindGuaranteeType.BASIC_NORMAL);
        // Uses the BASIC_NORMAL entry; when amounts are not loaded or lack that kind, the fixed
        // string "140" is returned instead.
        if( guaranteeAmountsModel != null  ) return guaranteeAmountsModel.getStringAmount();
        else return "140";
    }

    public GuaranteeAmountsModel getGuaranteeAmountsModelWithKind(GuaranteeAmountsModel.KindGuaranteeType kind) {
        if ( guaranteeAmountsArray != null ) {
            for (GuaranteeAmountsModel amountsModel: guaranteeAmountsArray ) {
                if ( amountsModel.getKindGuaranteeType() == kind ) return amountsModel;
            }
        }
        return null;
    }

    public void setGuaranteeAmountsArray(ArrayList<GuaranteeAmountsModel> guaranteeAmountsArray) {
        this.guaranteeAmountsArray = guaranteeAmountsArray;
    }

    public boolean checkGuaranteeAmountsArray() {
        return ( guaranteeAmountsArray != null && ! guaranteeAmountsArray.isEmpty() );
    }

    // =================  Subscription - Début ==================== //

    private void initSubscriptionArray() {
        subscriptionArray = SaverManager.getSubscriptionArraySaved(mContext);
        if ( subscriptionArray == null ) subscriptionArray = new ArrayList<>();
    }

    // ========== Array Gestion

    public ArrayList<SubscriptionModel> getSubscriptionArray() {
        return subscriptionArray;
    }

    void setSubscriptionArray(ArrayList<SubscriptionModel> subscriptionModels) {
        // Copies the given list so later changes to the caller's list don't reach the cache; a
        // null argument keeps the current list but still saves it.
        if ( subscriptionModels != null ) subscriptionArray = new ArrayList<>(subscriptionModels);
        SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
    }

    public void addSubscriptionInArray(SubscriptionModel subscription) {
        // checkSubscriptionArray always returns true, so this branch always runs; the call only
        // guarantees the list is not null.
        if ( checkSubscriptionArray() ) {
            boolean addSubscription = true;
            for ( SubscriptionModel subscriptionModel : subscriptionArray ) {
                // Every existing entry whose id matches case-insensitively is replaced in place,
                // so stored ids "A1" and "a1" both match an incoming "A1"; set keeps the size
                // unchanged during the loop.
                if( subscriptionModel.getStringId().equalsIgnoreCase( subscription.getStringId() ) ) {
                    subscriptionArray.set(subscriptionArray.indexOf(subscriptionModel), subscription);
                    addSubscription = false;
                }
            }
            // Appended only when nothing matched, so the list grows by at most one entry per call.
            if ( addSubscription ) subscriptionArray.add(subscription);
            SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
        }
    }

    private void LongTermIsFirstInArray() {
        if ( checkSubscriptionArray() && userLog.haveLongTermSubscription()) {
            for ( SubscriptionModel subscriptionModel : subscriptionArray ) {
                if ( subscriptionModel.isLongTerm() ) {
                    int position = subscriptionArray.indexOf(subscriptionModel);
                    if ( position != 0 ) {
                        subscriptionArray.add(subscriptionArray.get(0));
                        subscriptionArray.set(0, subscriptionModel);
                        subscriptionArray.remove(position);
                    }
                }
            }
        }
    }

    /**
     * Marks index 0 selected and clears the flag on every other entry; an empty list is left
     * untouched.
     */
    private void FirstIsSelected(){
        int position = 0;
        for (SubscriptionModel subscriptionModel : subscriptionArray) {
            if ( position == 0 ) subscriptionModel.setSelected(true);
            else subscriptionModel.setSelected(false);
            position++;
        }
    }

    /**
     * Replaces a null or empty list with a new empty one and returns true in every case, so
     * callers' if-checks never skip their body.
     */
    public boolean checkSubscriptionArray() {
        if (subscriptionArray == null || subscriptionArray.isEmpty() ) {
            subscriptionArray = new ArrayList<>();
        }
        return true;
    }

    void checkHaveLongTermSubscriptionInArray() {
        boolean haveLongTermSubscription = false;
        for ( SubscriptionModel subscriptionModel : subscriptionArray ) {
            // Only an entry that is both long-term and active counts; the flag ends false for an
            // empty list or when each long-term entry is inactive, and is stored on the user
            // either way.
            if ( subscriptionModel.isLongTerm() && subscriptionModel.isActif()) {
                if ( userLog != null ) haveLongTermSubscription = true;
            }
        }
        if ( userLog != null ) {
            userLog.setHaveLongTermSubscription(haveLongTermSubscription);
            SaverManager.saveUserLog(userLog, mContext);
        }

    }

    void checkHaveOccasionalSubscriptionInArray() {
        boolean haveOccasionalSubscription = false;
        for (SubscriptionModel subscriptionModel : subscriptionArray) {
            // Unlike the long-term check, activity is not tested here: any occasional entry sets
            // the flag.
            if (subscriptionModel.isOccasional()) {
                if (userLog != null) haveOccasionalSubscription = true;
            }
        }
        if (userLog != null) {
            userLog.setHaveOccasionalSubscription(haveOccasionalSubscription);
            SaverManager.saveUserLog(userLog, mContext);
        }
    }


    // ========== Subscription Selected

    public SubscriptionModel getSubscriptionSelected() {
        // Returns the first selected entry in list order, or null when the list is empty or
        // nothing is selected.
        if ( checkSubscriptionArray() ) {
            for (SubscriptionModel subscription : subscriptionArray) {
                if (subscription.isSelected()) {
                    return subscription;
                }
            }
        }
        return null;
    }

    public void setSubscriptionSelected(SubscriptionModel subscriptionModel) {
        if( subscriptionModel != null ) {
            for ( SubscriptionModel subscription : getSubscriptionArray() ) {
                // Selection goes by id, not identity, so passing a copy selects the stored entry;
                // each entry whose id matches case-insensitively becomes selected and the rest are
                // cleared.
                if ( subscription.getStringId().equalsIgnoreCase( subscriptionModel.getStringId() ) )
                    subscription.setSelected(true);
                else subscription.setSelected(false);
            }
            SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
        }
    }

    public void checkSelectedSubscriptionInArray() {
        // An empty list is left with no selection.
        if ( ! subscriptionArray.isEmpty() ) {
            boolean selectedFound = false;
            for (SubscriptionModel subscription : subscriptionArray) {
                if (subscription.isSelected()) {
                    selectedFound = true;
                }
            }
            if (!selectedFound) {
                // When nothing is selected the first entry becomes the selection, and
                // setSubscriptionSelected then clears the others and saves the list; for entries B
                // and C with neither selected, B ends selected.
                subscriptionArray.get(0).setSelected(true);
                setSubscriptionSelected(subscriptionArray.get(0));
            }
        }
    }

    public void deleteSubscriptionSelectedInArray() {
        // A selected entry must exist before this call: with none, indexOf(null) gives -1 and
        // remove(-1) throws IndexOutOfBoundsException.
        int position = subscriptionArray.indexOf(getSubscriptionSelected());
        subscriptionArray.remove(position);
        // == Mise à jour
        SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
    }

    public void setVersionToSubscriptionSelected(int version){
        // Changes the stored entry in place, then saves the whole list; the same precondition
        // holds, since with no selection get(-1) throws.
        int position = subscriptionArray.indexOf(getSubscriptionSelected());
        subscriptionArray.get(position).setVersion(version);
        // == Mise à jour
        SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
    }

    public void setBalanceToSubscriptionSelected(int balance){
        // Same in-place update and save as for the version, applied to the balance.
        int position = subscriptionArray.indexOf(getSubscriptionSelected());
        subscriptionArray.get(position).setBalance(balance);
        // == Mise à jour
        SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
    }

    // =================  Subscription - Fin ==================== //

    // =================  Déconnexion - Début ==================== //

    public void Logout() {
        // Reset
        setUserLog(new UserModel());
        // Both setters persist the reset user and the empty list; the saves below start further
        // background writes of that same state.
        setSubscriptionArray(new ArrayList<SubscriptionModel>());
        // == Mise à jours
        SaverManager.saveUserLog(userLog, mContext);
        SaverManager.saveSubscriptionArray(subscriptionArray, mContext);
    }

    // =================  Déconnexion - Fin ==================== //

    // =================  Data Test   ==================== //

    public boolean isLogged() {
        // A user without a token is never logged in; with one, the result is the user's own
        // validation flag.
        if ( userLog != null && userLog.getToken() != null) return userLog.getTokenIsValidate();
        else return false;
    }

    /**
     * Builds a fixed sample yearly subscription paid by card and stores it through
     * addSubscriptionInArray, which also saves the list.
     */
    public void addTestSubscriptionInArray(){
        RatesModel ratesModelTest = new RatesModel();
        ratesModelTest.setPersoKind(SubscriptionEnum.KindDuration.YEAR);
        ratesModelTest.setAmount(1000.00);
        ratesModelTest.setName("Abonnement Annuel");
        // == Subscription
        SubscriptionModel subscription = new SubscriptionModel(ratesModelTest);
        subscription.setId(196356);
        subscription.setVersion(1);
        subscription.setBeginDate("2019-04-29T17:49:35Z");
        subscription.setEndDate("2019-04-30T09:57:53Z");
        subscription.setStatus("ACTIVE");
        subscription.setSubscriptionPaymentMethod("CREDIT_CARD");
        // == Payment CB
        PaymentCBWeb paymentTest = new PaymentCBWeb( "123456", "987654321");
        subscription.setRentsPaymentMean(paymentTest);
        subscription.setGuaranteePaymentMean(paymentTest);
        // === Validation
        subscription.setBalance(1234);
        subscription.setAutomaticSubscriptionRenewal(false);
        subscription.setSubscriptionRenewalDone(false);
        subscription.setCardRequestInProgress(false);
        subscription.setPrePayment(true);
        subscription.setId_service(8);
        addSubscriptionInArray(subscription);
        // The long-term flag is set only in memory here; it reaches disk at the next user save.
        userLog.setHaveLongTermSubscription(true);
    }

    // =================  Data Test   ==================== //
}
