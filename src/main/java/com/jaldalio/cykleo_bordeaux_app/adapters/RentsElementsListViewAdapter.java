/*
 * Adapter that shows past bike rentals in a list view. Each row is inflated once from the
 * rent-history layout and given the regular font. On each bind it is filled with the rental's
 * start and end dates and times, its distance, and its start and end station names. A null list
 * counts as zero rows.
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
import com.jaldalio.cykleo_bordeaux_app.webservices.entities.RentsElementsWeb;

import java.util.ArrayList;

public class RentsElementsListViewAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The caller's list is stored as passed, not copied.
     */
    ArrayList<RentsElementsWeb> loansHistoricResultArrayList;

    public RentsElementsListViewAdapter(Context mContext, ArrayList<RentsElementsWeb> loansHistoricResultArrayList) {

        this.mContext = mContext;
        this.loansHistoricResultArrayList  = loansHistoricResultArrayList;
    }

    @Override
    public int getCount() {
        if (loansHistoricResultArrayList != null) {
            return loansHistoricResultArrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) { return loansHistoricResultArrayList.get(position); }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so ids do not distinguish rentals.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.setting_activity_rents_historic_list_view_adapter, parent, false);
            AndroidTypefaceUtility.setFontView_regular(mContext, convertView);
        }

        // Child views are looked up on every bind instead of cached in a holder, which works the
        // same for fresh and recycled rows.
        TextView loanDateTextView = (TextView)convertView.findViewById(R.id.loanDateTextView);
        TextView loanBackDateTextView = (TextView)convertView.findViewById(R.id.loanBackDateTextView);
        TextView loanHourTextView = (TextView)convertView.findViewById(R.id.loanHourTextView);
        TextView loanBackHourTextView = (TextView)convertView.findViewById(R.id.loanBackHourTextView);
        TextView kilometersTextView = (TextView)convertView.findViewById(R.id.kilometersTextView);
        TextView starStationNameTextView = (TextView)convertView.findViewById(R.id.starStationNameTextView);
        TextView arrivalStationNameTextView = (TextView)convertView.findViewById(R.id.arrivalStationNameTextView);

        // Guards against a null or empty list. Since getCount returns 0 in those cases, the list
        // view normally never binds a row then, and a row bound anyway would keep its previous
        // texts.
        if (!(loansHistoricResultArrayList == null || loansHistoricResultArrayList.size() <= 0)) {
            RentsElementsWeb element = loansHistoricResultArrayList.get(position);
            loanDateTextView.setText(element.getShowDateBegin());
            loanHourTextView.setText(element.getShowTimeBegin());
            loanBackDateTextView.setText(element.getShowDateEnd());
            loanBackHourTextView.setText(element.getShowTimeEnd());
            // The distance string gets a unit suffix, e.g. "3.2" is shown as "3.2 km".
            kilometersTextView.setText(String.format("%s km", element.getStringCalculatedDistance()));
            starStationNameTextView.setText(element.getStationStartName());
            arrivalStationNameTextView.setText(element.getStationEndName());
        }
        return convertView;
    }
}
