package com.jaldalio.cykleo_bordeaux_app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;

import java.util.List;

/**
 * Card emulation service. It accepts only CLA 0x00. SELECT (INS 0xA4) always answers 0x90 0x00.
 * READ RECORD (INS 0xB2) with P1 0x00 and P2 0x08 answers with the selected subscription's NDEF
 * string followed by 0x90 0x00.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class HCEHostApduService extends HostApduService
{

    /** The tag used for log messages. */
    private static final String TAG = "HCEHostApduService";
    /** The byte array corresponding to a CLA not supported error status word. */
    private static final byte[] ERROR_CLA = new byte[] { (byte) 0x6E, (byte) 0x00 };
    /** The byte array corresponding to a command parameters invalid error status word. */
    private static final byte[] ERROR_PARAMETERS = new byte[] { (byte) 0x6B, (byte) 0x00 };
    /** The byte array corresponding to an INS not supported error status word. */
    private static final byte[] ERROR_INS = new byte[] { (byte) 0x6D, (byte) 0x00 };
    /** The byte array corresponding to a success status word. */
    private static final byte[] OK_RESULT = new byte[] { (byte) 0x90, (byte) 0x00 };
    /** The byte array corresponding to a NOT FOUND error status word. */
    private static final byte[] Not_FOUND_RESULT = new byte[] { (byte) 0x6A, (byte) 0x83 };

    @Override
    public void onCreate()
    {
        Log.d(TAG, "onCreate ");
        // Called before super.onCreate, so binding the service from a reader already tries to
        // bring MainActivity to the front.
        launchApp();
        super.onCreate();
    }

    /**
     * Lancement de l'appli
     *
     * @return true le lancement est en cours, sinon false
     */
    private boolean launchApp() {
        if(!isAppInForeground(getApplicationContext())) {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);

            getApplicationContext().startActivity(intent);
            return true;
        }
        return  false;
    }

    /**
     * Vérification si l'appli est en cours
     *
     * @param context context encours de l'appli.
     *
     * @return true si c'est le cas, sinon false.
     */
    public static boolean isAppInForeground(Context context) {
        // Only the top task is inspected. An empty list counts as not in foreground, so launchApp
        // then starts MainActivity.
        List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (task.isEmpty()) {
            return false;
        }
        return task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // A command shorter than 2 bytes cannot hold both CLA and INS, so it is answered with the
        // INS error.
        if (commandApdu.length < 2)
            return ERROR_INS;

        // Le premier octet d'un commande(apdu) est le CLA.
        // Le CLA de notre application doit être 0.
        if (commandApdu[0] != (byte) 0x00) {
            return ERROR_CLA;    // Erreur CLA
        }
        // Runs on every command whose CLA is accepted, so each APDU may start MainActivity if
        // another app is in front.
        launchApp();

        if (commandApdu[1] == (byte) 0xA4) {
            // SELECT AID command
            return OK_RESULT;
        } else if (commandApdu[1] == (byte) 0xB2) {
            // READ RECORDS command
            if (commandApdu.length < 4 || commandApdu[2] != (byte) 0x00 || commandApdu[3] != (byte) 0x08) {
                return ERROR_PARAMETERS;
            }

            // This stays the answer when no subscription is selected.
            byte[] response = Not_FOUND_RESULT;

            KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = myKM.inKeyguardRestrictedInputMode();

            // Makes sure getInstance below returns an instance even if none has been created in
            // this process yet.
            if (!DataManager.isInstanced()) {
                DataManager.initInstance(getApplicationContext());
            }

            SubscriptionModel subscriptionModel = DataManager.getInstance().getSubscriptionSelected();

            if (subscriptionModel != null) {

                String ndefMessage = subscriptionModel.toNDEFMessageString();

                // getBytes uses the platform default charset. The payload is followed by the two
                // status bytes, so a 10-byte payload gives a 12-byte response.
                byte[] datas = ndefMessage.getBytes();
                response = new byte[datas.length + OK_RESULT.length];
                System.arraycopy(datas, 0, response, 0, datas.length);
                System.arraycopy(OK_RESULT, 0, response, datas.length, OK_RESULT.length);
            }

            // Locked and unlocked phones get the same response, so the locked value does not
            // change the outcome.
            if (locked) {
                // Phone is locked
                if (subscriptionModel != null) {

                    return response;
                }
            } else {
                // Phone is unlocked
                if (subscriptionModel != null) {

                    return response;
                }
            }

            // we don't respond if we don't have a card number to show
            return Not_FOUND_RESULT;
        } else {
            // Any INS other than 0xA4 or 0xB2.
            return ERROR_INS;
        }
    }

    @Override
    public void onDeactivated(int reason) {
    }

}
