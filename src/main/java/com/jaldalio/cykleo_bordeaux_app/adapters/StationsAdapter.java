/*
 * Adapter that lists bike stations in either a favourites view (blue layout) or a normal view
 * (white layout), chosen once per adapter. Each row uses a holder, convertViewElement, stored as
 * the view's tag, holding the child views and the station currently bound. A click on the row
 * passes that station to the listener, while a click on the heart toggles the station's favourite
 * flag through StationManager. updateItems swaps in a new list and redraws.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldalio.cykleo_bordeaux_app.R;
import com.jaldalio.cykleo_bordeaux_app.datas.StationManager;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StateStations;
import com.jaldalio.cykleo_bordeaux_app.entities.stations.StationModel;
import com.jaldalio.cykleo_bordeaux_app.helpers.AndroidTypefaceUtility;
import com.jaldalio.cykleo_bordeaux_app.views.maplist.InterfaceMapList;

import java.util.ArrayList;

public class StationsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stations shown; replaced by updateItems, and null counts as empty.
     */
    private ArrayList<StationModel> items;
    private InterfaceMapList.onAdapterListenerStations listener;
    /**
     * Fixed at construction; it selects the row layout, the heart icon and the text colour, so
     * recycled rows always match the adapter's mode.
     */
    private boolean isFavoritesView = false;

    /**
     * Constructeur de la cellule d'une station.
     *
     * @param context une réference sur le contexte de l'application.
     * @param items liste des stations à allouer à la Cellule.
     * @param isFavoritesView boolean renseigne si c'est une station en favori.
     * @param listener l'interface de Listener de l'Adapter.
     */
    public StationsAdapter(Context context, ArrayList<StationModel> items, boolean isFavoritesView, InterfaceMapList.onAdapterListenerStations listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
        this.isFavoritesView = isFavoritesView;
    }

    /**
     * Mettre à jour la liste des cellulles.
     *
     * @param items stations à allouer à la Cellule.
     */
    public void updateItems(ArrayList<StationModel> items){
        // The new list replaces the old one by reference, and notifyDataSetChanged rebinds the
        // visible rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertViewElement element;

        if(convertView == null){

            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (isFavoritesView){
                convertView = inflater.inflate(R.layout.map_station_item_list_blue, parent, false);
            }
            else {
                convertView = inflater.inflate(R.layout.map_station_item_list_white, parent, false);
            }

            AndroidTypefaceUtility.setFontView_regular(mContext, convertView);

            // The row click listener is set once per inflated view and reads the holder tag at
            // click time, so after recycling it reports the station bound last, not the one
            // present when the listener was created.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    convertViewElement tag = (convertViewElement) view.getTag();
                    if (listener != null) {
                        listener.onCellClicked(tag.stationModel);
                    }
                }
            });

            element = new convertViewElement(convertView);
            convertView.setTag(element);
        }
        else {
            element = (convertViewElement) convertView.getTag();
        }

        // Rebinding the station and the heart's tag on every call keeps clicks pointing at the
        // current position's station.
        element.stationModel = items.get(position);
        element.imageButtonFavorite.setTag(element.stationModel);
        // The image button itself gets no click handler; clicks are handled on the surrounding
        // heart view below.
        element.imageButtonFavorite.setOnClickListener(null);

        // Image du bouton favori
        if (isFavoritesView) {
            // In the favourites view the heart is always full and white, whatever the station's
            // flag; otherwise the icon follows the flag.
            element.imageButtonFavorite.setImageResource(R.mipmap.heart_full_white);
        }
        else if (element.stationModel.isfavorite()) {
            element.imageButtonFavorite.setImageResource(R.mipmap.heart_full_blue);

        }
        else {
            element.imageButtonFavorite.setImageResource(R.mipmap.heart_empty);
        }

        View buttonFavorite = convertView.findViewById(R.id.buttonCoeur);
        buttonFavorite.setOnClickListener(null);
        // The tag chain, from heart view to image button to station, lets the click code find both
        // the icon to update and the station to change.
        buttonFavorite.setTag(element.imageButtonFavorite);

        buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton imageButton = (ImageButton)v.getTag();
                StationModel stationModel = (StationModel)imageButton.getTag();

                // Si la station est déjà "favorite" ou si un favori peut encore être ajouté
                if (stationModel.isfavorite() || StationManager.getInstance().canAddToFavorite()) {
                    stationModel.setfavorite(!stationModel.isfavorite());
                    if (stationModel.isfavorite()) {
                        // The new icon is set directly on the button, so the row updates without
                        // waiting for a rebind.
                        imageButton.setImageResource(R.mipmap.heart_full_blue);

                    }
                    else {
                        imageButton.setImageResource(R.mipmap.heart_empty);
                    }
                    // The flag is flipped before this call, so StationManager receives the station
                    // in its new state together with the view mode.
                    StationManager.getInstance().editFavorite(stationModel, isFavoritesView);
                }
            }
        });

        //Affichage des différents TextView misent à jour
        element.textViewName.setText(element.stationModel.getName());
        element.textViewDistance.setText(element.stationModel.getDistance());

        // Station online
        if (element.stationModel.getStateStations() != StateStations.DECONNECTEE && element.stationModel.getStateStations() != StateStations.EN_TRAVAUX){

            // Every state other than disconnected or under works counts as online. This branch
            // restores the trait, full opacity and the free-places text, which a recycled offline
            // row would otherwise keep hidden or faded.
            element.viewTrait.setVisibility(View.VISIBLE);
            convertView.setAlpha(1);

            // Singular is used for counts up to 1: 0 gives "0 vélo", 1 gives "1 vélo", 2 gives "2
            // vélos"; places follow the same rule.
            if (element.stationModel.getNumberBike() > 1) {
                element.textViewNumber.setText(String.format("%d vélos", element.stationModel.getNumberBike()));
            } else {
                element.textViewNumber.setText(String.format("%d vélo", element.stationModel.getNumberBike()));
            }

            // Also resets the red colour that a recycled offline row may carry.
            checkColorStationsNumberValue(element.textViewNumber, element.stationModel.getNumberBike(), mContext, isFavoritesView);
            element.textViewFree.setVisibility(View.VISIBLE);

            if (element.stationModel.getNumberPlace() > 1) {
                element.textViewFree.setText(String.format("%d places", element.stationModel.getNumberPlace()));
            } else {
                element.textViewFree.setText(String.format("%d place", element.stationModel.getNumberPlace()));
            }

            checkColorStationsNumberValue(element.textViewFree, element.stationModel.getNumberPlace(), mContext, isFavoritesView);
        }

        // Station offline
        else {
            // Station déconnectée ou en travaux
            element.viewTrait.setVisibility(View.GONE);
            // The bike-count view doubles as the out-of-service label; its red colour is undone by
            // the colour check when the row is rebound online.
            element.textViewNumber.setText("Hors service");
            element.textViewNumber.setTextColor(mContext.getResources().getColor(R.color.red));
            element.textViewFree.setVisibility(View.GONE);
            convertView.setAlpha(0.5f);
        }

        return convertView;
    }

    /**
     * Tests pour la couleur du texte des availableVcub et freeDockVcub
     *
     * @param textView : views texte
     * @param count : données
     * @param context : context
     * @param isFavoritesView boolean style blanc si vrai, noir sinon.
     *
     */
    public static void  checkColorStationsNumberValue(TextView textView, int count, Context context, boolean isFavoritesView){

        // Every branch yields the same colour for a given mode: white in the favourites view,
        // black otherwise, whatever the count; e.g. counts 0, 3 and 7 in the normal view all give
        // black.
        if (count >= 5) {
            if (isFavoritesView) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
            }
            else {
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }

        } else {
            if (count >= 1) {
                if (isFavoritesView) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
                else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }

            } else {
                if (isFavoritesView) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
                else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }

            }

        }
    }

    /**
     * View holder stored as each row's tag, so child lookups happen once per inflated view;
     * stationModel is overwritten on every bind.
     */
    public class convertViewElement {
        StationModel stationModel;
        TextView textViewName;
        TextView textViewDistance;
        TextView textViewNumber;
        TextView textViewFree;
        View viewTrait;
        ImageButton imageButtonFavorite;

        public convertViewElement(View convertView) {

            this.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            this.textViewDistance = (TextView) convertView.findViewById(R.id.textViewDistance);
            this.textViewNumber = (TextView) convertView.findViewById(R.id.textViewNumber);
            this.textViewFree = (TextView) convertView.findViewById(R.id.textViewFree);
            // viewTrait is looked up by the id textView331 and is only ever toggled between
            // visible and gone.
            this.viewTrait = convertView.findViewById(R.id.textView331);
            this.imageButtonFavorite = (ImageButton) convertView.findViewById(R.id.imageButtonFav);
        }

    }


}
