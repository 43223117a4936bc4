/*
 * Adapter for the side menu: it builds the entries from string and icon resources, renders each as
 * a row with its label and icon, and highlights the row whose position is stored in selectedItem.
 * setItemChecked updates that position and forces a redraw. The entry list is rebuilt on every
 * getCount call, so the logout entry follows the current login state.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.DataManager;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;

import java.util.ArrayList;

public class ListMenuAdapter extends BaseAdapter {
    /**
     * Position of the highlighted row; starts at the first entry and is not checked against the
     * list size.
     */
    int selectedItem = 0;
    private Context mContext;
    private ArrayList<ItemMenu> itemsList;

    public ListMenuAdapter(Context context){
        this.mContext = context;
        initItemMenuList();
    }

    @Override
    public int getCount() {

        if (itemsList != null) {
            // Rebuilding here means a login or logout is reflected the next time the list view
            // counts its rows: 5 entries when logged out, 6 when logged in.
            initItemMenuList();
            return itemsList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {

        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (null != layoutInflater) {
                convertView = layoutInflater.inflate(R.layout.menu_adapter_item, parent, false);
                AndroidTypefaceUtility.setFontView_regular(mContext, convertView);
            }
        }

        TextView itemTextView = (TextView)convertView.findViewById(R.id.textViewNameItem);
        itemTextView.setText(itemsList.get(position).getItemText());
        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageViewLogoItem);
        imageView.setImageResource(itemsList.get(position).getItemImages());

        // Every bind resets the background, so a recycled row that was highlighted loses the
        // highlight when it shows another position.
        if (selectedItem == position) {
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.vcub_blue_off));
        } else {
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.vcub_blue));
        }

        AndroidTypefaceUtility.setFontView_regular(mContext, convertView);//changement de police !!!!!

        return convertView;
    }

    /**
     * Mise à jour de l'item selectionné
     *
     * @param position position de l'objet dans la listView
     */
    public void setItemChecked(int position) {
        selectedItem = position;
        // notifyDataSetChanged makes the list view call getView again, which moves the highlight
        // to the new position.
        notifyDataSetChanged();
    }

    /**
     * Récuperation de la sélection de l'utilisateur
     *
     */
    public int getSelectedPosition() {

        return selectedItem;
    }

    /**
     * Construction de la liste des items du menu
     *
     */
    private void initItemMenuList(){
        // Needs DataManager to be initialised, as done at application start; a fresh list is
        // allocated on each call rather than cleared.
        itemsList = new ArrayList<>();

        itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section1), R.mipmap.menu_info));
        itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section2), R.mipmap.menu_bike));
        itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section3), R.mipmap.menu_account));
        itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section4), R.mipmap.menu_contact));
        itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section6), R.mipmap.menu_cgv));

        /* Permet de ne pas proposer de déconnexion à un utilisateur non connecté */
        if(DataManager.getInstance().getUserLog().getLogin() != null){
            // Added last, so this entry sits at position 5 and only exists while a login is set.
            itemsList.add(new ItemMenu(mContext.getString(R.string.menu_title_section7), R.mipmap.close_circle_white));
        }
    }
}
