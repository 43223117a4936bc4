/*
 * Shows the home screen with two actions, subscribe and register an existing subscription, each
 * guarded by an internet check. When the device is online, the tap is forwarded to the host
 * activity through homeFragmentListener; otherwise an info dialog shows the alert_internet text.
 * The listener is taken from the context in onAttach and cleared in onDetach. While its view
 * exists, the fragment registers itself with a host that implements OnBackButtonRegister, and it
 * unregisters in onDestroyView.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.HelpersUI;
import com.jaldalio.cykleo_bordeaux_app.helpers.InterfaceApplication;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;

public class HomeFragment extends CykleoFragment implements InterfaceApplication.OnBackButtonClickedListener {

    /**
     * Host callback, set only when the attached context implements homeFragmentListener; it is
     * null before onAttach and after onDetach.
     */
    private homeFragmentListener currentListener;

    public interface homeFragmentListener {
        void onAbonnementIsChoosed();
        void onSaveSubscriptionIsChoosed();
    }

    public static HomeFragment createNewInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        this.setFontView_regular(view);

        view.findViewById(R.id.buttonAbonnezVous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check uses getActivity() at tap time; when there is no
                // connection, nothing is forwarded to the host.
                if (HelpersUI.isConnectedInternet(getActivity())) {
                    currentListener.onAbonnementIsChoosed();
                }
                else{
                    showDialogInfo(getString(R.string.alert_internet));
                }
            }
        });

        view.findViewById(R.id.buttonEnregistrezVous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpersUI.isConnectedInternet(getActivity())) {
                    currentListener.onSaveSubscriptionIsChoosed();
                }
                else{
                    showDialogInfo(getString(R.string.alert_internet));
                }
            }
        });

        // Paired with the null registration in onDestroyView, so the host stops routing back
        // presses here once the view is gone.
        if (getActivity() != null && getActivity() instanceof InterfaceApplication.OnBackButtonRegister) {
            ((InterfaceApplication.OnBackButtonRegister)getActivity()).registerBackButton(this);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof homeFragmentListener) {
            currentListener = (homeFragmentListener) context;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        currentListener = null;
    }
    @Override
    public void onDestroyView() {
        // Clears the registration before super.onDestroyView, mirroring the registration made in
        // onCreateView.
        if (getActivity() != null && getActivity() instanceof InterfaceApplication.OnBackButtonRegister) {
            ((InterfaceApplication.OnBackButtonRegister)getActivity()).registerBackButton(null);
        }

        super.onDestroyView();
    }

    /**
     * Always returns true, because the home screen has nothing of its own to close.
     * SubscriptionListFragment instead returns false after it closes its quick menu.
     */
    @Override
    public boolean onBackButtonClicked() {
        return true;
    }
}
