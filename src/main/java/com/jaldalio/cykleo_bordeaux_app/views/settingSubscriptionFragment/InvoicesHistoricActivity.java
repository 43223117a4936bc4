/*
 * Shows the customer's invoice history in a list. onCreate sets up the list with its empty-state
 * text, shows progress and asks the server for invoice elements; on success the result content is
 * copied into an adapter that is attached to the list. On error progress is hidden and the failure
 * is only logged.
 */
package com.jaldalio.cykleo_bordeaux_app.views.settingSubscriptionFragment;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.adapters.InvoicesElementsListViewAdapter;
import com.jaldalio.cykleo_bordeaux_app.views.CykleoActivity;
import com.jaldalio.cykleo_bordeaux_app.webservices.WebServiceManager;
import com.jaldalio.cykleo_bordeaux_app.webservices.results.extendsCykleoObjectResult.InvoicesElementsResult;

import java.util.ArrayList;

public class InvoicesHistoricActivity extends CykleoActivity {

    private ListView invoicesHistoricListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.setting_activity_invoices_historic);
        setFontView_regular(this.getWindow().getDecorView());
        showBackButton();

        this.invoicesHistoricListView  = (ListView) findViewById(R.id.ListViewInvoicesHistoric);
        // ListView shows this view while it has no adapter or an empty one, so it covers both a
        // failed load and an empty history.
        this.invoicesHistoricListView.setEmptyView(findViewById(R.id.TextViewEmptyInvoicesList));

        WebServiceManager manager = new WebServiceManager(this);
        showProgress(true);
        // Created in onCreate on the main thread, so runnables posted to it run there and can
        // touch the ListView.
        final Handler finalHandler = new Handler();

        manager.getMyInvoicesElements(new WebServiceManager.onRestProtocolResponseInterface() {
            @Override
            public void onResponseCompleted(Object object, boolean isError, WebServiceManager.kindError kindError, String message) {

                if(isError){
                    showProgress(false);
                    System.out.println("ERROR getMyInvoicesElements Result");
                }
                else
                {
                    showProgress(false);



                    final InvoicesElementsResult invoicesElementsResult = (InvoicesElementsResult) object;


                    // The content is copied into a new list before being handed to the adapter.
                    final ArrayList invoices = new ArrayList<>(invoicesElementsResult.getContent());

                    finalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InvoicesElementsListViewAdapter adapter = new InvoicesElementsListViewAdapter(InvoicesHistoricActivity.this, invoices);  // contexte
                            invoicesHistoricListView.setAdapter(adapter);
                            }
                    });
            }
            }
        });
}}
