/*
 * Shows the subscriptions held by DataManager as list rows, one row per subscription. The list is
 * read from DataManager when the adapter is built and read again on each notifyDataSetChanged, so
 * the rows follow whatever DataManager holds at that moment. A selected subscription gets an
 * expanded panel with its status, balance and buttons; the others get a compact line. getView
 * inflates a new row on every call and fills a ViewGroupBackUp holder with that row's views. The
 * lock and renewal buttons only report the tap to the listener given by the host.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionEnum;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.helpers.Helpers;

import java.util.ArrayList;

public class SubscriptionsListViewAdapter extends BaseAdapter {

    private TextView cardExpirationDateTextView;
    private TextView remnantSale_remainConsomationTextView;
    private TextView subscriptionTypeNameTextView;
    private Context mContext;
    private ArrayList<SubscriptionModel> subscriptionsArray;
    /**
     * May be null; both click handlers check it before calling.
     */
    SubscriptionsListViewAdapterListener listener;

    /**
     * Neither callback carries a position or a subscription, so the host has to work out which
     * subscription the tap concerns.
     */
    public interface SubscriptionsListViewAdapterListener{
        void onCadenasClicked();
        void onGotoReaboClicked();
    }

    public SubscriptionsListViewAdapter(Context context, SubscriptionsListViewAdapterListener listener) {
        mContext = context;

        // The list is taken from DataManager here and again in notifyDataSetChanged, so the
        // adapter keeps no copy that it maintains itself.
        this.subscriptionsArray = DataManager.getInstance().getSubscriptionArray();
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The array is fetched before super is called, so the getCount and getView calls that
        // follow already see the new list. Without this, a list that DataManager had replaced
        // would keep showing the old one.
        this.subscriptionsArray = DataManager.getInstance().getSubscriptionArray();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list loaded yet the adapter reports zero rows. That means getItem and getView,
        // which do no null check, are never asked for a position.
        if (this.subscriptionsArray != null) {
            return this.subscriptionsArray.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.subscriptionsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell items apart by id.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a fresh row is inflated each time, so no value from an
        // earlier subscription can leak into this row. attachToRoot is false because the list
        // attaches the row itself.
        View completeView = inflater.inflate(R.layout.fragment_main_list_view_adapter,
                parent, false);
        // The regular font is applied to every row as it is created.
        AndroidTypefaceUtility.setFontView_regular(mContext,completeView);

        ViewGroupBackUp holder = new ViewGroupBackUp();


        holder.viewSelected = completeView.findViewById(R.id.viewSelected);
        holder.subscriptionStatus = completeView.findViewById(R.id.subscriptionStatus);
        holder.textViewAboSelected = completeView.findViewById(R.id.textViewNumberAbo);
        holder.cardExpirationDate = completeView.findViewById(R.id.cardExpirationDate);
        holder.textViewConso = completeView.findViewById(R.id.textViewConso);
        holder.viewInfo = completeView.findViewById(R.id.viewInfo);
        holder.buttonShowCadenas = completeView.findViewById(R.id.buttonCadenas);
        holder.buttonGotoReabo = completeView.findViewById(R.id.buttonReabo);
        holder.textViewContentSubscriptionList = completeView.findViewById(R.id.textViewContentSubscriptionList);
        holder.imageViewErrorBic = completeView.findViewById(R.id.imageViewErrorBic);


        holder.buttonShowCadenas.setTag(holder);

        // The tap goes to the listener with no row information. The host acts the same way
        // whichever row was tapped.
        holder.buttonShowCadenas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCadenasClicked();
                }
            }
        });

        holder.buttonGotoReabo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onGotoReaboClicked();
                }
            }
        });

        holder.viewUnSelected = completeView.findViewById(R.id.viewUnselected);
        holder.textViewUnselectedDuration = completeView.findViewById(R.id.textViewUnselectedDuration);
        holder.textViewUnselectedNumber = completeView.findViewById(R.id.textViewUnselectedNumber);
        holder.textViewUnselectedDate = completeView.findViewById(R.id.textViewUnselectedDate);
        holder.sectionTopRounded = completeView.findViewById(R.id.sectionTopRounded);

        // The position indexes the array as it stood at the last notifyDataSetChanged or
        // construction.
        SubscriptionModel currentSubscription = subscriptionsArray.get(position);
        // Only the selected subscription shows the full panel; the unselected layout is hidden and
        // the other way round.
        if (currentSubscription.isSelected()) {
            holder.viewSelected.setVisibility(View.VISIBLE);
            holder.viewUnSelected.setVisibility(View.GONE);
            // For an occasional subscription the heading joins the rate duration and the id with
            // two spaces. For example, a duration of "1 jour" and id 42 give "1 jour  n° 42". This
            // relies on getRate() returning a rate for occasional subscriptions.
            if(currentSubscription.isOccasional()){
                //Get rate
                holder.textViewAboSelected.setText(String.format("%s  n° %s", currentSubscription.getRate().getStringSubscriptionDuration(), currentSubscription.getId()));
                holder.cardExpirationDate.setText(currentSubscription.getShowDateEndDate());
                holder.textViewConso.setText(String.format("Consommé : %s", currentSubscription.getStringBalance()));
            }else{
                holder.textViewAboSelected.setText("Abonnement n° " + currentSubscription.getId());
                // With no end date the expiration text keeps the freshly inflated layout's
                // default.
                if(currentSubscription.getEndDate() != null){
                    holder.cardExpirationDate.setText(currentSubscription.getShowDateEndDate());
                }
                holder.textViewConso.setText(String.format("Crédit temps : %s", currentSubscription.getStringBalance()));
            }

            // A subscription whose end date is not in the future is marked ENDED. The write goes
            // to the model in DataManager's list, not just to this row, and it happens before the
            // isActif check below.
            if(currentSubscription.getEndDate() != null && !Helpers.verifIsFutureStringDate(currentSubscription.getEndDate())){
                currentSubscription.setStatus(SubscriptionEnum.KindSubscriptionStatus.ENDED.toString());
            }

            // View.setBackground exists only from API 16. Below that the status, buttons and
            // header colour are left as the layout defines them.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

            } else {
                // An active subscription shows the lock button, a green header and the active
                // text, and hides renewal.
                if(currentSubscription.isActif()){
                    holder.buttonShowCadenas.setVisibility(View.VISIBLE);
                    holder.buttonGotoReabo.setVisibility(View.GONE);
                    holder.subscriptionStatus.setText(mContext.getResources().getString(R.string.ActifAccess));
                    holder.sectionTopRounded.setBackground(mContext.getResources().getDrawable(R.drawable.section_top_rounded_green));
                }else{
                    holder.buttonShowCadenas.setVisibility(View.GONE);

                    // Only a long-term subscription that is not active offers the renewal button.
                    if(currentSubscription.isLongTerm()){
                        holder.buttonGotoReabo.setVisibility(View.VISIBLE);
                    }else{
                        holder.buttonGotoReabo.setVisibility(View.GONE);
                    }

                    holder.subscriptionStatus.setText(mContext.getResources().getString(R.string.NoActifAccess));
                    holder.sectionTopRounded.setBackground(mContext.getResources().getDrawable(R.drawable.section_top_rounded_pink));
                    holder.textViewContentSubscriptionList.setText(mContext.getResources().getString(R.string.NoActifAccess_content));
                    // The inactive state shows the explanatory text and hides the error image.
                    holder.imageViewErrorBic.setVisibility(View.GONE);
                }
            }
        } else {
            holder.viewSelected.setVisibility(View.GONE);
            holder.viewUnSelected.setVisibility(View.VISIBLE);

            if(currentSubscription.isOccasional()){
                holder.textViewUnselectedDuration.setText(currentSubscription.getRate().getStringSubscriptionDuration());
                holder.textViewUnselectedNumber.setText("n° " + currentSubscription.getId());

                if(currentSubscription.getEndDate() != null){
                    holder.textViewUnselectedDate.setText(currentSubscription.getShowDateEndDate());
                }
            }else{
                // Non-occasional subscriptions get a fixed label with a trailing space instead of
                // a rate duration.
                holder.textViewUnselectedDuration.setText("Abonnement ");
                holder.textViewUnselectedNumber.setText("n° " + currentSubscription.getId());

                if(currentSubscription.getEndDate() != null){
                    holder.textViewUnselectedDate.setText(currentSubscription.getShowDateEndDate());
                }
            }
        }

        holder.position = position;

        return completeView;
    }

    /**
     * Holds the views of a single row. A new one is built for each getView call and is only used
     * while filling that row.
     */
    class ViewGroupBackUp {
        int position;
        View viewSelected;
        View viewUnSelected;
        TextView subscriptionStatus;
        TextView textViewAboSelected;
        TextView cardExpirationDate;
        TextView textViewConso;
        View viewInfo;
        Button buttonShowCadenas;
        Button buttonGotoReabo;
        TextView textViewUnselectedDuration;
        TextView textViewUnselectedNumber;
        TextView textViewUnselectedDate;
        TextView textViewContentSubscriptionList;
        ImageView imageViewErrorBic;
        LinearLayout sectionTopRounded;
    }
}
