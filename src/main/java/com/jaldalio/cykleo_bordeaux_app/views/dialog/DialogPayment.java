/*
 * The amount and the mode are kept in the fragment arguments and copied to fields when the view is
 * built. A tap on Pay locks the dialog, runs requestPayment on a new thread and posts the answer
 * back to the main looper for onProviderAnswer. Every call to the listener goes through mayReport,
 * which sets isReported. So whichever comes first (a payment result, the close button or a cancel)
 * is the only thing reported. Each Pay tap makes its own request id, which is returned with a
 * success.
 */
package com.jaldalio.cykleo_bordeaux_app.views.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Dialogue de paiement par carte. Il affiche le montant et, sur "Payer", demande au prestataire de
 * paiement (adresse : propriété système cykleo.payment.url) de le prendre : paiement réel
 * (isLivePayment) ou simple blocage du dépôt de garantie.
 *
 * Protocole : POST {url}/payments, corps {"requestId","amount" (centimes),"live"}, réponse 200
 * {"status":"PAID"|"DECLINED","transactionId","message"}.
 *
 * Un seul résultat est rendu au listener, sur le thread UI : onPaymentFinish (payé, le dialogue se
 * ferme), onPaymentDeclined (refusé, le panneau "refusé" reste affiché jusqu'à la fermeture),
 * onPaymentCancelled(true) (erreur réseau ou réponse illisible, le dialogue se ferme) ou
 * onPaymentCancelled(false) (l'utilisateur ferme le dialogue avant tout résultat). Pendant l'appel,
 * le dialogue ne peut pas être fermé.
 */
public class DialogPayment extends CykleoDialog
{
    private static final String EXTRAS_AMOUNT = "EXTRAS_AMOUNT";
    private static final String EXTRAS_ISLIVEPAYMENT = "EXTRAS_ISLIVEPAYMENT";

    /**
     * The base URL is read from this JVM system property on each request, with the default used
     * when the property is unset.
     */
    private static final String PAYMENT_URL_PROPERTY = "cykleo.payment.url";
    private static final String PAYMENT_URL_DEFAULT = "https://payment.example";
    /**
     * This timeout is applied separately to connecting and to reading. A stalled provider
     * therefore ends as onPaymentCancelled(true).
     */
    private static final int TIMEOUT_MS = 30000;

    private static final String STATUS_PAID = "PAID";
    private static final String STATUS_DECLINED = "DECLINED";

    private onDialogPayment paymentListener;
    /**
     * These fields are filled from the arguments in onCreateView, so they are set again after a
     * recreation.
     */
    private int amountInCents;
    private boolean isLivePayment;
    // Un seul résultat par dialogue : après un refus, la fermeture ne rapporte plus rien.
    private boolean isReported = false;

    /**
     * These views are set in onCreateView and used only on the main thread, from clicks or from
     * the posted answer.
     */
    TextView textStatus;
    View layoutDeclined;
    TextView messageDeclined;
    View buttonPay, buttonClose;

    public static DialogPayment createInstance(int amountInCents, boolean isLivePayment)
    {
        DialogPayment dialog = new DialogPayment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_AMOUNT, amountInCents);
        bundle.putBoolean(EXTRAS_ISLIVEPAYMENT, isLivePayment);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnDialogPayment(onDialogPayment onDialogPayment)
    {
        this.paymentListener = onDialogPayment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mFragmentView = inflater.inflate(R.layout.dialog_payment, container, false);
        setFontView_regular(mFragmentView);

        this.amountInCents = getArguments().getInt(EXTRAS_AMOUNT);
        this.isLivePayment = getArguments().getBoolean(EXTRAS_ISLIVEPAYMENT);

        ((TextView)mFragmentView.findViewById(R.id.textDIALOGPAYMENT_title)).setText(
            isLivePayment ? R.string.dialog_payment_title_live : R.string.dialog_payment_title_guarantee);
        ((TextView)mFragmentView.findViewById(R.id.textDIALOGPAYMENT_amount)).setText(formatAmount(amountInCents));

        textStatus = mFragmentView.findViewById(R.id.textDIALOGPAYMENT_status);
        layoutDeclined = mFragmentView.findViewById(R.id.layoutDIALOGPAYMENT_declined);
        messageDeclined = mFragmentView.findViewById(R.id.messageDIALOGPAYMENT_declined);
        buttonPay = mFragmentView.findViewById(R.id.buttonDIALOGPAYMENT_pay);
        buttonClose = mFragmentView.findViewById(R.id.buttonDIALOGPAYMENT_close);

        buttonPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { launchPayment(); }
        });
        // reportClosed runs before dismiss. After a decline it reports nothing, because the
        // decline has already used the single report.
        buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reportClosed();
                dismiss();
            }
        });

        return mFragmentView;
    }

    /**
     * Retour ou appui hors du dialogue : même chose que "Fermer".
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Before Pay is tapped, a back press or outside tap reports onPaymentCancelled(false).
        // After a decline has made the dialog cancelable again, it reports nothing.
        super.onCancel(dialog);
        reportClosed();
    }

    // 14000 centimes donnent "140,00 €".
    private static String formatAmount(int cents)
    {
        // Integer division gives the euros and the remainder gives the cents, padded to two
        // digits: 14005 gives 140 and 05.
        return String.format(Locale.FRANCE, "%d,%02d \u20ac", cents / 100, cents % 100);
    }

    private void launchPayment()
    {
        // Cancel and both buttons are locked so the user cannot close the dialog or pay twice
        // while the thread runs. Only a decline unlocks them.
        setCancelable(false);
        buttonPay.setEnabled(false);
        buttonClose.setEnabled(false);
        textStatus.setVisibility(View.VISIBLE);

        // A fresh id is made for each attempt. It is sent in the request body and given back to
        // the listener on success.
        final String requestId = UUID.randomUUID().toString();
        // The values are copied to finals so the worker thread reads no fragment fields.
        final int amount = this.amountInCents;
        final boolean live = this.isLivePayment;
        // The Handler is bound to the main looper, so the answer is handled on the UI thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                PaymentAnswer answer;
                try
                {
                    // Any exception, including a Gson parse failure, becomes a null answer, which
                    // onProviderAnswer reports as onPaymentCancelled(true).
                    answer = requestPayment(requestId, amount, live);
                }
                catch (Exception e)
                {
                    // Réseau, code HTTP autre que 200 ou réponse illisible.
                    answer = null;
                }
                final PaymentAnswer result = answer;
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run() { onProviderAnswer(requestId, result); }
                });
            }
        }, "DialogPayment").start();
    }

    /**
     * Sur le thread UI.
     */
    private void onProviderAnswer(String requestId, PaymentAnswer answer)
    {
        // PAID counts only with a non-empty transaction id. PAID without one falls to the last
        // branch and reports onPaymentCancelled(true).
        if (answer != null && STATUS_PAID.equals(answer.status) && answer.transactionId != null && !answer.transactionId.isEmpty())
        {
            closeDialog();
            if (mayReport())
            {
                paymentListener.onPaymentFinish(answer.transactionId, requestId);
            }
        }
        else if (answer != null && STATUS_DECLINED.equals(answer.status))
        {
            // Views are updated only while the view exists, but the listener still hears about the
            // decline when it does not.
            if (getView() != null)
            {
                textStatus.setVisibility(View.GONE);
                boolean hasMessage = answer.message != null && !answer.message.isEmpty();
                // The provider's message is shown when it is present; otherwise the built-in
                // decline text is shown.
                messageDeclined.setText(hasMessage ? answer.message : getString(R.string.paiment_decline));
                layoutDeclined.setVisibility(View.VISIBLE);
                buttonClose.setEnabled(true);
                // From here the dialog can be closed, but mayReport has already returned true, so
                // that close reports nothing.
                setCancelable(true);
            }
            if (mayReport())
            {
                paymentListener.onPaymentDeclined();
            }
        }
        else
        {
            // A null answer, a status other than PAID or DECLINED, and PAID without a transaction
            // id all end here.
            closeDialog();
            if (mayReport())
            {
                paymentListener.onPaymentCancelled(true);
            }
        }
    }

    private void reportClosed()
    {
        if (mayReport())
        {
            paymentListener.onPaymentCancelled(false);
        }
    }

    // Vrai au premier résultat seulement.
    private boolean mayReport()
    {
        boolean isFirst = !isReported;
        // isReported is set even when no listener is attached, so a result that came before
        // setOnDialogPayment is never reported later.
        isReported = true;
        return isFirst && paymentListener != null;
    }

    private void closeDialog()
    {
        // The isAdded check skips the dismiss when the fragment has already been removed.
        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        if (isAdded())
        {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Hors du thread UI.
     */
    private static PaymentAnswer requestPayment(String requestId, int amount, boolean live) throws IOException
    {
        String baseUrl = System.getProperty(PAYMENT_URL_PROPERTY, PAYMENT_URL_DEFAULT);
        // Trailing slashes are removed so that "base/" does not become "base//payments".
        while (baseUrl.endsWith("/"))
        {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/payments").openConnection();
        try
        {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");

            // Gson writes the field names requestId, amount and live as the JSON keys, so renaming
            // a field changes the request body.
            byte[] body = new Gson().toJson(new PaymentRequest(requestId, amount, live)).getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            // The body is written and the stream closed before getResponseCode waits for the
            // reply.
            out.close();

            // Any status other than 200, even another 2xx, becomes an IOException and so a cancel
            // with error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
            PaymentAnswer answer = new Gson().fromJson(reader, PaymentAnswer.class);
            reader.close();
            // An empty body makes Gson return null, which is treated like a failed call.
            if (answer == null)
            {
                throw new IOException("Empty answer");
            }
            return answer;
        }
        finally
        {
            // disconnect runs on every path, including those that throw.
            connection.disconnect();
        }
    }

    private static class PaymentRequest
    {
        String requestId;
        int amount;
        boolean live;

        PaymentRequest(String requestId, int amount, boolean live)
        {
            this.requestId = requestId;
            this.amount = amount;
            this.live = live;
        }
    }

    /**
     * Gson fills these fields by name. Missing keys stay null, and a missing status leads to the
     * cancel-with-error branch.
     */
    private static class PaymentAnswer
    {
        String status;
        String transactionId;
        String message;
    }

    public interface onDialogPayment
    {
        /**
         * tdID is the provider's transaction id, and pReqID is the request id made in
         * launchPayment.
         */
        void onPaymentFinish(String tdID, String pReqID);

        void onPaymentDeclined();

        /**
         * true after a network, HTTP or parse failure, or an answer that is neither a valid PAID
         * nor DECLINED. false when the user closed the dialog first.
         */
        void onPaymentCancelled(boolean exceptionOrClosed);
    }
}
