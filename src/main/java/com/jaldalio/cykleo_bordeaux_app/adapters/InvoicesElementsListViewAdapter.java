/*
 * Adapter that feeds a list of invoice entries into a list view. Each row is inflated from the
 * invoice-history layout and given the regular font once, at inflation. It is then filled with the
 * entry's display date, amount and type. A null list is shown as empty.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.InvoicesElementsWeb;

import java.util.ArrayList;

public class InvoicesElementsListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<InvoicesElementsWeb> InvoicesElementsWebArrayList;
    /**
     * Row text views are kept in fields and looked up again on every getView call, so they only
     * ever point at the row bound last.
     */
    private TextView operationDateTextView;
    private TextView operationAmountTextView;
    private TextView operationTypeTextView;
    private TextView vlsTarificationLevelAndBorneLibelTextView;

    public InvoicesElementsListViewAdapter(Context mContext, ArrayList<InvoicesElementsWeb> InvoicesElementsWebArrayList) {

        this.mContext = mContext;
        this.InvoicesElementsWebArrayList  = InvoicesElementsWebArrayList;

    }

    @Override
    public int getCount() {
        if (InvoicesElementsWebArrayList != null) {
            return InvoicesElementsWebArrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) { return InvoicesElementsWebArrayList.get(position); }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep their layout and font; only fresh rows are inflated and styled, and
        // the texts are rebound below in both cases.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.setting_activity_invoices_historic_list_view_adapter, parent, false);
            AndroidTypefaceUtility.setFontView_regular(mContext, convertView);
        }

        operationDateTextView = (TextView)convertView.findViewById(R.id.operationDateTextView);
        operationAmountTextView = (TextView)convertView.findViewById(R.id.operationAmountTextView);
        operationTypeTextView = (TextView)convertView.findViewById(R.id.operationTypeTextView);
        vlsTarificationLevelAndBorneLibelTextView = (TextView)convertView.findViewById(R.id.vlsTarificationLevelAndBorneLibelTextView);
        // Unlike getCount, this assumes the list is non-null; the list view only asks for
        // positions below getCount, so a null list never reaches here.
        InvoicesElementsWeb element = InvoicesElementsWebArrayList.get(position);
        operationDateTextView.setText(element.getShowDateCreationDate());
        operationAmountTextView.setText(element.getShowAmount());
        operationTypeTextView.setText(element.getShowType());
        return convertView;
    }
}
