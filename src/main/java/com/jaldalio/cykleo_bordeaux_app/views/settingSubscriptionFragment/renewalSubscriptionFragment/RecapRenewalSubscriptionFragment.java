/*
 * Shows a summary of the host's current subscription rate, its duration and amount, with a
 * validate button that hands control back to the host. The host supplies the data through
 * getCurrentSubscription and takes the next step through onRecapRenewalIsValidate, both through
 * the listener that onAttach stores. onCreateView reads the subscription right away. The listener
 * must therefore already be attached and must return a subscription with a rate when the view is
 * built.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.renewalSubscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class RecapRenewalSubscriptionFragment extends CykleoFragment
{
  /* ***********************************************************************************************************************************
          LISTENER
    *********************************************************************************************************************************** */
  private recapRenewalFragmentListener currentListener;
  /**
   * The host implements both methods: one gives the subscription to summarize, and the other is
   * told when the user confirms.
   */
  public interface recapRenewalFragmentListener
  {
    public void onRecapRenewalIsValidate();

    SubscriptionModel getCurrentSubscription();
  }


    /* ***********************************************************************************************************************************
          VARIABLES
    *********************************************************************************************************************************** */
  // create a new instance of this fragment.
  public static RecapRenewalSubscriptionFragment createNewInstance() { return new RecapRenewalSubscriptionFragment(); }

  //View
  View mFragmentView;




    /* ***********************************************************************************************************************************
          CREATION DE LA VUE
    *********************************************************************************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    mFragmentView = inflater.inflate(R.layout.setting_renewal_fragment_recap, container, false);

    setFontView_regular(mFragmentView);

    // Read once per view creation, so a later change to the host's subscription does not show
    // until the view is rebuilt.
    SubscriptionModel currentSubscription = currentListener.getCurrentSubscription();

    // Both strings come already formatted from the subscription's rate and are displayed
    // unchanged.
    String stringHour = currentSubscription.getRate().getStringSubscriptionDuration();
    String stringMontant = currentSubscription.getRate().getAmountString();

    ((TextView)mFragmentView.findViewById(R.id.textViewRENEWAL_Duration)).setText(stringHour);
    ((TextView)mFragmentView.findViewById(R.id.textViewRENEWAL_Amount)).setText(stringMontant);


    View viewValidate = mFragmentView.findViewById(R.id.buttonRENAWAL_Validate);

    viewValidate.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Only notifies the host; the fragment does no renewal work itself.
        currentListener.onRecapRenewalIsValidate();
      }
    });
    return mFragmentView;
  }

  @Override
  public void onAttach(Context activity)
  {
    super.onAttach(activity);

    // Only a host that implements the interface is kept; otherwise currentListener stays null.
    if (activity instanceof recapRenewalFragmentListener) { this.currentListener = (recapRenewalFragmentListener) activity; }
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    this.currentListener = null;
  }
}
