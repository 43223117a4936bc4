package com.jaldalio.cykleo_bordeaux_app.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;

import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.MyDatePickerDialog;

/**
 * Device state and dialog shortcuts. The dialogs are shown at once on the given support
 * FragmentManager and returned, so the caller can set their listener afterwards.
 */
public class HelpersUI {

    /* ---------------- Réseau ---------------- */

    public static boolean isConnectedInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /* ---------------- Dialogues ---------------- */

    /** Two-button dialog: the listener gets true for yes, false for no. */
    public static DialogError showDialogInfo(Context context, @StringRes int title, @StringRes int message,
                                             @StringRes int yes, @StringRes int no, FragmentManager fm) {
        return showDialogInfo(context.getString(title), context.getString(message),
                context.getString(yes), context.getString(no), fm);
    }

    /** One-button dialog. */
    public static DialogError showDialogInfo(Context context, @StringRes int title, @StringRes int message,
                                             @StringRes int ok, FragmentManager fm) {
        return showDialogInfo(context.getString(title), context.getString(message), context.getString(ok), null, fm);
    }

    /** A null or empty no text gives a one-button dialog. */
    public static DialogError showDialogInfo(String title, String message, String yes, String no, FragmentManager fm) {
        DialogError dialog = DialogError.createInstance(title, message, yes, no);
        dialog.show(fm, null);
        return dialog;
    }

    public static DialogError showErrorInfo(Context context, @StringRes int title, @StringRes int message,
                                            @StringRes int ok, FragmentManager fm) {
        return showDialogInfo(context, title, message, ok, fm);
    }

    /** Same, with a message text received from the server. */
    public static DialogError showErrorInfo(Context context, @StringRes int title, String message,
                                            @StringRes int ok, FragmentManager fm) {
        return showDialogInfo(context.getString(title), message, context.getString(ok), null, fm);
    }

    /**
     * Opens the date picker on currentDate (layout format; an empty or unreadable text starts on
     * today).
     */
    public static MyDatePickerDialog showDialogTimePicker(String currentDate, FragmentManager fm) {
        MyDatePickerDialog dialog = MyDatePickerDialog.createInstance(currentDate);
        dialog.show(fm, null);
        return dialog;
    }

    /* ---------------- NFC ---------------- */

    /**
     * Returns whether NFC is switched on, and while it is, gives the front activity the tags
     * (foreground dispatch) until disableNFCReader. Reader mode is not used: it would stop the
     * card emulation and the push message the app relies on.
     *
     * @throws NfcNotFoundException when the device has no NFC adapter
     */
    public static boolean activeNFCReader(Activity activity) throws NfcNotFoundException {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null)
            throw new NfcNotFoundException("Aucun adaptateur NFC sur cet appareil");
        if (!adapter.isEnabled())
            return false;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        adapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, intent, flags), null, null);
        return true;
    }

    /** Counterpart of activeNFCReader; does nothing on a device without NFC. */
    public static void disableNFCReader(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null)
            adapter.disableForegroundDispatch(activity);
    }
}
