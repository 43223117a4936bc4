/*
 * Holds one side-menu entry: its label text and the resource id of its icon, both fixed at
 * construction.
 */
package com.jaldalio.cykleo_bordeaux_app.adapters;

class ItemMenu {

    private String itemText;
    private int itemImages;

    ItemMenu(String itemText, int itemImages){
        super();
        this.itemText = itemText;
        this.itemImages = itemImages;
    }

    public String getItemText(){
        return itemText;
    }

    public int getItemImages(){
        return itemImages;
    }

}
