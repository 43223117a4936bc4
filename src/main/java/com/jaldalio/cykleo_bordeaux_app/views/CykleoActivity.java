/*
 * Base activity for the app's screens. It builds a custom action bar whose back, map and menu
 * buttons start hidden, and serves the requests its fragments and dialogs send through
 * onCykleoFragmentRequest: button visibility, error and info dialogs, a progress dialog, the terms
 * page and fonts. On each resume it checks the NFC reader. It then either prompts for NFC settings
 * or sets up pushing the selected subscription as an NDEF message, and asks DataLoader for a token
 * refresh when the logged user's token is flagged; onPause turns the reader off again. Opening the
 * map requires internet access and a validated user token.
 */
package com.jaldalio.cykleo_bordeaux_app.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.entities.TokenAccess;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.helpers.Charsets;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.helpers.NfcNotFoundException;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;

public class CykleoActivity extends FragmentActivity implements CykleoInterface.onCykleoFragmentRequest, NfcAdapter.OnNdefPushCompleteCallback, NfcAdapter.CreateNdefMessageCallback {

    /**
     * Doubles as a flag that the enable-NFC prompt is showing, so repeated resumes don't stack
     * copies; reset when that prompt closes.
     */
    DialogError dialogError = null;
    View contentCustomView;
    public ProgressDialog myProgressDialog;
    /**
     * Null until initPushMessage first fetches the default adapter, and stays null on a device
     * without NFC.
     */
    public NfcAdapter mNfcAdapter;
    private final static int MY_PERMISSIONS_NFC = 2;
    /**
     * Set in onCreate from the host card emulation feature; when true, initPushMessage clears the
     * pushed NDEF message instead of setting one.
     */
    public boolean canUseHCE = false;
    ImageButton imageBack, imageButtonMap, imageMenu;
    TextView textViewTitle;

    /**
     * Runs in onCreate. The button and title fields stay null if the activity has no action bar,
     * and every show/hide helper below except setBlueColorActionBar assumes they were found.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.menu_actionbar_custom);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            contentCustomView = actionBar.getCustomView().findViewById(R.id.contentCustomView);
            imageBack = (ImageButton) actionBar.getCustomView().findViewById(R.id.imageButton_back);
            textViewTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
            textViewTitle.setText("");
            imageMenu = (ImageButton) actionBar.getCustomView().findViewById(R.id.imageButtonMenu);
            imageMenu.setVisibility(View.GONE);
            imageBack.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(View v) {
                    // Sends a full key press, down then up, so the on-screen back button goes
                    // through the same back-key handling as the hardware key.
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
            imageBack.setVisibility(View.GONE);
            imageButtonMap = (ImageButton) actionBar.getCustomView().findViewById(R.id.imageButtonMap);
            imageButtonMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows its own no-internet message; otherwise only a validated token opens
                    // the stations map, and checkValidationPublicToken handles every other case.
                    if(!HelpersUI.isConnectedInternet(CykleoActivity.this))
                    {
                        showDialogInfo(getString(R.string.alert_internet));
                    }else if(checkValidationPublicToken()) {
                        Intent intent = new Intent(CykleoActivity.this, StationsActivity.class);
                        startActivity(intent);
                    }
                }
            });
            imageButtonMap.setVisibility(View.GONE);
        }
    }



    /**
     * Returns true only when online and the logged user's token is validated. Offline it shows an
     * info dialog; with no user token it opens the subscription screen; with an unvalidated token
     * it opens that screen only if the user has a login, otherwise it does nothing. Every path but
     * the validated one returns false, and it expects getUserLog to be non-null whenever a token
     * exists.
     */
    public boolean checkValidationPublicToken() {

        if(!HelpersUI.isConnectedInternet(this))
        {
            showDialogInfo(getString(R.string.alert_internet));
        }else if(DataManager.getInstance().getTokenUserLog() == null) {
            gotoSaveSubscriptionActivity();
        }else if(DataManager.getInstance().getUserLog().getTokenIsValidate() == true) {
            return true;
        }else
        {
            if(DataManager.getInstance().getUserLog().getLogin()!=null)
                gotoSaveSubscriptionActivity();
        }
        return false;
    }

    public void gotoSaveSubscriptionActivity()
    {
        Intent intent = new Intent(this,SaveSubscriptionActivity.class);
        // The subscription screen's result comes back to this activity under the request code
        // ResultRegister.
        startActivityForResult(intent, SaveSubscriptionActivity.ResultRegister);
    }

    public void checkNFCPermissionResult()
    {
        // Asks for the NFC permission only when it isn't granted and no rationale is to be shown;
        // the answer arrives under request code MY_PERMISSIONS_NFC (2).
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.NFC)) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.NFC)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.NFC}, MY_PERMISSIONS_NFC);
            }
        }

    }

    public void setBlueColorActionBar()
    {
        // Does nothing when initActionBar found no action bar.
        if(contentCustomView!=null)
            contentCustomView.setBackgroundColor(getResources().getColor(R.color.vcub_blue_off));
    }

    public void setTextActionBarTitle(String textTitle)
    {
        // A null title leaves the current text unchanged.
        if(textTitle!=null)
            textViewTitle.setText(textTitle);
    }

    /**
     * Replaces any earlier click listener on the menu button.
     */
    void showMenu(View.OnClickListener onClick) {
        imageMenu.setVisibility(View.VISIBLE);
        imageMenu.setOnClickListener(onClick);
    }


    /**
     * Also replaces the map-opening listener set in initActionBar, so later showMapButton calls
     * keep this image and action.
     */
    void showAndChangeMapButton(int srcImageResId, View.OnClickListener onClickListener)
    {
        imageButtonMap.setImageResource(srcImageResId);
        imageButtonMap.setVisibility(View.VISIBLE);
        imageButtonMap.setOnClickListener(onClickListener);
    }

    void showMapButton()
    {
        imageButtonMap.setVisibility(View.VISIBLE);
    }

    public void hideMapButton()
    {
        imageButtonMap.setVisibility(View.GONE);
    }

    public void showBackButton()
    {
        imageBack.setVisibility(View.VISIBLE);
    }

    void hideBackButton()
    {
        imageBack.setVisibility(View.GONE);
    }


    /**
     * initActionBar runs before any fragment can ask for buttons, and checkHCE runs before
     * onResume reads canUseHCE in initPushMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        checkNFCPermissionResult();
        checkHCE();
    }

    void checkHCE()
    {
        canUseHCE = getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    /**
     * Builds a one-record message: MIME media type named by MIME_TYPE, empty id, and the
     * subscription's NDEF string as payload, all encoded as UTF-8.
     */
    public NdefMessage getCardAsNdef(SubscriptionModel subscriptionModel, String MIME_TYPE) {
        byte[] recordHostBytes = subscriptionModel.toNDEFMessageString().getBytes(Charsets.UTF_8);
        byte[] mimeBytes = MIME_TYPE.getBytes(Charsets.UTF_8);
        NdefRecord recordMime = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], recordHostBytes);
        return new NdefMessage(new NdefRecord[] {recordMime});
    }

    /**
     * Reads the selected subscription at call time, so each push reflects the current selection;
     * returns null when none is selected.
     */
    public NdefMessage getNdefMessage() {
        SubscriptionModel subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();
        if (subscriptionSelected != null) {
            return getCardAsNdef(subscriptionSelected, getString(R.string.mime_Type));
        }
        return null;
    }

    /**
     * Registers what Android pushes over NFC for this activity. With a selected subscription and
     * no HCE it sets a static message, a callback that rebuilds it at push time and a completion
     * callback; with HCE, or with no selection, it clears the message.
     */
    private void initPushMessage() {
        if(mNfcAdapter==null)
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Get Selected Subscription
            SubscriptionModel subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();
            if (subscriptionSelected != null) {
                if(canUseHCE)
                {
                    // A null message clears any static push for this activity; no callbacks are
                    // registered on this path.
                    mNfcAdapter.setNdefPushMessage(null, this, this);
                }else
                {
                    mNfcAdapter.setNdefPushMessage(getCardAsNdef(subscriptionSelected, getString(R.string.mime_Type)), this, this);
                    // When a push callback is set Android uses it over the static message, so the
                    // message is rebuilt from the current selection at each push.
                    mNfcAdapter.setNdefPushMessageCallback(this, this);
                    mNfcAdapter.setOnNdefPushCompleteCallback(this, this);
                }
            }else {
                Log.i("initPushMessage","Desactive NdefPush");
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                mNfcAdapter.setNdefPushMessage(null, this, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Either the reader is active and the push is registered, or the user is prompted to
            // enable NFC; an NfcNotFoundException shows a plain alert instead.
            if (HelpersUI.activeNFCReader(this)) {
                initPushMessage();
            } else {
                // Only one prompt at a time: the field is cleared in the close callback, right
                // after NFC settings are opened.
                if (dialogError == null) {
                    dialogError = DialogError.createInstance(getString(R.string.info),
                            getString(R.string.activate_nfc),
                            getString(R.string.start_settings), null);
                    dialogError.setOnDialogError(new DialogError.onDialogError() {
                        @Override
                        public void onDialogErrorClosed(boolean result) {
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(intent);
                            dialogError=null;
                        }
                    });
                    dialogError.show(getSupportFragmentManager(), "Dialog NFC");
                }
            }
        } catch (NfcNotFoundException e) {
            // Shows an alert with a single OK label and no close callback.
            DialogError dialog = DialogError.createInstance(getString(R.string.info), getString(R.string.alert_nfc), getString(R.string.ok), null);
            dialog.show(getSupportFragmentManager(),"Dialog NFC");
        }
        // Runs after the NFC handling, and only when both singletons already exist; a user whose
        // token is flagged for refresh triggers DataLoader's refresh with this activity.
        if (DataManager.isInstanced() && DataLoader.isInstanced()) {
            UserModel userModel = DataManager.getInstance().getUserLog();
            if (userModel != null) {
                TokenAccess tokenAccess = userModel.getTokenAccess();
                if (tokenAccess != null && tokenAccess.getRefreshRequest() == true) {
                    DataLoader.getInstance().refreshToken(CykleoActivity.this);

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the reader off on every pause; onResume re-checks it and re-registers the push.
        HelpersUI.disableNFCReader(this);
    }


    @Override
    public void onNdefPushComplete(NfcEvent event) {
        Log.i("onNdefPushComplete","End Push");
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        Log.i("createNdefMessage","Start Push");
        return getNdefMessage();
    }

    /* Dialog error */
    public void showDialogError(String message) {
        // The title comes from the dialog's ERROR constant, with an OK label and an empty second
        // label.
        String title =  DialogError.dialogTitle.ERROR.toString();
        FragmentManager fm = getSupportFragmentManager();
        DialogError alertDialog = DialogError.createInstance(title, message, "OK", "");
        alertDialog.show(fm, null);
    }

    /* Dialog info */
    public void showDialogInfo(String message) {
        // Same as showDialogError but with the INFO title.
        String title =  DialogError.dialogTitle.INFO.toString();
        FragmentManager fm = getSupportFragmentManager();
        DialogError alertDialog = DialogError.createInstance(title, message, "OK", "");
        alertDialog.show(fm, null);
    }

    /**
     * One progress dialog is created lazily and reused. The user can't cancel it, so the caller
     * must hide it again; hiding before any show does nothing.
     */
    public void showProgress(boolean show) {

        if (show) {
            if (myProgressDialog == null) {
                myProgressDialog = new ProgressDialog(this);
                myProgressDialog.setMessage(getString(R.string.serverWait));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
            }
            myProgressDialog.show();
        } else {
            if (myProgressDialog != null)
                myProgressDialog.dismiss();
        }
    }

    /**
     * The onRequest methods serve calls from CykleoFragment and CykleoDialog, which reach this
     * activity as their host.
     */
    @Override
    public void onRequestShowMapButton() {
        showMapButton();
    }

    @Override
    public void onRequestHideMapButton() {
        hideMapButton();
    }

    @Override
    public void onRequestShowDialogError(String message) {
        showDialogError(message);
    }

    @Override
    public void onRequestShowDialogInfo(String message) {
        showDialogInfo(message);
    }

    @Override
    public void onRequestShowProgress(boolean show) {
        showProgress(show);
    }

    @Override
    public void onRequestOpenCGU() {
        // Opens the terms URL from resources in whatever app handles ACTION_VIEW.
        String urlCGU = getString(R.string.CGU_URL);
        Intent launchURL = new Intent(Intent.ACTION_VIEW);
        launchURL.setData(Uri.parse(urlCGU));
        startActivity(launchURL);
    }

    /*
     Set Font Typeface
    * */
    @Override
    public void setFontView_regular(View rootView) {
        // The font setters pass this activity and rootView to AndroidTypefaceUtility.
        AndroidTypefaceUtility.setFontView_regular(this, rootView);
    }

    @Override
    public void setFontView_bold(View rootView){
        AndroidTypefaceUtility.setFontView_bold(this, rootView);
    }

    @Override
    public void setFontView_italic(View rootView){
        AndroidTypefaceUtility.setFontView_italic(this, rootView);
    }
}
