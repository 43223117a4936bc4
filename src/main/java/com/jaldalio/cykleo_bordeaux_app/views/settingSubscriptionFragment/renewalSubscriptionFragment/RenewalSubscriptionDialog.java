/*
 * Dialog that shows the subscription currently selected in the DataManager singleton, with a title
 * built from its id and a line of its end-date text. It gets no data through arguments or a
 * listener. The selection must be set in DataManager before the dialog's view is created. Both the
 * validate button and the back button only close the dialog.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.renewalSubscriptionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoDialog;

public class RenewalSubscriptionDialog extends CykleoDialog
{
    /* ***********************************************************************************************************************************

          VARIABLES

    *********************************************************************************************************************************** */

  // create a new instance of this fragment.
  public static RenewalSubscriptionDialog createNewInstance() { return new RenewalSubscriptionDialog(); }

  /**
   * Filled from DataManager in onCreateView and read only there.
   */
  SubscriptionModel subscriptionSelected;


    /* ***********************************************************************************************************************************

          CREATION DE LA VUE

    *********************************************************************************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    //Recuperation de la vue
    View mFragmentView = inflater.inflate(R.layout.setting_activity_renewal_subscription, null);
    setFontView_regular(mFragmentView);

    subscriptionSelected = DataManager.getInstance().getSubscriptionSelected();

    String title = String.format("Abonnement N\u00b0%s", subscriptionSelected.getId());
    ((TextView)mFragmentView.findViewById(R.id.SettingRenewalSubscription_textViewTitle)).setText(title);

    String text = subscriptionSelected.getShowDateEndDate();
    ((TextView)mFragmentView.findViewById(R.id.settingRenewalSubscription_TextViewText)).setText(text);


    // Validating changes nothing; it dismisses exactly like the back button does.
    mFragmentView.findViewById(R.id.SettingRenewalSubscription_buttonValidate).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { dismiss(); }
    });
    //Initialisation du back

    mFragmentView.findViewById(R.id.imageButton_back).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view) { dismiss(); }
    });


    return mFragmentView;
  }

}
