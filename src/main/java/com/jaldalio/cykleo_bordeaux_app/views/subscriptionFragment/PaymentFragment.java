/*
 * Collects a card payment for one subscription step. The amount and two flags arrive as fragment
 * arguments, and launchPayment opens a DialogPayment for the whole-number amount. That dialog's
 * callbacks lead to sendSubscriptionToServer on success, or to onPaymentFailed on a decline or
 * cancel. The host activity supplies the subscription and receives the result through
 * paymentFragmentListener, which is set in onAttach and cleared in onDetach. The returnAmount flag
 * decides whether the host gets back only the amount or a PaymentCBWeb built from the dialog's two
 * identifiers, and it also changes what the back key does.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogError;
import com.jaldalio.cykleo_bordeaux_app.views.dialog.DialogPayment;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentCBWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PaymentMeanWeb;

public class PaymentFragment extends CykleoFragment
{
    /**
     * Argument keys read back in onCreateView. The values live in the fragment's arguments Bundle,
     * so Android restores them when it recreates the fragment.
     */
    private static String EXTRAS_AMOUNT = "EXTRAS_AMOUNT";
    private static String EXTRAS_ISLIVEPAYMENT = "EXTRAS_ISLIVEPAYMENT";
    private static String EXTRAS_RETURNAMOUNT = "EXTRAS_RETURNAMOUNT";


    /**
     * Set only when the attaching context implements paymentFragmentListener. onCreateView and the
     * payment callbacks dereference it, so the host activity must implement the interface.
     */
    private paymentFragmentListener currentListener;

    View mFragmentView;
    SubscriptionModel currentSubscription;
    double valueAmount;
    boolean isLivePayment, returnAmount;
    /**
     * Amount given to the dialog and, when returnAmount is set, handed back to the host. It is
     * recomputed on each launchPayment call.
     */
    int allCents = 0;
    DialogError dialogError;

    /**
     * Factory to use instead of the constructor, so that the amount and flags reach the fragment
     * through its arguments.
     */
    public static PaymentFragment createNewInstance(double value, boolean isLivePayment, boolean returnAmount)
    {
        PaymentFragment fragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(EXTRAS_AMOUNT, value);
        bundle.putBoolean(EXTRAS_ISLIVEPAYMENT, isLivePayment);
        bundle.putBoolean(EXTRAS_RETURNAMOUNT, returnAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Failure banner that onPaymentFailed fills in. It is hidden each time the view is built, so a
     * fresh view never starts with an old message.
     */
    LinearLayout layoutPAYEMENT_declined;
    TextView messagePAYEMENT_declined;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        mFragmentView = inflater.inflate(R.layout.fragment_subscription_paiement, container, false);
        setFontView_bold(mFragmentView);

        // Needs currentListener, which onAttach sets before Android creates the view.
        this.currentSubscription = this.currentListener.getCurrentSubscription();

        this.valueAmount = getArguments().getDouble(EXTRAS_AMOUNT);
        this.isLivePayment = getArguments().getBoolean(EXTRAS_ISLIVEPAYMENT);
        this.returnAmount = getArguments().getBoolean(EXTRAS_RETURNAMOUNT);

        layoutPAYEMENT_declined = mFragmentView.findViewById(R.id.layoutPAYEMENT_declined);
        messagePAYEMENT_declined = mFragmentView.findViewById(R.id.messagePAYEMENT_declined);
        layoutPAYEMENT_declined.setVisibility(View.GONE);

        mFragmentView.findViewById(R.id.buttonPAYMENT_openWebView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchPayment();
            }
        });
        // The payment dialog opens as soon as the view is built. The button only reopens it, for
        // example after a decline or cancel. A dialog left from an earlier view is replaced.
        launchPayment();
        return mFragmentView;
    }

    private void launchPayment()
    {
        try
        {
            // The cast drops any fraction; for example 1500.7 becomes 1500.
            allCents = (int)valueAmount;
        }
        catch (java.lang.Exception e)
        {
            allCents = 0;
        }



        // A zero or negative amount opens no dialog, so the screen shows only its button and none
        // of the callbacks below can fire.
        if (allCents > 0)
        {
            // A dialog kept from an earlier view of this screen no longer has a listener.
            DialogPayment open = (DialogPayment) getFragmentManager().findFragmentByTag("DialogPayment");
            if (open != null) open.dismiss();
            // The dialog gets the truncated amount and the live-payment flag. Its outcome arrives
            // only through the listener set below.
            DialogPayment dialog = DialogPayment.createInstance(allCents, isLivePayment);
            dialog.setOnDialogPayment(new DialogPayment.onDialogPayment()
            {
                @Override public void onPaymentFinish(String tdID, String pReqID)
                {
                    sendSubscriptionToServer(tdID, pReqID);
                }

                @Override public void onPaymentDeclined()
                {
                    String declinedMsg = getString(R.string.paiment_decline);
                    onPaymentFailed(declinedMsg);
                }

                // Both outcomes show the failure banner. True selects the exception text, and
                // false uses the same text as a decline.
                @Override public void onPaymentCancelled(boolean exceptionOrClosed)
                {
                    if (exceptionOrClosed)
                    {
                        String cancelledMsg = getString(R.string.paiment_exception);
                        onPaymentFailed(cancelledMsg);
                    }
                    else
                    {
                        String cancelledMsg = getString(R.string.paiment_decline);
                        onPaymentFailed(cancelledMsg);
                    }
                }
            });
            // Shown under the same tag that is searched above, which lets the next launch find and
            // dismiss this dialog.
            dialog.show(getFragmentManager(), "DialogPayment");
        }
    }

    /**
     * Hands the result to the host rather than calling a server itself. With returnAmount the host
     * gets the integer amount; otherwise it gets the dialog's two identifiers wrapped in a
     * PaymentCBWeb, through the PaymentMeanWeb overload.
     */
    private void sendSubscriptionToServer(String tdID, String pReqID)
    {
        if (returnAmount)
        {
            currentListener.onPayementIsValidate(allCents);
        }
        else
        {
            PaymentCBWeb payment = new PaymentCBWeb(tdID, pReqID);
            currentListener.onPayementIsValidate(payment);
        }
    }

    /**
     * The internet alert comes on top of the banner: the banner and its message are updated
     * whether or not the device is connected.
     */
    private void onPaymentFailed(String message)
    {

        if (!HelpersUI.isConnectedInternet(getActivity()))
        {
            showDialogInfo(getString(R.string.alert_internet));
        }

        layoutPAYEMENT_declined.setVisibility(View.VISIBLE);
        messagePAYEMENT_declined.setText(message);
    }

    private void simulFalseValidation()
    {
        String tdID = "123123";
        String rID = "12345678";


        if (returnAmount)
        {
            currentListener.onPayementIsValidate(allCents);
        }
        else
        {
            PaymentCBWeb payment = new PaymentCBWeb(tdID, rID);
            currentListener.onPayementIsValidate(payment);
        }
    }


    /**
     * Android calls this before onCreateView, so the listener is in place when the view reads the
     * subscription.
     */
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof paymentFragmentListener)
        {
            this.currentListener = (paymentFragmentListener)context;
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();
        this.currentListener = null;
    }

    /**
     * With returnAmount the host activity closes at once. Otherwise a yes/no dialog asks first,
     * and only the yes button closes the activity. In both cases false is returned.
     */
    @Override public boolean onBackPressed()
    {
        if (returnAmount)
        {
            getActivity().finish();
        }
        else
        {
            this.dialogError = HelpersUI.showDialogInfo(
                getActivity(), R.string.info, R.string.guarantee_question_to_back, R.string.text_button_yes, R.string.text_button_no,
                this.getFragmentManager());

            this.dialogError.setOnDialogError(new DialogError.onDialogError()
            {
                @Override public void onDialogErrorClosed(boolean isYesBtn)
                {
                    if (isYesBtn)
                    {
                        PaymentFragment.this.getActivity().finish();
                    }
                }
            });
        }

        return false;
    }

    /**
     * Implemented by the host activity. The two onPayementIsValidate overloads carry the
     * amount-only result and the payment-means result.
     */
    public interface paymentFragmentListener
    {
        SubscriptionModel getCurrentSubscription();
        void onPayementIsValidate(int amount);

        void onPayementIsValidate(PaymentMeanWeb paymentMeanWeb);
    }

}
