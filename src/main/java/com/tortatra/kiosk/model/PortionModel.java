package com.tortatra.kiosk.model;

/**
 * One portion an item can be ordered in: its price, the category's CartP (id and display name)
 * and the price slot name "P1".."P6" ("" for the stand-in portion of an item without one).
 */
public class PortionModel {
    double portionAmount;
    MenuModel.CatList.CartP CP;
    String name;

    public PortionModel(double portionAmount, MenuModel.CatList.CartP CP, String name) {
        this.portionAmount = portionAmount;
        this.CP = CP;
        this.name = name;
    }

    public double getPortionAmount() {
        return portionAmount;
    }

    public MenuModel.CatList.CartP getCP() {
        return CP;
    }

    public String getName() {
        return name;
    }
}
