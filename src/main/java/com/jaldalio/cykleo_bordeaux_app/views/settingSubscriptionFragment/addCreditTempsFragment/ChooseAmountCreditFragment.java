/*
 * Shows four fixed credit buttons and reports the chosen amount to the hosting context. onAttach
 * keeps the host as the listener only when it implements chooseAmountCreditFragmentListener,
 * onCreateView wires each button to call that listener, and onDetach clears it. Clicks therefore
 * reach the host only between attach and detach.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.addCreditTempsFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class ChooseAmountCreditFragment extends CykleoFragment
{
  /* ***********************************************************************************************************************************
          LISTENER
    *********************************************************************************************************************************** */

  private chooseAmountCreditFragmentListener currentListener;
  /**
   * Callback the host context implements to receive the picked amount; this fragment does nothing
   * further with the amount after the call.
   */
  public interface chooseAmountCreditFragmentListener
  {
    /**
     * Receives 500, 1000, 2000 or 3000, each a hundred times the number in the pressed button's
     * field name; for example, buttonAmount_20 sends 2000.
     */
    public void onChooseAmountCreditIsValidate(int amount);
  }


    /* ***********************************************************************************************************************************
          VARIABLES
    *********************************************************************************************************************************** */

  // create a new instance of this fragment.
  public static ChooseAmountCreditFragment createNewInstance() { return new ChooseAmountCreditFragment(); }

  //View
  View mFragmentView;

  Button buttonAmount_5;
  Button buttonAmount_10;
  Button buttonAmount_20;
  Button buttonAmount_30;



    /* ***********************************************************************************************************************************
          CREATION DE LA VUE
    *********************************************************************************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    //Recuperation de la vue
    mFragmentView = inflater.inflate(R.layout.setting_fragment_choose_amount_credit_temps, container, false);

    setFontView_regular(mFragmentView);

    // The casts assume each of these ids is a Button in the layout; a different widget type there
    // throws ClassCastException at this point.
    buttonAmount_5 = (Button)mFragmentView.findViewById(R.id.buttonAmountCredit_5);
    buttonAmount_10 = (Button)mFragmentView.findViewById(R.id.buttonAmountCredit_10);
    buttonAmount_20 = (Button)mFragmentView.findViewById(R.id.buttonAmountCredit_20);
    buttonAmount_30 = (Button)mFragmentView.findViewById(R.id.buttonAmountCredit_30);

    // The handlers call currentListener without a null check, so they rely on onAttach having
    // found the interface on the host before any click.
    buttonAmount_5.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { currentListener.onChooseAmountCreditIsValidate(500); }
    });
    buttonAmount_10.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { currentListener.onChooseAmountCreditIsValidate(1000); }
    });
    buttonAmount_20.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { currentListener.onChooseAmountCreditIsValidate(2000); }
    });
    buttonAmount_30.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { currentListener.onChooseAmountCreditIsValidate(3000); }
    });

    return mFragmentView;
  }

    /* ***********************************************************************************************************************************
          ATTACH AND DETACH
    *********************************************************************************************************************************** */
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // A host that does not implement the interface leaves currentListener unchanged, and no error
    // is raised here.
    if ( context instanceof chooseAmountCreditFragmentListener )
    {
      currentListener = (chooseAmountCreditFragmentListener)context;
    }
  }
  @Override
  public void onDetach()
  {
    super.onDetach();
    // Dropping the reference on detach stops the fragment from holding on to a context it has
    // left.
    currentListener = null;
  }
}
