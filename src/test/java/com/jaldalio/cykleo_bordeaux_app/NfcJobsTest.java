/*
 * Checks under Robolectric how the selected subscription reaches a station's NFC reader, by two
 * routes. The first test passes raw command arrays straight to
 * HCEHostApduService.processCommandApdu and compares each reply with answer(). It covers a read
 * before any customer is logged in, a read after log-in, and four malformed commands. The second
 * test turns on a simulated NFC adapter, builds MainActivity, and reads back both the NDEF message
 * set for pushing and the one the push callback builds on demand. Both tests log in and call
 * checkSelectedSubscriptionInArray() before the selection is read.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;

/** The selected subscription as a bike station's NFC reader gets it: card emulation and Beam. */
public class NfcJobsTest extends StandInTest {

    /**
     * The tests below change one part of READ_RECORD at a time to reach each refusal: the first
     * byte, the two following the instruction, the instruction itself, or the length.
     */
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x04, 0x00, 0x08};
    private static final byte[] READ_RECORD = {0x00, (byte) 0xB2, 0x00, 0x08};

    /**
     * Builds the expected reply: the payload's UTF-8 bytes followed by the two status bytes, each
     * cut to its low 8 bits. For example, answer("", 0x90, 0x00) is the two-byte array {0x90,
     * 0x00}, and a 10-byte payload gives 12 bytes.
     */
    private static byte[] answer(String payload, int sw1, int sw2) {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[data.length + 2];
        System.arraycopy(data, 0, all, 0, data.length);
        all[data.length] = (byte) sw1;
        all[data.length + 1] = (byte) sw2;
        return all;
    }

    @Test
    public void cardEmulationAnswersTheReaderWithTheSelectedSubscription() throws Exception {
        // Created while no customer is logged in, so the first read must report that nothing is
        // selected, while the select is still accepted.
        HCEHostApduService service = Robolectric.buildService(HCEHostApduService.class).create().get();
        assertArrayEquals(answer("", 0x90, 0x00), service.processCommandApdu(SELECT, null));
        assertArrayEquals("nothing selected", answer("", 0x6A, 0x83), service.processCommandApdu(READ_RECORD, null));

        newCustomer("hce@example.org", "Secret#123", 1, false);
        logIn("hce@example.org", "Secret#123");
        DataManager.getInstance().checkSelectedSubscriptionInArray();
        SubscriptionModel selected = DataManager.getInstance().getSubscriptionSelected();

        // The payload carries type O for a customer made with false as newCustomer's last
        // argument, against type A in the Beam test where it is true, then the subscription id and
        // the pin.
        assertArrayEquals(answer("<Type>O</Type><Num>" + selected.getStringId() + "</Num><Pin>1234</Pin>", 0x90, 0x00),
                service.processCommandApdu(READ_RECORD, null));
        // Every refusal comes back with an empty payload and only the status bytes telling which
        // part of the command was wrong.
        assertArrayEquals("class", answer("", 0x6E, 0x00), service.processCommandApdu(new byte[]{(byte) 0x80, (byte) 0xB2, 0x00, 0x08}, null));
        assertArrayEquals("P1/P2", answer("", 0x6B, 0x00), service.processCommandApdu(new byte[]{0x00, (byte) 0xB2, 0x01, 0x0C}, null));
        assertArrayEquals("instruction", answer("", 0x6D, 0x00), service.processCommandApdu(new byte[]{0x00, (byte) 0xCA, 0x00, 0x00}, null));
        assertArrayEquals("too short", answer("", 0x6D, 0x00), service.processCommandApdu(new byte[]{0x00}, null));
    }

    @Test
    public void beamPushesTheSelectedLongTermSubscriptionWithoutCardEmulation() throws Exception {
        // Both the shadow hardware flag and the NFC system feature are set, so that
        // getDefaultAdapter hands back an adapter instead of null.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // Enabled before MainActivity is built: the push message is read right after setup() and
        // idle(), so it must already be registered by then.
        shadowOf(adapter).setEnabled(true);
        String number = newCustomer("beam@example.org", "Secret#123", 4, true).get("number").getAsString();
        logIn("beam@example.org", "Secret#123");
        DataManager.getInstance().checkSelectedSubscriptionInArray();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        String expected = "<Type>A</Type><Num>" + number + "</Num><Pin>1234</Pin>";
        // The first record of the message MainActivity set for pushing: MIME-typed, with the app's
        // mime_Type string as its type and the subscription line as its payload.
        NdefRecord record = shadowOf(adapter).getNdefPushMessage().getRecords()[0];
        assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
        assertEquals(activity.getString(R.string.mime_Type), new String(record.getType(), StandardCharsets.UTF_8));
        assertEquals(expected, new String(record.getPayload(), StandardCharsets.UTF_8));
        // The callback builds its message at push time. Passing null as the event must still give
        // the same payload as the message set beforehand.
        NdefMessage atPush = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);
        assertEquals(expected, new String(atPush.getRecords()[0].getPayload(), StandardCharsets.UTF_8));
    }
}
