/*
 * Lets the user pick a subscription length from day, week, month and year rows, showing only the
 * rows that fit the renewal flag and the logged-in user. createNewInstance stores isRenewal in the
 * arguments. onCreateView reads that flag together with the user and the rates from the
 * DataManager singleton, hides every row, then shows and fills the rows that have a rate. A click
 * on a visible row sends its KindDuration to the listener stored in onAttach, and onDetach clears
 * that listener.
 */
package com.jaldalio.cykleo_bordeaux_app.views.subscriptionFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.RatesModel;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.UserModel;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.SubscriptionActivity;

import java.util.ArrayList;

public class ChooseKindSubscriptionFragment extends CykleoFragment

{
  /* ***********************************************************************************************************************************

          LISTENER

    *********************************************************************************************************************************** */

  private chooseKindFragmentListener currentListener;


  /**
   * Host callback receiving the chosen KindDuration; each row maps to one fixed value.
   */
  public interface chooseKindFragmentListener
  {
    public void onKindIsChoosed(SubscriptionEnum.KindDuration kind);

  }



    /* ***********************************************************************************************************************************

          VARIABLES

    *********************************************************************************************************************************** */


  private boolean isRenewal;

  LinearLayout layoutOneDay;
  LinearLayout layoutOneWeek;
  LinearLayout layoutOneYear;
  LinearLayout layoutOneMonth;
  TextView textViewHourDay;
  TextView textViewPriceDay;
  TextView textViewHourWeek;
  TextView textViewPriceWeek;
  TextView textViewHourYear;
  TextView textViewPriceYear;
  TextView textViewHourMonth;
  TextView textViewPriceMonth;

  // create a new instance of this fragment.
  private static String EXTRAS_IS_RENEWAL = "EXTRAS_IS_RENEWAL";
  /**
   * Use this instead of the constructor: onCreateView calls getArguments().getBoolean, which needs
   * the bundle set here.
   */
  public static ChooseKindSubscriptionFragment createNewInstance(boolean isRenewal)
  {
    ChooseKindSubscriptionFragment fragment = new ChooseKindSubscriptionFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(EXTRAS_IS_RENEWAL,isRenewal );
    fragment.setArguments(bundle);
    return fragment;
  }



  /* ***********************************************************************************************************************************
          CREATION DE LA VUE
    *********************************************************************************************************************************** */

  //View
  private View mFragmentView;

  private String periodCurrentAbonnement;
  private String priceCurrentAbonnement;


  @Override
  public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    //Recuperation de la vue
    mFragmentView = inflater.inflate(R.layout.fragment_subscription_choisir, container, false);
    setFontView_regular(mFragmentView);

    setFontView_bold(mFragmentView.findViewById(R.id.textViewPriceDay));
    setFontView_bold(mFragmentView.findViewById(R.id.textViewPriceWeek));
    setFontView_bold(mFragmentView.findViewById(R.id.textViewPriceMonth));
    setFontView_bold(mFragmentView.findViewById(R.id.textViewPriceYear));

    // May be null when nobody is logged in; the year and month rows then stay hidden unless this
    // is a renewal.
    UserModel user = DataManager.getInstance().getUserLog();


    // Getbundle :
    isRenewal = getArguments().getBoolean(EXTRAS_IS_RENEWAL);

    layoutOneDay = (LinearLayout) mFragmentView.findViewById(R.id.layoutOneDay);
    layoutOneWeek = (LinearLayout) mFragmentView.findViewById(R.id.layoutOneWeek);
    layoutOneYear = (LinearLayout) mFragmentView.findViewById(R.id.layoutOneYear);
    layoutOneMonth = (LinearLayout) mFragmentView.findViewById(R.id.layoutOneMonth);

    // Every row starts hidden, so a kind with no rate, or a null rates array, is never shown.
    layoutOneDay.setVisibility(View.GONE);
    layoutOneWeek.setVisibility(View.GONE);
    layoutOneYear.setVisibility(View.GONE);
    layoutOneMonth.setVisibility(View.GONE);


    textViewHourDay = (TextView) mFragmentView.findViewById(R.id.textViewHourDay);
    textViewPriceDay = (TextView) mFragmentView.findViewById(R.id.textViewPriceDay);
    textViewHourWeek = (TextView) mFragmentView.findViewById(R.id.textViewHourWeek);
    textViewPriceWeek = (TextView) mFragmentView.findViewById(R.id.textViewPriceWeek);
    textViewHourYear = (TextView) mFragmentView.findViewById(R.id.textViewHourYear);
    textViewPriceYear = (TextView) mFragmentView.findViewById(R.id.textViewPriceYear);
    textViewHourMonth = (TextView) mFragmentView.findViewById(R.id.textViewHourMonth);
    textViewPriceMonth = (TextView) mFragmentView.findViewById(R.id.textViewPriceMonth);

    // With no rates loaded, all four rows stay GONE; the click handlers below are still attached
    // but cannot be reached.
    if ( DataManager.getInstance().getRatesArray() != null )
    {
      // The list fixes the lookup order DAY, WEEK, YEAR, MONTH; the order does not change the
      // result because each kind fills its own row.
      ArrayList<SubscriptionEnum.KindDuration> allKind = new ArrayList<>();
      allKind.add(SubscriptionEnum.KindDuration.DAY);
      allKind.add(SubscriptionEnum.KindDuration.WEEK);
      allKind.add(SubscriptionEnum.KindDuration.YEAR);
      allKind.add(SubscriptionEnum.KindDuration.MONTH);

      for (SubscriptionEnum.KindDuration kind : allKind)
      {
        RatesModel rate = DataManager.getInstance().getRatesModelWithKind(kind);
        if ( rate != null )
        {
          // The row is chosen from the rate's own getPersoKind, not from the kind used to look the
          // rate up.
          switch (rate.getPersoKind())
          {
            case DAY:
              // Day and week offers appear only for a new subscription, never for a renewal; their
              // text is filled either way.
              if ( ! isRenewal ) { layoutOneDay.setVisibility(View.VISIBLE); }

              textViewHourDay.setText(rate.getStringSubscriptionDuration());
              textViewPriceDay.setText(rate.getAmountString());
              break;
            case WEEK:
              if ( ! isRenewal ) { layoutOneWeek.setVisibility(View.VISIBLE); }

              textViewHourWeek.setText(rate.getStringSubscriptionDuration());
              textViewPriceWeek.setText(rate.getAmountString());
              break;
            case YEAR:
              // This reads as isRenewal || (user != null && !user.haveLongTermSubscription())
              // because && binds tighter. For example, a new subscription for a user who already
              // has a long-term subscription shows only the day and week rows, while a renewal
              // shows the year and month rows.
              if ( isRenewal || user != null && ! user.haveLongTermSubscription())
              {
                layoutOneYear.setVisibility(View.VISIBLE);
              }
               textViewHourYear.setText(rate.getStringSubscriptionDuration());
               textViewPriceYear.setText(rate.getAmountString());
               break;
            // Last case of the switch; it ends without a break and simply leaves the switch.
            case MONTH:
              if ( isRenewal || user != null && ! user.haveLongTermSubscription())
              {
                layoutOneMonth.setVisibility(View.VISIBLE);
              }
              textViewHourMonth.setText(rate.getStringSubscriptionDuration());
              textViewPriceMonth.setText(rate.getAmountString());
          }
        }
      }
    }

    // Each handler checks currentListener for null, so a click that arrives after detach is
    // ignored.
    layoutOneDay.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick (View view)
      {
        if ( currentListener != null )
        {
          currentListener.onKindIsChoosed(SubscriptionEnum.KindDuration.DAY);
        }
      }
    });
    layoutOneWeek.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick (View view)
      {
        if ( currentListener != null )
        {
          currentListener.onKindIsChoosed(SubscriptionEnum.KindDuration.WEEK);
        }
      }
    });
    layoutOneYear.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick (View view)
      {
        if ( currentListener != null )
        {
          currentListener.onKindIsChoosed(SubscriptionEnum.KindDuration.YEAR);
        }
      }
    });
    layoutOneMonth.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick (View view)
      {
        if ( currentListener != null )
        {
          currentListener.onKindIsChoosed(SubscriptionEnum.KindDuration.MONTH);
        }
      }
    });


    return mFragmentView;
  }


  /* ***********************************************************************************************************************************

          ATTACH

    *********************************************************************************************************************************** */

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    if ( context instanceof chooseKindFragmentListener)
    {
      currentListener = (chooseKindFragmentListener) context;
    }
    // This assignment compiles only because SubscriptionActivity implements
    // chooseKindFragmentListener, so it stores the same object the first check already stored.
    if ( context instanceof SubscriptionActivity )
    {
      currentListener = (SubscriptionActivity) context;
    }
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    // Cleared so that clicks after detach hit the null checks in the handlers and do nothing.
    this.currentListener = null;
  }
}
