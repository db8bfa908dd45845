/*
 * Holds one menu item with its portion already chosen, built in a single call to the long
 * constructor. The screens read it only through getters, and no setters exist. The portion is
 * stored twice, as a display name with its price slot and as the full PortionModel. The price
 * field holds the price already resolved for that slot.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * A menu item as ItemHelper.getItemData prepares it for the screens. portionName is the display
 * name of the chosen portion, itemPortionPriceName its price slot "P1".."P6".
 */
public class ItemConvertedDataModel {
    String itemName;
    String itemImage;
    int itemId;
    /**
     * An int flag rather than a boolean, so callers compare it with a number instead of testing it
     * as true or false.
     */
    int isPOSModifierEnabled;
    int addOnSize;
    boolean isTaxFree;
    ArrayList<PortionModel> portionList;
    double price;
    String portionName;
    String itemPortionPriceName;
    /**
     * The item's entry from the menu's category list, kept so that later steps can reach the
     * source data beside the converted values.
     */
    MenuModel.CatList.CartP cartP;
    /**
     * The PortionModel behind portionName and itemPortionPriceName; the constructor does not check
     * that the three agree.
     */
    PortionModel portionModel;
    /**
     * The minimum and maximum quantity of the item; the constructor keeps them as given and does
     * not check that minQ is at most maxQ.
     */
    int minQ;
    int maxQ;
    /**
     * Reports whether add-ons exist, while isReqdAvailable reports whether any of them must be
     * chosen. Neither flag is checked against the add-on sizes.
     */
    boolean isAddOnAvailable;
    boolean isReqdAvailable;
    int reqdAddOnSize;
    int minAddOnSize;

    /**
     * Arguments must follow the declared order exactly. Many of them share a type, such as the six
     * ints, so swapping two of them still compiles but silently gives wrong data.
     */
    public ItemConvertedDataModel(String itemName, String itemImage, int itemId, int isPOSModifierEnabled,
                                  int addOnSize, boolean isTaxFree, ArrayList<PortionModel> portionList,
                                  double price, String portionName, String itemPortionPriceName,
                                  MenuModel.CatList.CartP cartP, PortionModel portionModel, int minQ, int maxQ,
                                  boolean isAddOnAvailable, boolean isReqdAvailable, int reqdAddOnSize,
                                  int minAddOnSize) {
        this.itemName = itemName;
        this.itemImage = itemImage;
        this.itemId = itemId;
        this.isPOSModifierEnabled = isPOSModifierEnabled;
        this.addOnSize = addOnSize;
        this.isTaxFree = isTaxFree;
        // Stores the caller's list itself, not a copy, so any later change to that list shows
        // through getPortionList.
        this.portionList = portionList;
        this.price = price;
        this.portionName = portionName;
        this.itemPortionPriceName = itemPortionPriceName;
        this.cartP = cartP;
        this.portionModel = portionModel;
        this.minQ = minQ;
        this.maxQ = maxQ;
        this.isAddOnAvailable = isAddOnAvailable;
        this.isReqdAvailable = isReqdAvailable;
        this.reqdAddOnSize = reqdAddOnSize;
        this.minAddOnSize = minAddOnSize;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemId() {
        return itemId;
    }

    public int getIsPOSModifierEnabled() {
        return isPOSModifierEnabled;
    }

    public boolean isTaxFree() {
        return isTaxFree;
    }

    public ArrayList<PortionModel> getPortionList() {
        return portionList;
    }

    public double getPrice() {
        return price;
    }

    public String getPortionName() {
        return portionName;
    }

    public String getItemPortionPriceName() {
        return itemPortionPriceName;
    }

    public MenuModel.CatList.CartP getCartP() {
        return cartP;
    }

    public PortionModel getPortionModel() {
        return portionModel;
    }

    public int getMinQ() {
        return minQ;
    }

    public int getMaxQ() {
        return maxQ;
    }

    public boolean isAddOnAvailable() {
        return isAddOnAvailable;
    }

    public boolean isReqdAvailable() {
        return isReqdAvailable;
    }
}
