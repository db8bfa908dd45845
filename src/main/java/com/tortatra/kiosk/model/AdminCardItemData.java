package com.tortatra.kiosk.model;

/**
 * One tile of the admin screen: an icon and its title.
 */
public class AdminCardItemData {
    private int imageResource;
    private String text;

    public AdminCardItemData(int imageResource, String text) {
        this.imageResource = imageResource;
        this.text = text;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getText() {
        return text;
    }
}
