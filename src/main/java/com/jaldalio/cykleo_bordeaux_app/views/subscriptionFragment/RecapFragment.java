/*
 * Shows the subscription summary before payment and lets the user add time credit, a promotional
 * code or an event code, then confirm. onCreateView reads the subscription from the host through
 * recapFragmentListener and uses isLongTerm and isOccasional to choose which rows are visible.
 * setTotalAmount recomputes the displayed total from the rate, the selected credit and the
 * accepted coupon amount. The coupon and event buttons call WebServiceManager, post the response
 * back through a Handler, and update the shared SubscriptionModel and the fields couponCode,
 * couponCodeAmount and codeEvent. The validate button then passes the credit as a cents string,
 * together with the coupon code, to the host.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.CustomerModel;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.PromotionalCodeWeb;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RateWeb;

import java.util.ArrayList;
import java.util.List;

public class RecapFragment extends CykleoFragment
{

    /**
     * Set in onAttach only if the host implements recapFragmentListener. onCreateView dereferences
     * it straight away.
     */
    private recapFragmentListener currentListener;

    View mFragmentView;
    SubscriptionModel currentSubscription;
    /**
     * Assigned only in the long-term branch of onCreateView. setTotalAmount and the validate
     * button both read it.
     */
    Spinner spinnerCredit;
    CheckBox checkbox_CGU;
    /**
     * Holds the last text submitted through the coupon button. It is set at the click, before the
     * server answers, and it is the value the validate button forwards; it stays null if no coupon
     * was ever submitted.
     */
    String couponCode;
    /**
     * Discount in the same units as the rate amount, which setTotalAmount subtracts. It keeps the
     * value from the last code that returned a result.
     */
    int couponCodeAmount = 0;
    /**
     * Last event code submitted. The response callback reads this field when the answer arrives,
     * not a copy taken at the click.
     */
    String codeEvent;
    TextView textViewRECAP_rateAbonnement,textViewRECAP_dureeAbonnement;
    TextView txt_AmountMontant;
    /**
     * Coupon amount in whole euros, built by integer division; for example 1550 gives "15 €".
     */
    String couponCodeStringAmount;


    public RecapFragment()
    {
    }

    public static RecapFragment createNewInstance()
    {
        return new RecapFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Regular font is applied to the whole view first, then the bold sections, then three text
        // views are set back to regular. Changing this order changes which font those text views
        // end up with.
        mFragmentView = inflater.inflate(R.layout.fragment_subscription_recaptitulatif, container, false);
        setFontView_regular(mFragmentView);
        setFontView_bold(mFragmentView.findViewById(R.id.Layout1));
        setFontView_bold(mFragmentView.findViewById(R.id.layoutRECAP_Montant));
        setFontView_regular(mFragmentView.findViewById(R.id.textViewRECAP_dureeAbonnement));
        setFontView_regular(mFragmentView.findViewById(R.id.textViewRECAP_rateAbonnement));
        setFontView_regular(mFragmentView.findViewById(R.id.textViewRECAP_guaranteeAbonnement));

        // Later setters on currentSubscription, from the code buttons, act on the object returned
        // here.
        this.currentSubscription = this.currentListener.getCurrentSubscription();

        textViewRECAP_rateAbonnement = mFragmentView.findViewById(R.id.textViewRECAP_rateAbonnement);
        textViewRECAP_rateAbonnement.setText(this.currentSubscription.getRate().getAmountString());

        TextView guaranteeAbonnement = mFragmentView.findViewById(R.id.textViewRECAP_guaranteeAbonnement);
        // The guarantee amount comes from DataManager, not from the subscription.
        guaranteeAbonnement.setText(String.format("%s €", DataManager.getInstance().getGuaranteeAmounts()));

        // Only long-term subscriptions set up the credit row. When a card is already on the
        // subscription, the card number is shown in place of the spinner.
        if (this.currentSubscription.isLongTerm())
        {


            final TextView textViewRECAP_CREDIT = mFragmentView.findViewById(R.id.textViewRECAP_CREDIT);

            this.spinnerCredit = mFragmentView.findViewById(R.id.spinnerRECAP_CREDIT);

            if(currentListener.getCurrentSubscription().getCard()!=null){

                spinnerCredit.setVisibility(View.GONE);
                textViewRECAP_CREDIT.setVisibility(View.VISIBLE);
                textViewRECAP_CREDIT.setText(currentListener.getCurrentSubscription().getCard().getNumber());
            }
            else
            {
                spinnerCredit.setVisibility(View.VISIBLE);
                textViewRECAP_CREDIT.setVisibility(View.GONE);
                // The labels are turned back into amounts by stripping the euro sign, so any new
                // entry must keep the whole-euros-then-€ form.
                List<String> credit = new ArrayList<>();
                credit.add("5€");
                credit.add("10€");
                credit.add("20€");
                credit.add("30€");

                final ArrayAdapter<String> adapterCredit = new ArrayAdapter<>(this.getContext(), android.R.layout.simple_spinner_dropdown_item, credit);
                spinnerCredit.setAdapter(adapterCredit);

                // Any selection change redraws the total, less the accepted coupon discount.
                spinnerCredit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        setTotalAmount(couponCodeAmount);
                    }

                    @Override public void onNothingSelected(AdapterView<?> parent)
                    {
                        setTotalAmount(couponCodeAmount);
                    }
                });

            }

        }
        // The duration and rate labels are kept in fields so that the event-code response can
        // refresh them later.
        textViewRECAP_dureeAbonnement = mFragmentView.findViewById(R.id.textViewRECAP_dureeAbonnement);
        textViewRECAP_dureeAbonnement.setText(this.currentSubscription.getRate().getStringSubscriptionDuration());


        LinearLayout layoutRECAP_Adhesion = mFragmentView.findViewById(R.id.layoutRECAP_Adhesion);
        LinearLayout layoutRECAP_Duree = mFragmentView.findViewById(R.id.layoutRECAP_Duree);
        LinearLayout layoutRECAP_CreditTemps = mFragmentView.findViewById(R.id.layoutRECAP_CreditTemps);
        LinearLayout layoutRECAP_Garantie = mFragmentView.findViewById(R.id.layoutRECAP_Guarantee);
        RelativeLayout layoutRECAP_CGU = mFragmentView.findViewById(R.id.layoutRECAP_CGU);
        LinearLayout layoutRECAP_Montant = mFragmentView.findViewById(R.id.layoutRECAP_Montant);
        txt_AmountMontant = mFragmentView.findViewById(R.id.txt_AmountMontant);
        LinearLayout Layout_recap_infoperso = mFragmentView.findViewById(R.id.Layout_recap_infoperso);
        LinearLayout Layout_recap_payment= mFragmentView.findViewById(R.id.Layout_recap_payment);
        TextView textViewRECAP_textLayout1 = mFragmentView.findViewById(R.id.textViewRECAP_textLayout1);


        // Occasional subscriptions show the guarantee and terms rows and hide the total. Other
        // kinds show the time-credit row and the total, and hide the guarantee and terms.
        if (this.currentSubscription.isOccasional())
        {
            layoutRECAP_Duree.setVisibility(View.VISIBLE);
            layoutRECAP_Adhesion.setVisibility(View.VISIBLE);
            layoutRECAP_CreditTemps.setVisibility(View.GONE);
            layoutRECAP_Garantie.setVisibility(View.VISIBLE);
            Layout_recap_payment.setVisibility(View.VISIBLE);
            textViewRECAP_textLayout1.setText(getString(R.string.recap_abonnement_text_body3,"140"));
            Layout_recap_infoperso.setVisibility(View.GONE);
            layoutRECAP_CGU.setVisibility(View.VISIBLE);
            layoutRECAP_Montant.setVisibility(View.GONE);
        }
        else
        {
            layoutRECAP_Duree.setVisibility(View.VISIBLE);
            layoutRECAP_Adhesion.setVisibility(View.VISIBLE);
            layoutRECAP_CreditTemps.setVisibility(View.VISIBLE);
            layoutRECAP_Garantie.setVisibility(View.GONE);
            Layout_recap_payment.setVisibility(View.VISIBLE);
            textViewRECAP_textLayout1.setText(getString(R.string.recap_abonnement_text_body4));
            Layout_recap_infoperso.setVisibility(View.GONE);
            layoutRECAP_CGU.setVisibility(View.GONE);
            layoutRECAP_Montant.setVisibility(View.VISIBLE);


         // setTotalAmount reads spinnerCredit, which is assigned in the long-term branch above and
         // left empty when a card is present.
         setTotalAmount(0);

            // Builds a five-line block: name, birth date, mobile number, first address line, then
            // postal code and city.
            CustomerModel customer = this.currentListener.getCurrentCustomer();
            StringBuilder customerInfo = new StringBuilder();

            customerInfo.append(customer.getFirstname()).append(" ").append(customer.getLastname())
                        .append("\n").append(customer.getBirthdate())
                        .append("\n").append(customer.getMobileNumber())
                        .append("\n").append(customer.getAddress().getLine1())
                        .append("\n").append(customer.getAddress().getPostalCode()).append(" ").append(customer.getAddress().getCity());

            TextView textViewRECAP_customerInfoPerso = mFragmentView.findViewById(R.id.textViewRECAP_customerInfoPerso);
            textViewRECAP_customerInfoPerso.setText(customerInfo);
        }

        // Read by the validate button; only occasional subscriptions require it to be checked.
        this.checkbox_CGU = mFragmentView.findViewById(R.id.checkBoxGARANTIE_validate);

        mFragmentView.findViewById(R.id.buttonRECAP_Validate).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // "0" is sent when the subscription is not long-term or no credit is offered.
                String exportCodeCreditTemps = "0";
                // Credit labels become cents strings; for example "20€" gives "20" and then
                // "2000".
                if (RecapFragment.this.currentSubscription.isLongTerm() && RecapFragment.this.spinnerCredit.getSelectedItem() != null)
                {
                    String codeString = RecapFragment.this.spinnerCredit.getSelectedItem().toString().replace("€", "");
                    exportCodeCreditTemps = String.format("%s00", codeString);
                }
                // Occasional subscriptions must accept the terms first. Other kinds go straight to
                // the host with the same two values.
                if (RecapFragment.this.currentSubscription.isOccasional())
                {
                    if (RecapFragment.this.checkbox_CGU.isChecked())
                    {
                        RecapFragment.this.currentListener.onRecapIsValidate(exportCodeCreditTemps, RecapFragment.this.couponCode);
                    }
                    else
                    {
                        String message = "Merci d'accepter les conditions générales d'utilisation";
                        showDialogError(message);
                    }
                }
                else
                {
                    RecapFragment.this.currentListener.onRecapIsValidate(exportCodeCreditTemps, RecapFragment.this.couponCode);
                }
            }
        });

        mFragmentView.findViewById(R.id.buttonOpenCGU).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                RecapFragment.this.requestOpenCGU();
            }
        });


        final LinearLayout layoutRECAP_CodePromo = mFragmentView.findViewById(R.id.layoutRECAP_CodePromo);
        final LinearLayout layoutRECAP_CodeEvent = mFragmentView.findViewById(R.id.layoutRECAP_CodeEvent);

        // Long-term subscriptions offer a promotional code and other kinds an event code, so only
        // one of the two rows is ever visible.
        if (currentSubscription.isLongTerm())
        {
            layoutRECAP_CodePromo.setVisibility(View.VISIBLE);
            layoutRECAP_CodeEvent.setVisibility(View.GONE);
        }
        else
        {
            layoutRECAP_CodeEvent.setVisibility(View.VISIBLE);
            layoutRECAP_CodePromo.setVisibility(View.GONE);
        }

        // Nothing happens on an empty field or one of only spaces.
        mFragmentView.findViewById(R.id.buttonRECAP_CouponCodeValidate).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {

                EditText CouponCode = mFragmentView.findViewById(R.id.editTextRECAP_CouponCode);
                RecapFragment.this.couponCode = CouponCode.getText().toString().trim();

                // The Handler belongs to the thread that handled the click. Posting through it
                // runs the response handling on that thread, whatever thread the web service
                // answers on.
                final WebServiceManager manager = new WebServiceManager(RecapFragment.this.getContext());
                final Handler handler = new Handler();
                if (!RecapFragment.this.couponCode.isEmpty())
                {
                    showProgress(true);
                    RecapFragment.this.couponCode = RecapFragment.this.couponCode.trim();

                    manager.getPromotionalCode(RecapFragment.this.couponCode, new WebServiceManager.onRestProtocolResponseInterface()
                    {
                        @Override
                        public void onResponseCompleted(Object tramaResponse, boolean isError, WebServiceManager.kindError kind, String textError)
                        {
                            handler.post(new Runnable() { @Override public void run() {
                            // An error leaves the earlier coupon amount and subscription values as
                            // they were; only the dialog reports the failure.
                            if (isError)
                            {
                                showProgress(false);
                                System.out.println("ERROR getPromotionalCode Result");

                                showDialogError("Le code \"" + RecapFragment.this.couponCode + "\" n'est pas valide");
                            }
                            else
                            {
                                showProgress(false);
                                PromotionalCodeWeb result = (PromotionalCodeWeb)tramaResponse;

                                if (result != null)
                                {
                                    // The amount goes both to this fragment, for the on-screen
                                    // total, and to the subscription, together with the code's id.
                                    RecapFragment.this.couponCodeAmount = result.getAmount();
                                    RecapFragment.this.couponCodeStringAmount = String.format("%d %s", (RecapFragment.this.couponCodeAmount / 100), "€");
                                    RecapFragment.this.currentSubscription.setCouponCodeAmount(result.getAmount());
                                    RecapFragment.this.currentSubscription.setPromotionalCodeId(result.getId());

                                }

                                // A null result leaves couponCodeAmount, and an earlier accepted
                                // code, unchanged; the new code is reported invalid.
                                if (result == null || RecapFragment.this.couponCodeAmount == 0)
                                {
                                    showDialogError("Le code \"" + RecapFragment.this.couponCode + "\" n'est pas valide");
                                }
                                else
                                {
                                    // Posting again defers the dialog and the total update to a
                                    // later pass of the same thread's queue.
                                    handler.post(new Runnable()
                                    {
                                        @Override public void run()
                                        {
                                            showDialogInfo("Le code \"" + RecapFragment.this.couponCode + "\" est valide.\nIl a bien été pris en compte.");
                                            // Passes the field, so the total drops by the accepted
                                            // discount. For example, rate 3000 plus credit 1000
                                            // less 500 gives 3500, shown as 35 euros with two
                                            // decimals.
                                            setTotalAmount(couponCodeAmount);


                                        }
                                    });

                                }
                            }
                            }});
                        }
                    });
                }
            }
        });

       // Empty input, or only spaces, is ignored. Any non-null result replaces the subscription's
       // rate and stores the event code.
       mFragmentView.findViewById(R.id.buttonRECAP_CodeEventValidate).setOnClickListener(new View.OnClickListener()
       {
         @Override public void onClick(View view)
          {

            EditText CodeEvent = mFragmentView.findViewById(R.id.editTextRECAP_CodeEvent);
            codeEvent = CodeEvent.getText().toString().trim();

            final WebServiceManager manager = new WebServiceManager(getContext());
            final Handler handler = new Handler();

            if (!codeEvent.isEmpty())
            {
                showProgress(true);
                codeEvent = codeEvent.trim();

                // On success the response is a RateWeb. The handling follows the coupon flow but
                // replaces the rate instead of setting a discount.
                manager.getEventCode(codeEvent, new WebServiceManager.onRestProtocolResponseInterface()
                {
                    @Override public void onResponseCompleted(Object tramaResponse, boolean isError, WebServiceManager.kindError kind, String textError)
                    {
                        handler.post(new Runnable() { @Override public void run() {
                        // On error the subscription keeps its current rate and event code.
                        if (isError)
                        {
                            showProgress(false);
                            System.out.println("ERROR getEventCode Result");

                            showDialogError("Le code \"" + codeEvent + "\" n'est pas valide");
                        }
                        else
                        {
                            showProgress(false);
                            RateWeb result = (RateWeb)tramaResponse;

                            if (result != null)
                            {
                                // Succès de la récupération du code événement : le tarif associé remplace le tarif courant
                                RatesModel ratesModel = new RatesModel(result);
                                RecapFragment.this.currentSubscription.setRate(ratesModel);
                                RecapFragment.this.currentSubscription.setCodeEvent(codeEvent);

                                // Refreshes the rate and duration labels from the new rate. The
                                // total is not recomputed here, so it changes only on the next
                                // setTotalAmount call.
                                handler.post(new Runnable()
                                {
                                    @Override public void run()
                                    {
                                        showDialogInfo("Le code \"" + codeEvent + "\" est valide.\nIl a bien été pris en compte.");
                                        textViewRECAP_rateAbonnement.setText(RecapFragment.this.currentSubscription.getRate().getAmountString());
                                        textViewRECAP_dureeAbonnement.setText(RecapFragment.this.currentSubscription.getRate().getStringSubscriptionDuration());

                                    }
                                });
                            }
                        }
                        }});
                    }
                });
            }



          }
       });



        return mFragmentView;
    }

    /**
     * The parameter shadows the field of the same name. Credit euros get "00" appended to reach
     * the rate's units, the discount is subtracted, and the result is divided by 100 for display.
     * For example, rate 2500 with "10€" selected and no coupon gives 2500 + 1000 = 3500, shown as
     * 35 euros with two decimals.
     */
    private void setTotalAmount( int couponCodeAmount)
    {
        String subscriptonMultiplicator = "00";
        // With a card on the subscription the spinner is empty and no credit is added.
        String creditEuros = spinnerCredit.getSelectedItem() == null ? "0" : spinnerCredit.getSelectedItem().toString().replace("€", "");
        String subscriptionCreditString = String.format("%s%s", creditEuros, subscriptonMultiplicator);

        double totalAmount = currentSubscription.getRate().getAmount() + Double.valueOf(subscriptionCreditString);

        txt_AmountMontant.setText(String.format("%.2f €",(totalAmount - couponCodeAmount)/100));
    }

    /**
     * Sets the listener before onCreateView runs; a host that does not implement the interface
     * leaves it null.
     */
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof recapFragmentListener)
        {
            this.currentListener = (recapFragmentListener)context;
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();
        this.currentListener = null;
    }

    /**
     * Returns true in every case, whereas PaymentFragment returns false.
     */
    @Override public boolean onBackPressed()
    {
        return true;
    }

    /**
     * Implemented by the host activity. It supplies the subscription and the customer, and
     * receives the credit as a cents string ("0" when there is none) and the coupon text, which
     * may be null.
     */
    public interface recapFragmentListener
    {
        SubscriptionModel getCurrentSubscription();

        CustomerModel getCurrentCustomer();

        void onRecapIsValidate(String creditAmount, String couponCode);
    }

}
