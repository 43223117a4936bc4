/*
 * Hosts the app's main screen: a side drawer of six entries that swaps the fragment in a single
 * container, plus the callbacks its fragments raise to open subscription, renewal, settings and
 * padlock-code flows. Drawer taps only record a position and close the drawer, and the
 * drawer-closed listener then builds the fragment, so the swap never runs while the drawer is
 * animating. Child activities are started for a result; onActivityResult sets cardIsUpdated and
 * onResume consumes it by rebuilding entry 2. Flows that need server data first check
 * connectivity, show a progress indicator, call WebServiceManager, then return to the UI thread to
 * update views or start the next activity.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.ListMenuAdapter;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.helpers.InterfaceApplication;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogCadenasCode;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.ContactUsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.HomeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.LegalMentionsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.SubscriptionListFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoAppFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.TutoBikeFragment;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.MyAccountActivity;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.RenewalSubscriptionActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.CustomerWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.RatesResult;

import java.util.ArrayList;

/**
 * Implements the fragment listener interfaces, so the fragments shown in the container call back
 * here for back handling, closing, and subscription actions.
 */
public class MainActivity extends CykleoActivity implements InterfaceApplication.OnBackButtonRegister, TutoAppFragment.TutoAppFragmentAction, InterfaceApplication.OnCloseAppListener, HomeFragment.homeFragmentListener, SubscriptionListFragment.subscriptionListFragmentListener {

    /**
     * Holds the close-app confirmation dialog built in onBackPressed.
     */
    private DialogError dialogError = null;
    /**
     * Drawer entry to build next: 0 app tutorial, 1 bike tutorial, 2 home or subscription list, 3
     * contact, 4 legal mentions, 5 close-account prompt.
     */
    int mCurrentSelectedPosition = 0;
    /**
     * Set just before closing the drawer so that onDrawerClosed knows it must build
     * mCurrentSelectedPosition; it is cleared after every close, so closing the drawer by hand
     * changes nothing.
     */
    private boolean raiseFragment = false;

    /**
     * Request code matched in onRequestPermissionsResult to tell the storage-permission answer
     * apart from other requests.
     */
    private static final int REQUEST_PERMISSION_ENABLE_WRITE_EXTERNAL_STORAGE = 1980 ;

    /**
     * Set by the current fragment through registerBackButton; while null, Back returns to entry 2
     * instead of asking to leave the app.
     */
    InterfaceApplication.OnBackButtonClickedListener backButtonClickedListener;
    ImageView BanImageView;
    DrawerLayout drawer;
    ListMenuAdapter listMenuAdapter;
    ListView navList;

    /**
     * Set in onActivityResult when a child activity may have changed the user's subscriptions;
     * onResume, which runs after it, rebuilds entry 2 and clears the flag.
     */
    boolean cardIsUpdated=false;
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Close requests from a fragment do not finish the activity; they return to entry 2.
     */
    @Override
    public void onClose() {
        selectItem(2);
    }

    /**
     * Toggles the drawer from the menu button; closeOptionsMenu is called only when opening, so an
     * open options menu does not sit over the drawer.
     */
    private void showOpenDrawer() {
        if (drawer.isDrawerOpen(navList)) {
            drawer.closeDrawer(navList);
        } else {
            drawer.openDrawer(navList);
            closeOptionsMenu();
        }
    }


    // If the drawer is open, the fragment is raised once it has closed
    private void selectItem(int position) {
        // The position and checked row are updated at once even when the fragment is built later,
        // so the deferred build in onDrawerClosed reads this value.
        mCurrentSelectedPosition = position;
        if (listMenuAdapter != null) {
            listMenuAdapter.setItemChecked(position);
        }
        // Null check on drawer is needed because listMenuAdapter and drawer are assigned in
        // onCreate; when the drawer is closed, for example at startup, the fragment is built
        // immediately.
        if (drawer != null && drawer.isDrawerOpen(navList)) {
            raiseFragment=true;
            drawer.closeDrawer(navList);
        } else {
            onNavigationDrawerItemSelected(mCurrentSelectedPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Configures the shared toolbar from CykleoActivity: map button shown, back hidden, and
        // the menu button wired to toggle the drawer.
        showMapButton();
        hideBackButton();
        showMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenDrawer();
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navList = (ListView) findViewById(R.id.drawer);

        // Only place a deferred drawer selection is turned into a fragment; see raiseFragment.
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if(raiseFragment){
                    onNavigationDrawerItemSelected(mCurrentSelectedPosition);
                }
                raiseFragment=false;

            }
        });

        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the entry already selected just closes the drawer, so the current
                // fragment and its state are kept.
                if (position != listMenuAdapter.getSelectedPosition()) {
                    raiseFragment=true;
                   mCurrentSelectedPosition = position;
                    listMenuAdapter.setItemChecked(mCurrentSelectedPosition);
                    drawer.closeDrawer(navList);

                } else{
                    drawer.closeDrawer(navList);
                }

            }
        });

        // The adapter must exist before selectItem(2) below, which marks the checked row through
        // it.
        listMenuAdapter = new ListMenuAdapter(this);


        navList.setAdapter(listMenuAdapter);

        // DataManager is a shared singleton; it must be initialised before selectItem(2), because
        // entry 2 reads the logged user from it.
        if(!DataManager.isInstanced()){
            DataManager.initInstance(MainActivity.this);
        }

        // Startup shows entry 2; the drawer is closed at this point, so the fragment is built
        // immediately.
        selectItem(2);


        // Only clears the first-launch flag; nothing else runs on first launch here.
        if(DataManager.getInstance().isFirstTime()) {
            DataManager.getInstance().setIsFirstTime(false);

        }

    }


    /**
     * Builds the fragment for a drawer position and replaces the container content; entry 5 and
     * unknown positions leave fragment null, so no transaction is committed and the current
     * fragment stays.
     */
    public void onNavigationDrawerItemSelected(int position) {

    BanImageView = (ImageView)  findViewById(R.id.ban_layout_image);
        // update the main content by replacing fragments
        CykleoFragment fragment;
        switch (position) {
            case 0:
                fragment = TutoAppFragment.createNewInstance();
               break;
            case 1:fragment = TutoBikeFragment.createNewInstance();
                break;
            case 2:
                // A non-null login means a user is known, so entry 2 shows that user's
                // subscription list; otherwise the home screen with its sign-up choices is shown.
                if(DataManager.getInstance().getUserLog().getLogin() != null){
                    fragment = SubscriptionListFragment.createNewInstance();
                }else {
                    fragment = HomeFragment.createNewInstance();
                }
                break;
            case 3:  fragment = ContactUsFragment.createNewInstance();
                break;
            case 4:  fragment = LegalMentionsFragment.createNewInstance();
                break;
            case 5: fragment = null;
                // Close-account prompt; the drawer row stays checked on 5 until the dialog answer
                // moves the selection back to 2.
                DialogError alert = HelpersUI.showDialogInfo(
                        MainActivity.this,
                        R.string.question_close_my_account_title,
                        R.string.question_close_my_account_message,
                        R.string.text_button_yes,
                        R.string.text_button_no,
                        getSupportFragmentManager());
                alert.setOnDialogError(new DialogError.onDialogError() {
                    @Override
                    public void onDialogErrorClosed(boolean response) {
                        if (response == true) {

                            // Logout runs only on a yes answer, and selectItem(2) runs for either
                            // answer, so after logout entry 2 is rebuilt from the new login state.
                            DataManager.getInstance().Logout();

                        }
                        selectItem(2);
                    }
                });
                break;
            default: fragment = null;
                break;
        }

        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containerMainActivity, fragment)
                    .commit();
        }
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data){

        // Decides per request code whether entry 2 must be rebuilt when this activity resumes.
        if(requestCode == SubscriptionActivity.ResultCreation){

            if(resultCode == RESULT_OK){
                cardIsUpdated=true;
            }else{
                // Even when subscription creation is cancelled or fails, a user with a login still
                // gets a refreshed list, since that activity may have signed them in; without a
                // login nothing is refreshed.
                if(DataManager.getInstance().getUserLog() != null){
                    if(DataManager.getInstance().getUserLog().getLogin() != null){
                        cardIsUpdated=true;
                    }
                }
            }

        }else if(requestCode == SaveSubscriptionActivity.ResultRegister){

            if(resultCode == RESULT_OK){
                cardIsUpdated=true;
            }
        }else
            if(requestCode == RenewalSubscriptionActivity.ResultRenewalSubscription){

                if(resultCode == RESULT_OK){
                    cardIsUpdated=true;
                }
            }else
            if(requestCode == SettingSubscriptionActivity.ResultSetting){

                if(resultCode == RESULT_OK){
                    cardIsUpdated=true;
                }else if(resultCode == MyAccountActivity.SUBSCRIPTION_DELETED){
                    cardIsUpdated=true;
                }
            }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // For example, after SettingSubscriptionActivity returns RESULT_OK, onActivityResult sets
        // the flag, and this resume rebuilds entry 2 once; later resumes do nothing until another
        // result arrives.
        if(cardIsUpdated){
            selectItem(2);
        }
        cardIsUpdated=false;
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // A registered fragment decides what Back does: returning true means it did not consume
        // the press and the app should offer to close; returning false leaves it handled by the
        // fragment.
        if (backButtonClickedListener!= null) {

            if(backButtonClickedListener.onBackButtonClicked()){
                dialogError = HelpersUI.showDialogInfo(MainActivity.this, R.string.close_app_page_title, R.string.question_close_app, R.string.text_button_yes, R.string.text_button_no, getSupportFragmentManager());
                dialogError.setOnDialogError(new DialogError.onDialogError() {

                    @Override
                    public void onDialogErrorClosed(boolean response) {
                        if(response){

                            // finish runs only on a yes answer; a no just dismisses the dialog.
                            MainActivity.super.finish();
                        }
                    }
                });
            }
        }else{

            // Without a registered fragment listener, Back returns to entry 2 instead of leaving
            // the activity.
            selectItem(2);



        }

    }

    @Override
    public void registerBackButton(InterfaceApplication.OnBackButtonClickedListener backButtonClickedListener) {
        this.backButtonClickedListener = backButtonClickedListener;
    }

    @Override
    public void onCloseApp() {
        super.finish();
    }

    @Override
    public void onCadenasClicked(final String idSubscription) {
        if(HelpersUI.isConnectedInternet(MainActivity.this)) {
            if(DataManager.getInstance().isLogged()){
                gotoCadenasClickedEvent(idSubscription);
            }else{

            gotoSaveSubscriptionActivity();

            }
        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }
    }



    private void gotoCadenasClickedEvent(final String idSubscription){

        // Connectivity is checked again because this method issues the network request itself.
        if(HelpersUI.isConnectedInternet(MainActivity.this)) {

            WebServiceManager serviceManager = new WebServiceManager(MainActivity.this);
            showProgress(true);
            serviceManager.getPadlockCode(idSubscription,new WebServiceManager.onRestProtocolResponseInterface() {
                @Override
                public void onResponseCompleted(final Object content, final boolean isError, final WebServiceManager.kindError kindError,String resultMessage) {
                    // The web-service callback may arrive off the main thread, so all dialog and
                    // progress work is posted to the UI thread.
                    runOnUiThread(new Runnable() { @Override public void run() {
                    if(isError){
                        showProgress(false);
                        System.out.println("ERROR getPadlockCode Result");
                        // A connectivity failure shows an error, while any other failure still
                        // opens the padlock dialog with an empty code.
                        if(kindError == WebServiceManager.kindError.ERROR_INTERNET){
                            showDialogError(getString(R.string.alert_internet));
                        }else{
                            FragmentManager fm = getSupportFragmentManager();
                            DialogCadenasCode dialogCC = DialogCadenasCode.createInstance("");
                            dialogCC.show(fm, null);
                        }
                    }else{
                        showProgress(false);
                        // On success the response content is expected to be the code string.
                        String padlockCode = (String) content;
                        FragmentManager fm = getSupportFragmentManager();
                        DialogCadenasCode dialogCC = DialogCadenasCode.createInstance(padlockCode);
                        dialogCC.show(fm, null);
                    }
                    }});
                }
            });

        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }
    }

    @Override
    public void onAbonnementIsChoosed() {

        if(HelpersUI.isConnectedInternet(MainActivity.this)) {

            if(DataManager.getInstance().isLogged()) {
                gotoAbonnementActivity();

            } else if(DataManager.getInstance().getUserLog().getLogin() != null) {
               gotoSaveSubscriptionActivity();

            }else{
                gotoAbonnementActivity();
            }
        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }

    }

    /**
     * Opens SubscriptionActivity once the rates are cached in DataManager; when they are not, it
     * fetches all rates, stores them, and calls itself again on the UI thread so the cached branch
     * can run.
     */
    private void gotoAbonnementActivity(){
        showProgress(true);

        if(DataManager.getInstance().checkRatesArray()) {
            showProgress(false);
            Intent i = new Intent(MainActivity.this, SubscriptionActivity.class);
            startActivityForResult(i, SubscriptionActivity.ResultCreation);

        }else{
            WebServiceManager serviceManager = new WebServiceManager(MainActivity.this);
            serviceManager.getAllRates( new WebServiceManager.onRestProtocolResponseInterface(){
                @Override
                public void onResponseCompleted(Object content, boolean isError, WebServiceManager.kindError kindError, String resultMessage) {

                    // Progress is hidden on every path: here on error, or in the re-entered call
                    // on success.
                    if(isError){
                        runOnUiThread(new Runnable() { @Override public void run() {
                        showProgress(false);
                        System.out.println("ERROR getAllRates Result");
                        // Connectivity is tested again on error to choose between an offline
                        // message and a server-error message.
                        if(!HelpersUI.isConnectedInternet(MainActivity.this)) {
                            showDialogInfo(getString(R.string.alert_internet));
                        }else{
                            showDialogError(getString(R.string.alert_error_server));
                        }
                        }});

                    }else{
                        // The raw list is turned into RatesModel objects through RatesResult
                        // before caching, so SubscriptionActivity reads typed rates from
                        // DataManager.
                        ArrayList RateResultList = (ArrayList) content;
                        RatesResult ratesResult = new RatesResult(RateResultList);
                        ArrayList<RatesModel> ratesModels = ratesResult.getRateModelFromRateContent();
                        DataManager.getInstance().setRatesArray(ratesModels);

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoAbonnementActivity();
                            }
                        });

                    }
                }
            });
        }

    }

    @Override
    public void onSaveSubscriptionIsChoosed() {
        if(HelpersUI.isConnectedInternet(MainActivity.this)) {
            gotoSaveSubscriptionActivity();
        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }
    }

    @Override
    public void onSettingSubscriptionIsChoosed() {
        if(HelpersUI.isConnectedInternet(MainActivity.this)) {
            if(DataManager.getInstance().isLogged()) {
                // With exactly one subscription and none selected, that one is selected
                // automatically, so the settings screen has a subscription to work on; with zero
                // or several, the selection is left as is.
                if(DataManager.getInstance().getSubscriptionArray() != null && DataManager.getInstance().getSubscriptionSelected() == null && DataManager.getInstance().getSubscriptionArray().size() == 1) {
                    DataManager.getInstance().setSubscriptionSelected(DataManager.getInstance().getSubscriptionArray().get(0));
                }

                if(!HelpersUI.isConnectedInternet(MainActivity.this)) {
                    Intent i = new Intent(MainActivity.this, SettingSubscriptionActivity.class);
                    startActivityForResult(i, SettingSubscriptionActivity.ResultSetting);
                }
                else{
                    WebServiceManager serviceManager = new WebServiceManager(MainActivity.this);
                    showProgress(true);

                    // The customer is reloaded from the server before settings open, so the
                    // settings screen works on current customer data.
                    serviceManager.getCustomerBy_Id(DataManager.getInstance().getUserLog().getCustomer().getStringId(), new WebServiceManager.onRestProtocolResponseInterface() {
                        @Override
                        public void onResponseCompleted(final Object content, final boolean isError, WebServiceManager.kindError kindError,String resultMessage) {
                            runOnUiThread(new Runnable() { @Override public void run() {
                            if(isError){
                                showProgress(false);
                                System.out.println("ERROR getCustomerBy_Id Result");
                                if(!HelpersUI.isConnectedInternet(MainActivity.this)) {
                                    showDialogInfo(getString(R.string.alert_internet));
                                }else{
                                    showDialogError(getString(R.string.alert_error_server));
                                }
                            }else{
                                showProgress(false);
                                CustomerWeb cw = (CustomerWeb) content;
                                CustomerModel customerModel = new CustomerModel(cw);
                                // The fresh customer is stored on the logged user before the
                                // activity starts; the request code makes onActivityResult refresh
                                // the list afterwards.
                                DataManager.getInstance().setCustomerToUserLog(customerModel);
                                MainActivity.this.startActivityForResult(new Intent(MainActivity.this, SettingSubscriptionActivity.class), SettingSubscriptionActivity.ResultSetting);
                            }
                            }});
                        }
                    });
                }


            }else{
                gotoSaveSubscriptionActivity();

            }
        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }
    }

    @Override
    public void onRenewalSubscriptionIsChoosed() {
        if(HelpersUI.isConnectedInternet(MainActivity.this)) {
            gotoRenewalActivity();
        }else{
            showDialogInfo(getString(R.string.alert_internet));
        }
    }

    /**
     * Same cache-or-fetch pattern as gotoAbonnementActivity, here for RenewalSubscriptionActivity;
     * the whole callback, including caching the rates, runs on the UI thread before the method
     * re-enters.
     */
    private void gotoRenewalActivity(){
        showProgress(true);

        if(DataManager.getInstance().checkRatesArray()) {
            showProgress(false);
            Intent i = new Intent(MainActivity.this, RenewalSubscriptionActivity.class);
            startActivityForResult(i, RenewalSubscriptionActivity.ResultRenewalSubscription);

        }else{
            WebServiceManager serviceManager = new WebServiceManager(MainActivity.this);
            serviceManager.getAllRates( new WebServiceManager.onRestProtocolResponseInterface(){
                @Override
                public void onResponseCompleted(final Object content, final boolean isError, WebServiceManager.kindError kindError, String resultMessage) {
                    runOnUiThread(new Runnable() { @Override public void run() {
                    if(isError){
                        showProgress(false);
                        System.out.println("ERROR getAllRates Result");
                        if(!HelpersUI.isConnectedInternet(MainActivity.this)) {
                            showDialogInfo(getString(R.string.alert_internet));
                        }else{
                            showDialogError(getString(R.string.alert_error_server));
                        }

                    }else{
                        ArrayList RateResultList = (ArrayList) content;
                        RatesResult ratesResult = new RatesResult(RateResultList);
                        ArrayList<RatesModel> ratesModels = ratesResult.getRateModelFromRateContent();
                        DataManager.getInstance().setRatesArray(ratesModels);
                        gotoRenewalActivity();
                    }
                    }});
                }
            });
        }

    }

    /**
     * Asks for storage access only while the first-time request flag is set and on API 23 or
     * above, where runtime permissions exist; an explanation dialog comes before the system
     * prompt.
     */
    public void requestPERMISSIONS(){

        if (DataManager.getInstance().isFirstTimeRequestLocation() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                DialogError alert=  HelpersUI.showDialogInfo(
                        MainActivity.this,
                        R.string.permission_white_storage_title,
                        R.string.permission_white_storage_message,
                        R.string.yes_text,
                        R.string.no_text,
                        getSupportFragmentManager());
                alert.setOnDialogError(new DialogError.onDialogError() {
                    @Override
                    public void onDialogErrorClosed(boolean response) {

                       // Yes hands over to the system permission prompt, whose answer arrives in
                       // onRequestPermissionsResult; the API level is checked again because
                       // requestPermissions exists only from API 23.
                       if(response){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_PERMISSION_ENABLE_WRITE_EXTERNAL_STORAGE);
                            }
                        }else{

                            HelpersUI.showDialogInfo(
                                    MainActivity.this,
                                    R.string.permission_white_storage_title,
                                    R.string.permission_white_storage_filed,
                                    R.string.ok_text,
                                    MainActivity.this.getSupportFragmentManager());

                            // Only a refusal in this explanation dialog clears the flag, so the
                            // explanation is not shown on later calls; a denial in the system
                            // prompt leaves the flag set.
                            DataManager.getInstance().setIsFirstTimeRequestLocation(false);
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults){
        // The length check covers an interrupted request, which delivers empty results; only an
        // explicit denial of this request shows the failure message.
        if (requestCode == REQUEST_PERMISSION_ENABLE_WRITE_EXTERNAL_STORAGE
                && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            HelpersUI.showDialogInfo(
                    this,
                    R.string.permission_white_storage_title,
                    R.string.permission_white_storage_filed,
                    R.string.ok_text,
                    getSupportFragmentManager());

        }
    }
}
