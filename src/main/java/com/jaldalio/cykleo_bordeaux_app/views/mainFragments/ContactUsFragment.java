/*
 * Builds the contact screen: it inflates its layout, applies the regular font, and wires five rows
 * so that each tap opens a separate screen. Each row listener builds an explicit Intent from
 * getContext() to one class and hands it to startActivity, so every target is launched as its own
 * activity rather than shown as a child fragment. The fragment keeps no fields and needs no host
 * callback.
 */
package com.jaldalio.cykleo_bordeaux_app.views.mainFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactAgenciesFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactAlloFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactDocumentsFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactMailFragment;
import com.jaldalio.cykleo_bordeaux_app.views.mainFragments.contactUsFragment.contactWriteFragment;

public class ContactUsFragment extends CykleoFragment {


    /**
     * Factory used instead of the constructor; it passes no arguments, so the fragment carries no
     * Bundle.
     */
    public static ContactUsFragment createNewInstance() {
        return new ContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_main_contact_us, container, false);
        this.setFontView_regular(view);
        this.setFontView_regular(view.findViewById(R.id.TextViewTitleFragmentLayout));

        // All five rows follow the same pattern. To add a contact option, add a row id to the
        // layout and a matching listener that starts the target activity.
        view.findViewById(R.id.LayoutContactAllo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is read when the row is tapped, not when the view is inflated, so
                // it is the context the fragment is attached to at click time.
                Intent currentContactIntent = new Intent(getContext(), contactAlloFragment.class);
                startActivity(currentContactIntent);
            }
        });
        view.findViewById(R.id.LayoutContactMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent currentContactIntent = new Intent(getContext(), contactMailFragment.class);
                startActivity(currentContactIntent);
            }
        });
        view.findViewById(R.id.LayoutContactWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent currentContactIntent = new Intent(getContext(), contactWriteFragment.class);
                startActivity(currentContactIntent);
            }
        });

        view.findViewById(R.id.LayoutContactAgencies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent currentContactIntent = new Intent(getContext(), contactAgenciesFragment.class);
                startActivity(currentContactIntent);
            }
        });
        view.findViewById(R.id.LayoutContactDocuments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent currentContactIntent = new Intent(getContext(), contactDocumentsFragment.class);
                startActivity(currentContactIntent);
            }
        });
        // The view is returned with all five listeners attached. Nothing is kept in fields, so a
        // recreated view is rebuilt exactly the same way.
        return view;

    }


}
