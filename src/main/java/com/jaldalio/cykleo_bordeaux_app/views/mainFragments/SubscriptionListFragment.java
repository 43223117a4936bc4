/*
 * Shows the subscriptions kept in DataManager in a ListView through SubscriptionsListViewAdapter;
 * tapping an unselected row clears the flag on every entry with a different id, sets it on the
 * tapped one and records that entry in DataManager. The adapter is created lazily by
 * updateAdapter, either in onCreateView when data is already loaded or later from the DataLoader
 * callback registered in onAttach. Adapter events (lock and renewal) and the quick-menu buttons
 * are forwarded to the host activity through currentListener. A back press first closes the quick
 * menu if it is open.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.SubscriptionsListViewAdapter;
import com.jaldalio.cykleo_bordeaux_app.datas.DataLoader;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.entities.SubscriptionModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.InterfaceApplication;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment.RenewalSubscriptionActivity;

/**
 * Lists the subscriptions held by DataManager and lets one be marked selected. A quick menu
 * toggled by openButton and imageButtonClose offers the add and manage actions, which the host
 * handles through subscriptionListFragmentListener.
 */
public class SubscriptionListFragment extends CykleoFragment implements InterfaceApplication.OnBackButtonClickedListener, SubscriptionsListViewAdapter.SubscriptionsListViewAdapterListener {

    /**
     * Host callback, set in onAttach only when the context implements
     * subscriptionListFragmentListener, and cleared in onDetach.
     */
    private subscriptionListFragmentListener currentListener;

    ListView myListView;
    Button buttonAddSubscription;
    Button buttonSettingSubscription;
    Button buttonSaveSubscription;
    /**
     * quickMenuLinearLayout and openButton are shown alternately. showActionView and
     * hideActionView always hide one and show the other, so openButton's visibility tells whether
     * the menu is open.
     */
    View quickMenuLinearLayout;
    View openButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for RenewalSubscriptionActivity's request code refreshes the rows.
        // Canceled or unrelated results leave the list as it is.
        if (requestCode == RenewalSubscriptionActivity.ResultRenewalSubscriptionActivity){
            if (resultCode == Activity.RESULT_OK) {
                ((BaseAdapter)myListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public interface subscriptionListFragmentListener {
        void onCadenasClicked(String idSubscription);
        void onRenewalSubscriptionIsChoosed();
        void onAbonnementIsChoosed();
        void onSaveSubscriptionIsChoosed();
        void onSettingSubscriptionIsChoosed();
    }

    @Override
    public boolean onBackButtonClicked() {
        // A visible openButton means the menu is closed, so true is returned. Otherwise this back
        // press closes the menu and false is returned instead.
        if (openButton.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            hideActionView();
            return false;
        }
    }

    public static SubscriptionListFragment createNewInstance() {
        return new SubscriptionListFragment();
    }

    /**
     * Refreshes the existing adapter or, on the first call, creates one with this fragment as its
     * listener. It does nothing while myListView is null, which matters because the DataLoader
     * callback set in onAttach can fire before onCreateView.
     */
    private void updateAdapter() {
        if (myListView != null) {

            if (myListView.getAdapter() != null)
                ((BaseAdapter)myListView.getAdapter()).notifyDataSetChanged();
            else
                myListView.setAdapter(new SubscriptionsListViewAdapter(getActivity(), this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_main_menu_list, container, false);
        this.setFontView_regular(view);

        myListView = (ListView) view.findViewById(R.id.subscriptionsListView);


        // The adapter is built here only when DataManager exists and its subscription check
        // passes. Otherwise the list has no adapter until DataLoader reports a successful update.
        if (DataManager.isInstanced() && DataManager.getInstance().checkSubscriptionArray()) {
            DataManager.getInstance().getSubscriptionArray();
            DataManager.getInstance().checkSelectedSubscriptionInArray();

            updateAdapter();
        }


        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Rows come from the adapter, so the clicked position maps directly to a
                // SubscriptionModel.
                SubscriptionModel tappedSubscription = (SubscriptionModel)parent.getAdapter().getItem(position);

                // Tapping the row that is already selected changes no flags, but the list is still
                // refreshed below.
                if (!tappedSubscription.isSelected()){
                    updateSubscriptionSelected(tappedSubscription);
                }
                ((BaseAdapter)myListView.getAdapter()).notifyDataSetChanged();
            }
        });

        buttonAddSubscription = (Button) view.findViewById(R.id.addSubscriptionButton);
        buttonSettingSubscription = (Button) view.findViewById(R.id.settingSubscriptionButton);

        openButton = view.findViewById(R.id.imageButtonOpen);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage button's label depends on whether a subscription is selected when the
                // menu opens: manageSubscriptionText if one is, manageMyAccountText if not. Both
                // labels lead to the same onSettingSubscriptionIsChoosed callback.
                if (DataManager.getInstance().getSubscriptionSelected()!= null){
                    buttonSettingSubscription.setText(R.string.manageSubscriptionText);
                }
                else
                {
                    buttonSettingSubscription.setText(R.string.manageMyAccountText);
                }

                showActionView();
            }
        });
        quickMenuLinearLayout = view.findViewById(R.id.quickMenuLinearLayout);
        // The menu starts hidden, so it only appears through openButton.
        quickMenuLinearLayout.setVisibility(View.GONE);
        view.findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionView();
            }
        });

        view.findViewById(R.id.addSubscriptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the host is told, so it is already back in its closed
                // state whatever the host does next.
                hideActionView();
                currentListener.onAbonnementIsChoosed();
            }
        });

        buttonSettingSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionView();
                currentListener.onSettingSubscriptionIsChoosed();
            }
        });

        // Same registration pattern as the home screen, undone in onDestroyView.
        if (getActivity() != null && getActivity() instanceof InterfaceApplication.OnBackButtonRegister) {
            ((InterfaceApplication.OnBackButtonRegister)getActivity()).registerBackButton(this);
        }

        return view;
    }

    /**
     * Called by the adapter. It reads the id of DataManager's selected subscription and passes it
     * to the host, so a selected subscription must exist when this fires.
     */
    @Override
    public void onCadenasClicked() {

        //current sub selected
        String idSubscription = DataManager.getInstance().getSubscriptionSelected().getStringId();

        currentListener.onCadenasClicked(idSubscription);
    }

    /**
     * Forwards the adapter's renewal request to the host unchanged.
     */
    @Override
    public void onGotoReaboClicked() {

        currentListener.onRenewalSubscriptionIsChoosed();

    }

    /**
     * Example: with entries of ids 1, 2 and 3 and entry 2 tapped, entries 1 and 3 get
     * setSelected(false), entry 2 gets true, and DataManager records entry 2 as the selection.
     */
    public void updateSubscriptionSelected(SubscriptionModel subscriptionSelected){

        for (SubscriptionModel subscriptionModel: DataManager.getInstance().getSubscriptionArray()) {
            if (subscriptionModel.getId() != subscriptionSelected.getId()){
                subscriptionModel.setSelected(false);
            }
        }
        subscriptionSelected.setSelected(true);
        DataManager.getInstance().setSubscriptionSelected(subscriptionSelected);
    }

    private void showActionView(){

        openButton.setVisibility(View.GONE);
        quickMenuLinearLayout.setVisibility(View.VISIBLE);
    }

    private void hideActionView(){

        quickMenuLinearLayout.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof subscriptionListFragmentListener) {
            currentListener = (subscriptionListFragmentListener) context;
        }

        // The loader callback is installed here and removed in onDetach. After a successful update
        // while the fragment is still attached, updateAdapter runs through runOnUiThread, since
        // Android views may only be changed on the UI thread.
        DataLoader.getInstance().setOnDataLoader(new DataLoader.onDataLoader() {
            @Override
            public void onUpdatingFinish(boolean success) {
                if (success && !isDetached() && getActivity() != null)  {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAdapter();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so the loader stops calling back into this fragment once
        // it leaves its activity.
        DataLoader.getInstance().setOnDataLoader(null);
        super.onDetach();
        currentListener = null;
    }

    @Override
    public void onDestroyView() {
        // Undoes the back-button registration made in onCreateView before the view is destroyed.
        if (getActivity() != null && getActivity() instanceof InterfaceApplication.OnBackButtonRegister) {
            ((InterfaceApplication.OnBackButtonRegister)getActivity()).registerBackButton(null);
        }

        super.onDestroyView();
    }
}
